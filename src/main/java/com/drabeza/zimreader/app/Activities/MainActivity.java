/*
 * Main screen of the reader. On creation it shows the RSS list fragment, schedules a periodic
 * background sync through GcmNetworkManager at an interval read from the preferences, and
 * subscribes to local broadcasts with the DBHelper.REFRESH_ACTION action. A broadcast whose
 * MESSAGE extra equals DBHelper.REFRESH_MAIN makes the activity recreate itself. Recreating runs
 * onDestroy and onCreate again, so the receiver is unregistered and registered anew and the sync
 * task is scheduled again.
 */
package com.drabeza.zimreader.app.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Fragment.RSSListFragment;
import com.drabeza.zimreader.app.services.SyncService;

public class MainActivity extends DrawerActivity {

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Messages other than REFRESH_MAIN are only logged. A null extra never matches, because
     * TextUtils.equals treats null as unequal to a non-null string.
     */
    protected BroadcastReceiver mMessageReceiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(DBHelper.MESSAGE);
            Log.d("MainActivity","Got message: "+message);

            if (TextUtils.equals(message,DBHelper.REFRESH_MAIN))
            {
                Log.d("MainActivity","Restarting activity: "+message);
                recreate();

            }

        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Add fragment to activity
        showFragment(RSSListFragment.newInstance(null));

        int SYNC_DEFAULT_FREQUENCY = 30;
        long SYNC_FLEXTIME_SECONDS = 30;
        // The preference holds minutes as text. With no stored value the default "30" gives 30
        // minutes, which becomes 1800 seconds below. A non-numeric value makes Integer.valueOf
        // throw NumberFormatException.
        long SYNC_INTERVAL_MINUTES = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(this).getString("sync_frequency",String.valueOf(SYNC_DEFAULT_FREQUENCY)));
        long SYNC_INTERVAL_SECONDS = SYNC_INTERVAL_MINUTES*60;
        // An interval of zero or less schedules nothing, and this code does not cancel a task
        // scheduled earlier.
        if(SYNC_INTERVAL_SECONDS > 0 ) {
            // The fixed tag "SyncService" together with setUpdateCurrent(true) replaces the task
            // from an earlier onCreate instead of adding another one on each launch.
            GcmNetworkManager mScheduler = GcmNetworkManager.getInstance(this);
            // Create Periodic Task to refresh feeds
            PeriodicTask task = new PeriodicTask.Builder().setService(SyncService.class)
                    .setPeriod(SYNC_INTERVAL_SECONDS)
                    .setFlex(SYNC_FLEXTIME_SECONDS)
                    .setTag("SyncService")
                    .setPersisted(true)
                    .setRequiredNetwork(2)
                    .setRequiresCharging(false)
                    .setUpdateCurrent(true)
                    .build();

            // Schedule the task to refresh feeds
            mScheduler.schedule(task);
        }

        //Subscribe to messages
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, new IntentFilter(DBHelper.REFRESH_ACTION));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so each activity instance
        // removes the receiver it added.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }
}
