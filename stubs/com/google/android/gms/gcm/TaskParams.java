/* Part of the GCM scheduler stand-in (see GcmNetworkManager): what a task is run with. */
package com.google.android.gms.gcm;

public class TaskParams {
    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
