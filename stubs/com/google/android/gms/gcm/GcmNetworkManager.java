/*
 * Stand-in for the GCM Network Manager, the device's task scheduler: schedule records the task,
 * one manager an application, so that it can be read back; nothing runs by itself.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class GcmNetworkManager {
    private static final Map<Context, GcmNetworkManager> managers = new WeakHashMap<>();
    private final Map<String, PeriodicTask> tasks = new HashMap<>();

    public static synchronized GcmNetworkManager getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (!managers.containsKey(application)) {
            managers.put(application, new GcmNetworkManager());
        }
        return managers.get(application);
    }

    public synchronized void schedule(PeriodicTask task) {
        tasks.put(task.getTag(), task);
    }

    public synchronized PeriodicTask getScheduledTask(String tag) {
        return tasks.get(tag);
    }
}
