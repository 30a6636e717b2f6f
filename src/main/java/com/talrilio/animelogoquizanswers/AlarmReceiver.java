/*
 * Handles the quote-of-the-day alarm. Each broadcast picks a random quote id and saves it under
 * "QOTD" in MyPref. If settings allow, it shows a notification that opens QuoteDialogActivity. It
 * then loads that quote's text and answer through DAO and may share the joined string. Sharing
 * happens only when ConnectionDetector reports a connection, and the share_f_qotd and share_t_qotd
 * flags decide where it goes. onReceive fills the instance fields and the two static preference
 * fields that updateTwitterStatus and isTwitterLoggedInAlready read, so those helpers depend on
 * onReceive having run first.
 */
package com.talrilio.animelogoquizanswers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.util.Random;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class AlarmReceiver extends BroadcastReceiver {

    Handler mHandler;
    /**
     * c2 holds the settings row and c the chosen quote; both are closed before onReceive shares
     * anything.
     */
    Cursor c, c2;
    DAO db;
    String text;
    String author;
    String quote;
    SharedPreferences mSharedPreferences;
    ProgressDialog pDialog;
    /**
     * Consumer key and secret are reloaded from string resources at the start of every onReceive
     * and used only by updateTwitterStatus.
     */
    String TWITTER_CONSUMER_KEY;
    String TWITTER_CONSUMER_SECRET;
    // Preference Constants
    static String PREFERENCE_NAME = "twitter_oauth";
    /**
     * Keys into twitterPref for the stored access token, its secret and the login flag.
     */
    static final String PREF_KEY_OAUTH_TOKEN = "oauth_token";
    static final String PREF_KEY_OAUTH_SECRET = "oauth_token_secret";
    static final String PREF_KEY_TWITTER_LOGIN = "isTwitterLogedIn";
    private ConnectionDetector cd;
    /**
     * Static, yet reassigned on every onReceive, so each broadcast reads the current stores.
     */
    private static SharedPreferences facebookPreferences;
    private static SharedPreferences twitterPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {

        TWITTER_CONSUMER_KEY = context.getResources().getString(R.string.TWITTER_CONSUMER_KEY);
        TWITTER_CONSUMER_SECRET = context.getResources().getString(R.string.TWITTER_CONSUMER_SECRET);
        db = new DAO(context);
        db.open();
        mHandler = new Handler();
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.app_icon);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setTicker("Anime Answers")
                        .setLargeIcon(bm)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle("Anime Answers")
                        .setContentText("character of the day")
                        .setAutoCancel(true);

        // nextInt(260) yields 0..259, so a draw of 0 becomes id 1 and a draw of 259 becomes 260.
        Random rand = new Random();
        // Ids run 1..260; every id in that range must exist as a _quid, or the reads below fail.
        int idNumber = rand.nextInt(260) + 1;

        mSharedPreferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // intialize the facebook preferences
        facebookPreferences = context.getSharedPreferences("facebookPref",
                Context.MODE_PRIVATE);
        // intialize the twitter preferences
        twitterPreferences = context.getSharedPreferences("twitterPref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();

        // The id is stored as a string and committed synchronously, so it is in MyPref before the
        // notification can be tapped; the intent itself carries only isQOTD.
        editor.putString("QOTD", String.valueOf(idNumber));
        editor.commit();
        // get settings
        c2 = db.getSettings();
        // getSettings opens the database and moves to the first row; only the exact string "1" in
        // notify_me turns the notification on, and an empty settings table would make this read
        // fail.
        if (c2.getString(c2.getColumnIndex("notify_me")).equals("1")) {
            // Creates an explicit intent for an Activity in your
            // app
            Intent in = new Intent(context, QuoteDialogActivity.class);
            // CLEAR_TOP removes activities above an existing QuoteDialogActivity in the task when
            // it is launched.
            in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            in.putExtra("isQOTD", 1);
            // The stack builder object will contain an artificial
            // back stack for the started
            // Activity.
            // This ensures that navigating backward from the
            // Activity leads out of
            // your application to the Home screen.
            TaskStackBuilder stackBuilder = TaskStackBuilder
                    .create(context);
            // Adds the back stack for the Intent (but not the
            // Intent itself)
            stackBuilder.addParentStack(QuoteDialogActivity.class);
            // Adds the Intent that starts the Activity to the
            // top of the stack
            stackBuilder.addNextIntent(in);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across alarms and
            // refreshes its extras.
            PendingIntent pIntent = stackBuilder.getPendingIntent(0,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(pIntent);
            // The fixed id 1 means a new alarm's notification replaces any earlier one still
            // shown.
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // mId allows you to update the notification later on.
            mNotificationManager.notify(1, mBuilder.build());
            // play the sound after display the notification
            Uri notiSound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The sound plays only in this branch, so it is silent whenever notify_me is not "1".
            Ringtone r = RingtoneManager.getRingtone(context, notiSound);
            r.play();
        }
        c2.close();
        // getSettings left the database open; this fetches the handle again, and closeDatabase
        // below releases it once the quote is read.
        db.open();
        // The cursor is already on its first row, so the columns can be read at once.
        c = db.getOneQuote(String.valueOf(idNumber));
        this.text = c.getString(c.getColumnIndex("qu_text"));
        this.author = c.getString(c.getColumnIndex("answer"));
        c.close();
        db.closeDatabase();
        // The author part comes from the joined "answer" column.
        this.quote = this.text + " - " + this.author;

        cd = new ConnectionDetector(context);

        // Check if Internet present
        if (cd.isConnectingToInternet()) {


            // Both flags set: post to Facebook, and to Twitter only if the stored login flag is
            // true. Only Facebook: post there. Only Twitter: tweet without reading the login flag.
            // Neither: nothing is shared.
            if (facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false)) {
                publishToFeedInBackground(quote);
                // Check if user already logged in
                if (isTwitterLoggedInAlready()) {
                    updateTwitterStatus(quote);
                }
            } else if (facebookPreferences.getBoolean("share_f_qotd", false) && twitterPreferences.getBoolean("share_t_qotd", false) == false) {
                publishToFeedInBackground(quote);
            } else if (facebookPreferences.getBoolean("share_f_qotd", false) == false && twitterPreferences.getBoolean("share_t_qotd", false)) {
                updateTwitterStatus(quote);
            }

        }

    }

    /**
     * Builds a twitter4j client from the resource consumer pair and the token and secret in
     * twitterPref (empty strings if absent), then posts quote as a status. Only TwitterException
     * is caught and logged; the method returns null on every path, and callers ignore it.
     */
    private Boolean updateTwitterStatus(String quote) {
        Log.d("Tweet Text", "> " + quote);
        try {

            ConfigurationBuilder builder = new ConfigurationBuilder();
            builder.setOAuthConsumerKey(TWITTER_CONSUMER_KEY);
            builder.setOAuthConsumerSecret(TWITTER_CONSUMER_SECRET);

            // Access Token
            String access_token = twitterPreferences.getString(PREF_KEY_OAUTH_TOKEN, "");
            // Access Token Secret
            String access_token_secret = twitterPreferences.getString(PREF_KEY_OAUTH_SECRET, "");

            AccessToken accessToken = new AccessToken(access_token, access_token_secret);
            Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

            // Update status
            Status response = twitter.updateStatus(quote);
            Log.e("response", "r :" + response);

            Log.d("Status", "> " + response.getText());

        } catch (TwitterException e) {
            // Error in updating status
            Log.d("Twitter Update Error", e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Function to check if user already logged in to twitter
     */
    private boolean isTwitterLoggedInAlready() {
        // return twitter login status from Shared Preferences
        return twitterPreferences.getBoolean(PREF_KEY_TWITTER_LOGIN, false);
    }

    /**
     * Posts status as the message to me/feed only when this process has an active, open Facebook
     * session; otherwise it does nothing.
     */
    private void publishToFeedInBackground(String status) {
        Session session = Session.getActiveSession();

        if (session != null) {
            if (session.isOpened()) {
                // Passes no exception; the call only logs the state.
                onSessionStateChange(session, session.getState(), null);

                Bundle postParams = new Bundle();
                postParams.putString("message", status);
                Request.Callback callback = new Request.Callback() {
                    @Override
                    public void onCompleted(Response response) {
                        FacebookRequestError error = response.getError();
                        if (error != null) {

                            Log.e("facebook error", error.getErrorMessage());
                        } else {
                            // Both outcomes log under the same tag, and nothing is retried or
                            // stored.
                            Log.e("facebook error", "No errors");
                        }
                    }
                };


                Request request = new Request(session, "me/feed", postParams,
                        HttpMethod.POST, callback);

                // The request runs on RequestAsyncTask, so the callback fires later on its own.
                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }

    /**
     * Logs open or closed state; any other state logs nothing.
     */
    private void onSessionStateChange(Session session, SessionState state,
                                      Exception exception) {
        if (state.isOpened()) {
            Log.i("tag", "Logged in...");
        } else if (state.isClosed()) {
            Log.i("tag", "Logged out...");
        }
    }
}
