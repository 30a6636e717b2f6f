/*
 * Once started, it schedules a broadcast to AlarmReceiver every day and then stops itself.
 * START_NOT_STICKY keeps it from being restarted if it is killed, and it cannot be bound.
 */
package com.talrilio.animelogoquizanswers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Arms the daily quote-of-the-day alarm, then stops. Arming again replaces the same alarm, since
 * the PendingIntent is the same.
 */
public class ResetAlarmsService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PendingIntent alarm = PendingIntent.getBroadcast(this, 0,
                new Intent(this, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The first firing comes one day from now, not at once. RTC_WAKEUP counts in wall-clock
        // time and wakes the device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY,
                AlarmManager.INTERVAL_DAY, alarm);
        // Stopping with this startId lets a start that arrives later keep the service running
        // until that start is handled.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
