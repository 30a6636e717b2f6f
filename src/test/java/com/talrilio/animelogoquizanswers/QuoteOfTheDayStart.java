/*
 * Static helpers that the other tests import, each one standing for a step of the device's chain:
 * the boot broadcast, starting a service by the class named in its intent, firing the alarm
 * through its PendingIntent, and tapping the notification. Other helpers read the stored QOTD,
 * notification 1 and the dialog's text. The steps must run in order, because each one reads what
 * the previous step left in Robolectric's shadows: the next started service, the next scheduled
 * alarm and the next started activity.
 */
package com.talrilio.animelogoquizanswers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: plays the device's part in the quote-of-the-day chain, through the app's manifest
 * and PendingIntents, and prints what the app shows. It asserts nothing. Run it with
 * mvn -B test -Dtest=QuoteOfTheDayStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class QuoteOfTheDayStart {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The device's media for the default notification sound. */
    static void giveDeviceMedia() {
        // Every media source reports a length of 1000 ms and no delay before it is ready, so
        // Robolectric's player can load the default notification sound, which it refuses for a
        // source it has no info for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The device boots; returns the service start the app asked for. */
    static Intent boot() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the queued boot receivers before the started service is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null if no receiver started a service.
        return shadowOf(app()).getNextStartedService();
    }

    /** The system runs the service that was asked for. */
    @SuppressWarnings("unchecked")
    static void startService(Intent intent) throws Exception {
        Class<? extends Service> service = (Class<? extends Service>) Class.forName(
                intent.getComponent().getClassName());
        // Runs onCreate and then onStartCommand with flags 0 and startId 1.
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    static AlarmManager alarmManager() {
        return (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
    }

    /** The armed alarm comes due. */
    static void fireAlarm() throws Exception {
        // Sends the earliest scheduled alarm's PendingIntent right away instead of waiting for its
        // time. With no alarm armed, the peek gives null and this throws.
        shadowOf(alarmManager()).peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String qotd() {
        // Gives null, not an empty string, while no quote of the day has been stored.
        return app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).getString("QOTD", null);
    }

    static Notification notification() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
    }

    /** The user taps the notification; returns the activity it opens. */
    static QuoteDialogActivity tapNotification() throws Exception {
        notification().contentIntent.send();
        // The shadow only records the started activity, so the activity is built here from the
        // recorded intent and taken through create, start and resume.
        Intent started = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(QuoteDialogActivity.class, started).setup().get();
    }

    static String shown(QuoteDialogActivity dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void run() throws Exception {
        giveDeviceMedia();
        startService(boot());
        fireAlarm();
        System.out.println("Notification: " + notification().extras.getString(Notification.EXTRA_TITLE)
                + " / " + notification().extras.getString(Notification.EXTRA_TEXT));
        System.out.println("QOTD: " + qotd());
        QuoteDialogActivity dialog = tapNotification();
        System.out.println("Dialog: " + shown(dialog, R.id.quote_text) + " - " + shown(dialog, R.id.quote_author));
    }
}
