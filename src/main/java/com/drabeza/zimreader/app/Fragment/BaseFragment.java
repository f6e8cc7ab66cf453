/*
 * Base fragment that calls the overridable refresh() when its activity is created and on every
 * resume. It also calls it when a local broadcast with action "refresh" and MESSAGE
 * "refresh_activities" arrives while the fragment is resumed. The receiver is registered in
 * onActivityCreated and removed in onDestroyView.
 */
package com.drabeza.zimreader.app.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

public class BaseFragment extends Fragment {

    /**
     * True only between onResume and onPause, so broadcasts that reach a paused fragment are
     * ignored. onResume refreshes anyway when the fragment returns.
     */
    boolean live = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh"));
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
        live = true;
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("MESSAGE");
            Log.d("BASE_FRAGMENT", "Got message: " + message);
            if (TextUtils.equals(message, "refresh_activities") && getActivity() != null && getActivity().getApplicationContext() != null) {
                if (live)
                    refresh();
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        live = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }


    /**
     * Empty hook where subclasses put their reload work.
     */
    protected void refresh() {
    }
}
