/*
 * Shows the stored articles of one paper, or of every paper when no paper argument is present,
 * grouped under date headers in a recycler list. refresh reads the Paper argument, loads matching
 * items from DBHelper and builds the display list. When nothing is stored it calls refreshContent
 * instead. refreshContent either runs a FetchFeeds task whose success and reload paths send a
 * local "refresh" broadcast, or, without a paper, shows one empty-state row. The floating menu's
 * share and visit-site buttons both route through clickListener.
 */
package com.drabeza.zimreader.app.Fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.Spinner;

import com.drabeza.zimreader.app.Activities.DrawerActivity;
import com.drabeza.zimreader.app.Activities.NewsActivity;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.DayHandler;
import com.drabeza.zimreader.app.Core.EmptyListItem;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.CustomViews.DateHeaderView;
import com.drabeza.zimreader.app.OnSyncListener;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.services.FetchFeeds;

import java.util.ArrayList;
import java.util.List;

public class RSSListFragment extends BaseListFragment {

	public static final String SITE_ID = "site_id";
	public static final String ITEM_ID = "item_id";
	public static final String PAPER = "paper";
	private Paper paper;
	private List<RSSItem> rssItems = new ArrayList<>();
	private String TAG = "RSSListFragment";
	RVAdapter adapter;


	@Override
	protected void refresh() {
		super.refresh();
		// Arguments built by the site_id/item_id newInstance carry no paper, so paper is null and
		// every stored feed is shown.
		paper = getArguments().getParcelable(PAPER);

		DBHelper db = new DBHelper(getActivity());
		if (paper != null && paper.getFeedUrl() != null) {
			rssItems = db.getAllFeedsFromPaper(paper.getFeedUrl());
			// For a single paper, pull-to-refresh follows the disable_pull_refresh preference. It
			// is off for the combined list because refreshContent can only fetch for a paper.
			swipeRefreshLayout.setEnabled(!preferences.getBoolean("disable_pull_refresh", false));
		} else {
			rssItems = db.getFeeds();
			swipeRefreshLayout.setEnabled(false);
		}

		List<Item> displayItems = new ArrayList<>();
		if (rssItems.size() > 0) {
			// The first item's date opens the list, and a new header is added each time an item's
			// date differs from the last header's date. For example, items on Mon, Mon, Tue give
			// header, item, item, header, item; unsorted input would give repeated headers for the
			// same day.
			String dateString = rssItems.get(0).getDateString();
			displayItems.add(new DateHeaderView(dateString));
			for (RSSItem i : rssItems) {

				// Each item gets its own listener, which opens NewsActivity with that item's guid
				// as post_url.
				i.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent in = new Intent(getActivity(), NewsActivity.class);
						String postUrl = i.getGuid();
						in.putExtra("post_url", postUrl);
						startActivity(in);
					}
				});

