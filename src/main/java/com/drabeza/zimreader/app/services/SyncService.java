/*
 * Runs scheduled background syncs: each task run starts a non-silent RefreshFeeds on the
 * application context, so new stories can raise a notification.
 */
package com.drabeza.zimreader.app.services;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;

public class SyncService extends GcmTaskService {

    private String TAG = SyncService.class.getSimpleName();


    @Override
    public int onRunTask(TaskParams taskParams) {
        Log.v(TAG, taskParams.getTag());

       RefreshFeeds refresher = new RefreshFeeds(getApplicationContext(), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            refresher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            refresher.execute();

        // 0 is returned as soon as the refresh is started; the outcome of the asynchronous refresh
        // is not reported back.
        return 0;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }
}
