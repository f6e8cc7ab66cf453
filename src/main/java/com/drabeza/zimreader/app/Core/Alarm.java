/*
 * Broadcast receiver that, each time it fires, registers an inexact repeating RTC_WAKEUP alarm
 * whose PendingIntent targets this same receiver, first firing about 30 seconds later.
 */
package com.drabeza.zimreader.app.Core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class Alarm extends BroadcastReceiver {

    /**
     * 1000 * 30 = 30000 ms, the 30-second repeat interval.
     */
    private static final long REPEAT_TIME = 1000 * 30;

    @Override
    public void onReceive(Context context, Intent intent) {
        AlarmManager service = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, Alarm.class);
        // FLAG_CANCEL_CURRENT drops the earlier PendingIntent, so each receive replaces the alarm
        // instead of stacking another.
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, i,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Calendar cal = Calendar.getInstance();
        // Start in 30 seconds
        cal.add(Calendar.SECOND, 30);
        // Fetch every 30 seconds
        // InexactRepeating allows Android to optimize the energy consumption
        service.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                cal.getTimeInMillis(), REPEAT_TIME, pending);
    }
}
