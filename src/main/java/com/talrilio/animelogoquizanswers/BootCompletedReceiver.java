/*
 * Starts ResetAlarmsService on every broadcast it receives, adds no extras and does no other work.
 */
package com.talrilio.animelogoquizanswers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent resetAlarms = new Intent(context, ResetAlarmsService.class);
        context.startService(resetAlarms);
    }
}
