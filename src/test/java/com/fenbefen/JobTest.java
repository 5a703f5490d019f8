package com.fenbefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import twitterstandin.TwitterStandIn;

/**
 * Runs the app as a person does: MainActivity started by Robolectric, twitter4j pointed at the
 * Twitter stand-in. One stand-in serves the whole run (twitter4j reads its settings once); each
 * test makes its own accounts in it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    static TwitterStandIn standIn;
    static long nextUserId = 100;

    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void setUpHost() throws IOException {
        if (standIn == null) {
            standIn = new TwitterStandIn(0, "fenbefen://callback");
            System.setProperty("twitter4j.restBaseURL", standIn.baseUrl() + "1.1/");
            System.setProperty("twitter4j.oauth.requestTokenURL", standIn.baseUrl() + "oauth/request_token");
            System.setProperty("twitter4j.oauth.authorizationURL", standIn.baseUrl() + "oauth/authorize");
            System.setProperty("twitter4j.oauth.accessTokenURL", standIn.baseUrl() + "oauth/access_token");
        }
        // AsyncTasks run their background part at once; onPostExecute waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A phone's touch screen: no list row is selected, as with a keyboard.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        start();
    }

    /** Starts (or restarts) MainActivity as the launcher does. */
    void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AppStatus status() {
        return (AppStatus) activity.getApplication();
    }

    /** Makes an account in the stand-in with tweets "<screen name> tweet 1..n"; returns its screen name. */
    static String account(String name, int tweets) {
        long id = nextUserId++;
        List<String> lines = new ArrayList<>();
        lines.add("@" + name + id + " " + id + " " + name + " " + id);
        for (int i = 1; i <= tweets; i++) {
            lines.add(name + id + " tweet " + i);
        }
        standIn.load(lines);
        return name + id;
    }

    /** Presses login_button, signs in as screenName on the authorization page, and hands the callback to MainActivity. */
    void signIn(String screenName, boolean changeVerifier) throws IOException {
        activity.findViewById(R.id.login_button).performClick();
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString() + "&screen_name=" + screenName).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        if (changeVerifier) {
            callback = callback.replace("oauth_verifier=", "oauth_verifier=x");
        }
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        idle();
    }

    ListView list() {
        return (ListView) activity.findViewById(R.id.main_listView);
    }

    /** The texts of the rows the list shows. */
    List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < status().tweetAdapter.getCount(); i++) {
            texts.add(status().tweetAdapter.getItem(i).getText());
        }
        return texts;
    }
}