				if (!DayHandler.sameDates(DayHandler.getDate(dateString), DayHandler.getDate(i.getDateString()))) {
					dateString = i.getDateString();
					displayItems.add(new DateHeaderView(DayHandler.getDate(dateString)));
					displayItems.add(i);
				} else {
					displayItems.add(i);
				}
            }

			adapter = new RVAdapter((ArrayList<Item>) displayItems);
			recyclerView.setAdapter(adapter);
			hideNoContent();
			dismissLoading();
		} else {
			// An empty result triggers refreshContent instead of showing an empty adapter.
			refreshContent();
		}

		shareButton.setOnClickListener(clickListener);
		visitSiteButton.setOnClickListener(clickListener);
		db.close();
	}

	private void updateSpinner(Spinner spinner, Paper paper) {
		Adapter adapter = spinner.getAdapter();
		int n = adapter.getCount();
		for (int i = 0; i < n; i++) {
			String string = (String) adapter.getItem(i);
			// Names are compared case-insensitively and the loop does not stop at a match, so when
			// several entries match, the last one stays selected.
			if (paper.getName().equalsIgnoreCase(string)) {
				spinner.setSelection(i);
			}
		}
	}


	private void gotoSite(String siteUrl){
		Intent sendIntent = new Intent(Intent.ACTION_VIEW,  Uri.parse(siteUrl));
		startActivity(sendIntent);
	}

	private void shareHeadlines(){
		// Takes at most the first ten titles, numbered from one; three items A, B and C give "1.
		// A\n2. B\n3. C\n". A source line with the paper's name is added only when the list
		// belongs to one paper.
		String content = "";
		int size = 10;
		if(rssItems.size() <= 10){
			size = rssItems.size();
		}
		for (int i  = 0; i < size; i++){
			content += (i+1) + ". " + rssItems.get(i).getTitle() + "\n";
		}
		if(paper != null && paper.getFeedUrl() != null){
			content += "\n from " + paper.getName() + " ";
		}

		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		// A fixed trailer is appended, and the text is sent as plain text through ACTION_SEND.
		sendIntent.putExtra(Intent.EXTRA_TEXT,  content + "... https://play.google.com/store/apps/details?id=com.footballzone.soccer24.app");
		sendIntent.setType("text/plain");
		startActivity(sendIntent);
	}

	public void refreshContent() {
		// With a paper, this fetches that paper's feed in the background. The success, failure and
		// finish listeners are attached before the task is executed.
		if (paper != null) {
			FetchFeeds fetchFeeds = new FetchFeeds(getActivity(), paper, false);
			// The refreshing state is posted to the layout's message queue so it takes effect once
			// the layout is ready, which a direct call during setup can miss.
			swipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					swipeRefreshLayout.setRefreshing(true);
				}
			});
			fetchFeeds.setOnFailureListener(new OnSyncListener() {
				@Override
				public void onSync() {
					if (live)
						showNoInternetDialog(getActivity());
				}
			});
			fetchFeeds.setOnSuccessListener(new OnSyncListener() {
				@Override
				public void onSync() {
					// Success is announced as a local broadcast named refresh with MESSAGE set to
					// refresh_activities; the receivers of that broadcast reload the list, not
					// this method.
					Intent intent = new Intent("refresh");
					intent.putExtra("MESSAGE", "refresh_activities");
					LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
				}
			});
			fetchFeeds.setOnFinishListener(new OnSyncListener() {
				@Override
				public void onSync() {
					swipeRefreshLayout.setRefreshing(false);
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				fetchFeeds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				fetchFeeds.execute(new String[0]);
		} else {
			// Without a paper there is nothing to fetch, so the list gets a single empty-state row
			// that opens the navigation drawer when tapped.
			EmptyListItem emptyListItem = new EmptyListItem();
			emptyListItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((DrawerActivity)getActivity()).openDrawer();
				}
			});
			adapter = new RVAdapter(new ArrayList<Item>());
			adapter.add(emptyListItem);
			recyclerView.setAdapter(adapter);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected static void showNoInternetDialog(final Context context) {
		// A null context, as when the fragment is detached, skips the dialog entirely.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context,
						AlertDialog.THEME_HOLO_LIGHT);
			builder.setTitle("Loading failed");
			builder.setMessage(R.string.reload_app_no_internet);
			builder.setPositiveButton(R.string.reload,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.dismiss();
							// Reload sends the same local refresh broadcast as a successful fetch.
							Intent intent = new Intent("refresh");
							intent.putExtra("MESSAGE", "refresh_activities");
							LocalBroadcastManager.getInstance(context)
									.sendBroadcast(intent);
						}
					});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	public static RSSListFragment newInstance(Parcelable paper) {
		RSSListFragment f = new RSSListFragment();

		Bundle args = new Bundle();
		// Stored under PAPER so that refresh can read it back with getParcelable.
		args.putParcelable(PAPER, paper);
		f.setArguments(args);
		return f;
	}


	public static RSSListFragment newInstance(String site_id, String item_id) {
		RSSListFragment f = new RSSListFragment();

		Bundle args = new Bundle();
		args.putString(SITE_ID, site_id);
		args.putString(ITEM_ID, item_id);

		f.setArguments(args);
		return f;
	}

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Both actions close the floating menu afterwards. Visit site only closes the menu
			// when there is no paper.
			switch (view.getId()) {
				case R.id.share_menu:
					shareHeadlines();
					menu1.close(true);
					break;
				case R.id.visit_site_menu:
					if (paper != null)
						gotoSite(paper.getSiteUrl());
					menu1.close(true);
					break;
			}
		}
	};
}
