/*
 * Base for list screens. It builds a pull-to-refresh RecyclerView with a no-content panel, a
 * loading view and a floating action menu, and gives subclasses methods for showing these states.
 * refresh() runs once the activity exists and on each "refresh_activities" local broadcast while
 * the fragment is attached. A swipe gesture calls refreshContent() instead. Here refresh only
 * stops the swipe spinner and refreshContent does nothing.
 */
package com.drabeza.zimreader.app.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.drabeza.zimreader.app.R;

public class BaseListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    protected RecyclerView recyclerView;
    protected TextView noText;
    protected ImageView noTextImage;
    protected TextView loadingTextView;
    protected View loadingView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected View noTextContainer;
    /**
     * Set in onAttach and cleared in onDetach. Unlike BaseFragment, which tracks resume and pause,
     * broadcasts therefore refresh this list even while it is paused but still attached.
     */
    protected boolean live = true;
    protected FloatingActionButton visitSiteButton;
    protected FloatingActionButton shareButton;
    protected FloatingActionMenu menu1;
    protected SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_fragment_layout, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);
        noTextContainer = view.findViewById(R.id.no_content);
        noTextImage = (ImageView) view.findViewById(R.id.no_content_image);
        noText = (TextView) view.findViewById(R.id.no_content_text);
        // The empty panel, the loading text and the loading view all start hidden. Subclasses
        // reveal them through showNoContent and setLoading.
        noTextContainer.setVisibility(View.GONE);
        loadingView = view.findViewById(R.id.loading);
        loadingTextView = (TextView) view.findViewById(R.id.loading_text);
        loadingTextView.setVisibility(View.GONE);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);
        loadingView.setVisibility(View.GONE);
        menu1 = (FloatingActionMenu)view.findViewById(R.id.menu);
        menu1.setClosedOnTouchOutside(true);
        shareButton = (FloatingActionButton)view.findViewById(R.id.share_menu);
        visitSiteButton = (FloatingActionButton) view.findViewById(R.id.visit_site_menu);
        shareButton.setOnClickListener(clickListener);
        visitSiteButton.setOnClickListener(clickListener);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The preference disable_pull_refresh, off by default, turns the swipe gesture off
        // entirely.
        if (preferences.getBoolean("disable_pull_refresh", false)) {
            swipeRefreshLayout.setEnabled(false);
        }
        return view;
    }
    protected FloatingActionButton.OnClickListener clickListener = new FloatingActionButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button toasts its own label text. Any other view id leaves the text empty.
            String text = "";
            switch (v.getId()) {
                case R.id.share_menu:
                    text = shareButton.getLabelText();
                    break;

                case R.id.visit_site_menu:
                    text = visitSiteButton.getLabelText();
                    break;
            }
            Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The action menu is hidden while loading, and dismissLoading reverses both changes.
     */
    public void setLoading()
    {
        loadingView.setVisibility(View.VISIBLE);
        menu1.setVisibility(View.GONE);
    }
    public void dismissLoading()
    {
        loadingView.setVisibility(View.GONE);
        menu1.setVisibility(View.VISIBLE);
    }
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        live = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        live = false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh"));
        refresh();
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("MESSAGE");
            if (TextUtils.equals(message, "refresh_activities") && getActivity() != null) {
                if (live)
                    refresh();
            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }

    /**
     * Null or empty text and a null or 0 image resource keep whatever the panel showed before. A
     * call that passes only an image therefore keeps the previous message.
     */
    protected void showNoContent(String text, Integer image){
        noTextContainer.setVisibility(View.VISIBLE);
        if(text!=null && !text.isEmpty())
            noText.setText(text);
        if(image!=null && image!=0)
            noTextImage.setImageResource(image);
    }

    protected void hideNoContent() {
        noTextContainer.setVisibility(View.GONE);
    }

    /**
     * The swipe spinner stops here. An override that does not call super leaves a spinner started
     * by a swipe visible.
     */
    protected void refresh() {
        dismissSwipeRefresh();
    }

    protected void dismissSwipeRefresh() {
        // The check means a call with no active refresh changes nothing.
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // The spinner keeps running after this returns. It stops only when refresh or
        // dismissSwipeRefresh runs.
        refreshContent();
    }

    /**
     * Empty hook for pull-to-refresh work.
     */
    protected void refreshContent() {

    }
}
