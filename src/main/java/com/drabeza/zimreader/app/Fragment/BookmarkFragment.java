/*
 * Lists the articles bookmarked in the local database, and falls back to the navigation prompt
 * screen when there are none. onActivityCreated creates the parser, hides the floating menu and
 * calls refresh. refresh reads DBHelper.getBookmarkedFeeds into displayItems and hands them to an
 * RVAdapter on the recycler view. Pull-to-refresh goes through refreshContent, which starts a
 * RefreshFeeds task and does not rebuild the list itself.
 */
package com.drabeza.zimreader.app.Fragment;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.drabeza.zimreader.app.Activities.BookmarkActivity;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.RSSFeed;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Core.RSSParser;
import com.drabeza.zimreader.app.Core.WebSite;
import com.drabeza.zimreader.app.services.RefreshFeeds;

import java.util.ArrayList;
import java.util.List;

public class BookmarkFragment extends BaseListFragment {

    private boolean live = false;
    private RSSParser rssParser;
    private List<WebSite> siteList;
    private ArrayList<RSSItem> feedList = new ArrayList<>();
    private ArrayList<Item> displayItems = new ArrayList<>();
    private RSSFeed rssFeed;
    private String TAG = "SiteListFragment";

    public static String TAG_ID = "id";
    public static String TAG_TITLE = "title";
    public static String TAG_LINK = "link";
    public static String TAG_DESCRIPTION = "description";

    private ProgressDialog pDialog;


    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rssParser = new RSSParser(getActivity());
        menu1.setVisibility(View.GONE);
        refresh();
    }

    protected void refresh(){
        super.refresh();
        setLoading();
        // A new list is made on each call, so repeated refreshes do not append a second copy of
        // the same bookmarks.
        displayItems = new ArrayList<>();
        DBHelper db = new DBHelper(getActivity());
        List<RSSItem> items = db.getBookmarkedFeeds();
        if(items.size() > 0){
            for (RSSItem d:items){
                displayItems.add(d);
            }
        }
        // With one or more bookmarks the list is shown and the title set. With zero, the host
        // activity swaps this fragment for OpenNavBarFragment, so getActivity() must be a
        // BookmarkActivity in both branches.
        if(displayItems.size() > 0) {
            Log.v(TAG, "displaying site");
            RVAdapter adapter = new RVAdapter(displayItems);
            recyclerView.setAdapter(adapter);
            dismissLoading();
            ((BookmarkActivity)getActivity()).getSupportActionBar().setTitle("Bookmarked Articles");
        } else {
            ((BookmarkActivity)getActivity()).showFragment(new OpenNavBarFragment());
        }
        // The helper is closed only after every row has been copied into displayItems.
        db.close();
    }

    @Override
    protected void refreshContent() {
        RefreshFeeds refreshFeeds = new RefreshFeeds(getActivity(), true);
        // On API level 11 and later the task runs on the shared thread pool, so it does not queue
        // behind other AsyncTasks on the serial executor; older levels only offer execute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            refreshFeeds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            refreshFeeds.execute(new String[0]);
    }

    public static BookmarkFragment newInstance(int num){
        BookmarkFragment f = new BookmarkFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putInt("num", num);
        f.setArguments(args);

        return f;
    }
}
