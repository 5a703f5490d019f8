package com.fenbefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import twitter4j.auth.AccessToken;

/** Switching accounts, the privacy policy and the interstitial ad. */
public class AccountsTest extends JobTest {

    @Test
    public void switchingToAnotherStoredAccountShowsItsTweets() throws Exception {
        String ivan = account("ivan", 1);
        String judy = account("judy", 2);
        signIn(ivan, false);
        openAccounts().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        signIn(judy, false);

        AlertDialog accounts = openAccounts();
        assertEquals("ivan " + ivan.substring(4), accounts.getListView().getAdapter().getItem(0));
        assertEquals("judy " + judy.substring(4), accounts.getListView().getAdapter().getItem(1));
        assertEquals(1, accounts.getListView().getCheckedItemPosition());
        shadowOf(accounts).clickOnItem(0);
        idle();
        assertEquals(ivan + " tweet 1", rows().get(0));

        start();
        assertEquals(ivan + " tweet 1", rows().get(0));
    }

    @Test
    public void withNoAccountTheDialogOnlyTellsSo() {
        AlertDialog accounts = openAccounts();
        assertEquals(activity.getString(R.string.account_dialog_not_found_title), shadowOf(accounts).getTitle());
        assertEquals(activity.getString(R.string.account_dialog_not_found_message), shadowOf(accounts).getMessage());
        assertNull(accounts.getListView());
    }

    @Test
    public void lastUserFallsBackAndTheHigherDuplicateIsCurrent() {
        AccessToken first = new AccessToken("11-first", "s1");
        AccessToken second = new AccessToken("12-second", "s2");
        UserInfoManager users = new UserInfoManager(activity);
        users.addUser(first);
        users.addUser(second);
        users.storeLastUser(3);
        assertEquals("11-first", users.loadLastUserToken().getToken());

        users.addUser(first);
        users.updateCurrentUser(first);
        assertEquals(3, users.getCurrentUserNumber());
        assertTrue(users.existUser(second));
        assertFalse(users.existUser(new AccessToken("12-second", "other")));
    }

    @Test
    public void privacyPolicyLoadsTheShippedPageAndBackReturns() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_privacy_policy);
        idle();
        WebView page = (WebView) activity.findViewById(R.id.webview_policy);
        assertEquals(activity.getString(R.string.policy_url), shadowOf(page).getLastLoadedUrl());
        String asset = activity.getString(R.string.policy_url).replace("file:///android_asset/", "");
        activity.getAssets().open(asset).close();

        activity.onBackPressed();
        idle();
        assertNotNull(activity.findViewById(R.id.login_button));
    }

    @Test
    public void theLoginPageShowsTheAdOnlyOnceAnAccountExists() throws Exception {
        InterstitialAd first = status().interstitialAd;
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, new LoginFragment()).commitNow();
        assertSame(first, status().interstitialAd);
        assertTrue(first.isLoaded());

        signIn(account("kim", 1), false);
        openAccounts().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(first.isLoaded());
        assertNotSame(first, status().interstitialAd);
        assertTrue(status().interstitialAd.isLoaded());
    }

    private AlertDialog openAccounts() {
        shadowOf(activity).clickMenuItem(R.id.action_accounts);
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
