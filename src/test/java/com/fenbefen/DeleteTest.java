package com.fenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import twitter4j.auth.AccessToken;

/** Deleting ticked tweets and deleting all tweets. */
public class DeleteTest extends JobTest {

    @Test
    public void tickedTweetsLeaveTheListAndTheServer() throws Exception {
        String erin = account("erin", 4);
        signIn(erin, false);

        list().getChildAt(0).performClick();
        list().getChildAt(2).findViewById(R.id.checkBox).performClick();
        idle();
        deleteTicked();

        assertEquals(Arrays.asList(erin + " tweet 3", erin + " tweet 1"), rows());
        assertFalse(status().tweetAdapter.getItem(0).isChecked());
        assertEquals(2, status().twitter.verifyCredentials().getStatusesCount());
    }

    @Test
    public void aTweetAlreadyGoneLeavesTheListAndAFailedOneStaysGrey() throws Exception {
        signIn(account("frank", 2), false);
        status().twitter.destroyStatus(status().tweetAdapter.getItem(0).getId());
        list().getChildAt(0).performClick();
        idle();
        deleteTicked();
        assertEquals(1, rows().size());

        status().twitter.setOAuthAccessToken(new AccessToken("1-refused", "secret"));
        list().getChildAt(0).performClick();
        idle();
        deleteTicked();
        assertEquals(1, rows().size());
        assertTrue(status().tweetAdapter.getItem(0).isToBeRemoved());
        assertEquals(Color.LTGRAY, ((TextView) list().getChildAt(0).findViewById(R.id.textView2)).getCurrentTextColor());
    }

    @Test
    public void deleteAllEmptiesTheAccountAndNotifies() throws Exception {
        signIn(account("grace", 5), false);
        ShadowAlertDialog caution = confirmDeleteAll(AlertDialog.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.caution_dialog_title), caution.getTitle());
        assertEquals(0, status().twitter.verifyCredentials().getStatusesCount());
        Notification finished = notifications().getNotification("fenbefen", 0);
        assertEquals(activity.getString(R.string.destroy_all_finished), finished.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, finished.flags & Notification.FLAG_ONGOING_EVENT);
        assertEquals(activity.getString(R.string.destroy_all_finished), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelDeletesNothing() throws Exception {
        signIn(account("heidi", 2), false);
        confirmDeleteAll(AlertDialog.BUTTON_NEGATIVE);

        assertEquals(2, status().twitter.verifyCredentials().getStatusesCount());
        assertEquals(0, notifications().size());
    }

    @Test
    public void aRefusedTokenPostsTheErrorNotification() throws Exception {
        status().userInfoManager.addUser(new AccessToken("998-refused", "secret"));
        status().userInfoManager.storeLastUser();
        confirmDeleteAll(AlertDialog.BUTTON_POSITIVE);

        Notification error = notifications().getNotification("fenbefen", 1);
        assertEquals(activity.getString(R.string.destroy_all_notification_error_title), error.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("0/0", error.extras.getString(Notification.EXTRA_INFO_TEXT));
        assertNull(notifications().getNotification("fenbefen", 0));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void deleteTicked() {
        activity.findViewById(R.id.main_button3).performClick();
        idle();
    }

    private ShadowAlertDialog confirmDeleteAll(int button) {
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        idle();
        return shadowOf(dialog);
    }

    private ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}
