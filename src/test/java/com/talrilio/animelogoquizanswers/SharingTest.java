/*
 * Checks that the daily alarm posts the quote of the day to Twitter and to Facebook, using local
 * servers that the clients are pointed at. A post happens only when the share flags, an open
 * session or login, a network and a reachable server all allow it. share writes the flags into the
 * preferences the app reads. fire sends the alarm broadcast straight to AlarmReceiver and rebuilds
 * the expected post from the stored quote. Each test then compares that text with what the servers
 * received.
 */
package com.talrilio.animelogoquizanswers;

import static com.talrilio.animelogoquizanswers.QuoteOfTheDayStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.facebook.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import standin.FacebookServer;
import standin.TwitterServer;

@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    private TwitterServer twitter;
    private FacebookServer facebook;

    @Before
    public void setUp() throws Exception {
        giveDeviceMedia();
        twitter = new TwitterServer();
        facebook = new FacebookServer();
        // The active Facebook session is static, so one opened in an earlier test would carry over
        // without this.
        Session.setActiveSession(null);
    }

    @After
    public void tearDown() {
        twitter.stop();
        facebook.stop();
    }

    /** Sets what the app's settings and sign-in screens would. */
    private static void share(boolean onFacebook, boolean onTwitter, boolean twitterLoggedIn) {
        app().getSharedPreferences("facebookPref", Context.MODE_PRIVATE).edit().putBoolean("share_f_qotd", onFacebook).commit();
        app().getSharedPreferences("twitterPref", Context.MODE_PRIVATE).edit().putBoolean("share_t_qotd", onTwitter)
                .putBoolean("isTwitterLogedIn", twitterLoggedIn).putString("oauth_token", "token").commit();
    }

    /** The alarm fires; returns the day's "qu_text - answer". */
    private static String fire() {
        // An explicit intent reaches AlarmReceiver directly, with no alarm armed first.
        app().sendBroadcast(new Intent(app(), AlarmReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        DAO dao = new DAO(app());
        dao.open();
        Cursor c = dao.getOneQuote(qotd());
        // The expected post is qu_text and answer joined by a spaced dash, so quote 260 would give
        // Lesson 260: Train a little more every day. - Hebi Nagare.
        return c.getString(c.getColumnIndex("qu_text")) + " - " + c.getString(c.getColumnIndex("answer"));
    }

    private static String awaitFacebookCallback() throws InterruptedException {
        // The Facebook request completes asynchronously, so this checks up to 100 times, 100 ms
        // apart (about ten seconds), idling the main looper each time, until something is logged
        // under facebook error. If nothing arrives in time, get(0) throws and the test fails.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("facebook error").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowLog.getLogsForTag("facebook error").get(0).msg;
    }

    @Test
    public void twitterShareSendsTheQuoteOfTheDay() {
        share(false, true, false);
        String quote = fire();
        assertEquals(List.of(quote), twitter.received);
        // The app logs the status it sent under the tag Status, prefixed with a greater-than sign
        // and a space.
        assertEquals("> " + quote, ShadowLog.getLogsForTag("Status").get(0).msg);
    }

    @Test
    public void facebookShareSendsTheQuoteOfTheDayWithAnOpenSession() throws Exception {
        FacebookServer.signIn(app());
        share(true, false, false);
        String quote = fire();
        // No errors is what is logged under facebook error when the post succeeds.
        assertEquals("No errors", awaitFacebookCallback());
        assertEquals(List.of(quote), facebook.received);
    }

    @Test
    public void nothingIsPostedWithoutSessionConnectionTwitterLoginOrServer() throws Exception {
        // Facebook sharing is on, but no session is open yet for this firing.
        share(true, false, false);
        fire();
        FacebookServer.signIn(app());
        ConnectivityManager connectivity = app().getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, nothing is posted even with every flag on and Twitter logged in.
        // The saved network is put back afterwards.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        share(true, true, true);
        fire();
        shadowOf(connectivity).setActiveNetworkInfo(network);

        share(true, true, false);
        String quote = fire();
        awaitFacebookCallback();
        // Facebook holding only this firing's quote, and Twitter holding nothing, shows that
        // neither of the two earlier firings posted anywhere.
        assertEquals(List.of(quote), facebook.received);
        assertTrue(twitter.received.isEmpty());

        // With the Twitter server stopped, the next post fails, and the app logs exactly one
        // Twitter Update Error.
        twitter.stop();
        share(false, true, false);
        fire();
        assertEquals(1, ShadowLog.getLogsForTag("Twitter Update Error").size());
    }
}
