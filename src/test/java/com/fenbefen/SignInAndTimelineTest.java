package com.fenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.auth.AccessToken;

/** Start, sign-in, the timeline and paging. */
public class SignInAndTimelineTest extends JobTest {

    @Test
    public void startShowsLoginFirstAndTheLastAccountAfterARestart() throws Exception {
        assertNotNull(activity.findViewById(R.id.login_button));
        String alice = account("alice", 3);
        signIn(alice, false);

        start();
        assertNull(activity.findViewById(R.id.login_button));
        assertEquals(alice + " tweet 3", rows().get(0));
    }

    @Test
    public void signInStoresTheAccountAndShowsItsTweets() throws Exception {
        String bob = account("bob", 2);
        signIn(bob, false);

        assertEquals(1, status().userInfoManager.retrieveTheNumberOfUsers());
        assertTrue(status().userInfoManager.existAnyUser());
        assertEquals(bob.substring(3), Long.toString(status().userInfoManager.loadLastUserToken().getUserId()));
        assertEquals(bob + " tweet 2", rows().get(0));
    }

    @Test
    public void aVerifierTheServerDoesNotKnowStoresNothing() throws Exception {
        signIn(account("mallory", 1), true);

        assertFalse(status().userInfoManager.existAnyUser());
        assertEquals(0, status().userInfoManager.retrieveTheNumberOfUsers());
        assertNotNull(activity.findViewById(R.id.login_button));
    }

    @Test
    public void timelineShowsNewestTweetsAndStoresTheName() throws Exception {
        String carol = account("carol", 3);
        signIn(carol, false);

        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        assertEquals("carol " + carol.substring(5), status().userInfoManager.retrieveUserName(1));
        assertEquals(carol + " tweet 3", rows().get(0));
        assertEquals(carol + " tweet 1", rows().get(2));
        View row = list().getChildAt(0);
        assertEquals(carol + " tweet 3", ((TextView) row.findViewById(R.id.textView2)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.textView)).getText().toString().isEmpty());
        assertFalse(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAllAreLoaded() throws Exception {
        signIn(account("dave", 250), false);
        assertEquals(200, rows().size());

        list().setSelection(list().getCount() - 1);
        idle();
        assertEquals(250, rows().size());
        assertEquals(2, status().tweetAdapter.getLoadedPage());

        list().setSelection(list().getCount() - 1);
        idle();
        View footer = list().getChildAt(list().getChildCount() - 1);
        assertNull(footer.findViewById(R.id.checkBox));
        assertEquals(View.GONE, footer.getVisibility());
        assertEquals(250, rows().size());
    }

    @Test
    public void aRefusedTokenShowsTheErrorAndKeepsThePage() throws Exception {
        status().userInfoManager.addUser(new AccessToken("999-refused", "secret"));
        status().userInfoManager.storeLastUser();
        start();

        assertEquals(activity.getString(R.string.timeline_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, status().tweetAdapter.getLoadedPage());
        assertTrue(rows().isEmpty());
    }
}
