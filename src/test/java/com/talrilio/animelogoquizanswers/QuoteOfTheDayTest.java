/*
 * Runs the quote-of-the-day chain with the shared steps and checks each link. Boot arms exactly
 * one daily alarm aimed at AlarmReceiver. The alarm stores a quote id every time but posts a
 * notification only while notify_me is 1. Tapping the notification opens the dialog with that
 * quote. setUp gives the player media info and opens a DAO to look up the stored id.
 */
package com.talrilio.animelogoquizanswers;

import static com.talrilio.animelogoquizanswers.QuoteOfTheDayStart.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuoteOfTheDayTest {

    private DAO dao;

    @Before
    public void setUp() {
        giveDeviceMedia();
        dao = new DAO(app());
        dao.open();
    }

    @Test
    public void bootArmsOneDailyAlarmForAlarmReceiver() throws Exception {
        Intent service = boot();
        assertEquals(ResetAlarmsService.class.getName(), service.getComponent().getClassName());
        startService(service);
        // Starting the service twice still leaves one alarm, because the second call arms an equal
        // PendingIntent, which replaces the first alarm.
        startService(service);

        List<ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.get(0).interval);
        ShadowPendingIntent operation = shadowOf(alarms.get(0).operation);
        assertTrue(operation.isBroadcast());
        assertEquals(AlarmReceiver.class.getName(), operation.getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void alarmStoresTheQuoteOfTheDayAndNotifiesOnlyWhenNotificationsAreOn() throws Exception {
        startService(boot());
        fireAlarm();
        // Exactly one row for the stored id shows it names a real quote.
        assertEquals(1, dao.getOneQuote(qotd()).getCount());
        Notification notification = notification();
        assertEquals("Anime Answers", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("character of the day", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(QuoteDialogActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("isQOTD", 0));

        dao.updateSetting("notify_me", "0");
        // Clearing the notifications and MyPref makes the second firing stand on its own, so no
        // notification is left over from the first and QOTD has to be written again.
        app().getSystemService(android.app.NotificationManager.class).cancelAll();
        app().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().clear().commit();
        fireAlarm();
        // With notify_me at 0 nothing is posted, yet a quote is still chosen and stored.
        assertNull(notification());
        assertNotNull(qotd());
    }

    @Test
    public void tappingTheNotificationShowsTheStoredQuote() throws Exception {
        startService(boot());
        fireAlarm();
        QuoteDialogActivity dialog = tapNotification();

        Cursor quote = dao.getOneQuote(qotd());
        // The dialog shows exactly the text and author that the database holds for the stored id.
        assertEquals(quote.getString(quote.getColumnIndex("qu_text")), shown(dialog, R.id.quote_text));
        assertEquals(quote.getString(quote.getColumnIndex("answer")), shown(dialog, R.id.quote_author));
    }
}
