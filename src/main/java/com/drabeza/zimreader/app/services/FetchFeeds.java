/*
 * Fetches one paper's RSS feed off the main thread and stores what it finds. doInBackground checks
 * for internet, parses the feed and wraps a non-empty item list in an UpdateContent. onPostExecute
 * then runs on the main thread, writes those items to the database and calls the optional
 * listeners. The listeners and the dialog must be set before execute, because the callbacks read
 * them as they run.
 */
package com.drabeza.zimreader.app.services;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.afollestad.materialdialogs.MaterialDialog;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Core.RSSParser;
import com.drabeza.zimreader.app.Core.UpdateContent;
import com.drabeza.zimreader.app.OnSyncListener;
import com.drabeza.zimreader.app.debug.ConnectionCheck;

import java.util.List;

public class FetchFeeds extends AsyncTask<String, String, UpdateContent> {

    private String TAG = FetchFeeds.class.getSimpleName();
    private Context context;
    private Paper paper;
    /**
     * Kept as a field because onPostExecute both saves this list and tests it for null, while its
     * argument only carries the wrapped result.
     */
    private List<RSSItem> rssItems;
    private OnSyncListener onSuccessListener;
    private OnSyncListener onFailureListener;
    private OnSyncListener onStartListener;
    private OnSyncListener onFinishListener;
    private RSSParser rssParser;
    /**
     * When true, the parser is asked to work silently and onPostExecute skips the success and
     * failure listeners; the start and finish listeners still run.
     */
    private boolean silent;
    private MaterialDialog materialDialog;

    public FetchFeeds(Context context, Paper paper, boolean silent) {
        this.paper = paper;
        this.context = context;
        this.silent = silent;
    }

    public void setMaterialDialog(MaterialDialog materialDialog) {
        this.materialDialog = materialDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.v(TAG, "Fetching content from " + paper.getSiteUrl());
        if (onStartListener != null) onStartListener.onSync();
    }

    @Override
    protected UpdateContent doInBackground(String... strings) {
        UpdateContent content = null;

        // Without internet the parser is never created, so rssItems stays null and the failure
        // listener can fire.
        if (!ConnectionCheck.isInternetAvailable()) {
            Log.v(TAG, "No internet");
        } else {
            rssParser = new RSSParser(context);
            if (silent)
                rssItems = rssParser.getRSSFeedItems(paper, true);
            else
                rssItems = rssParser.getRSSFeedItems(paper, false);

            // An empty list yields null content, so nothing is saved and success is not reported.
            if (rssItems != null && rssItems.size() > 0) {
                content = new UpdateContent(paper, rssItems);
            }
        }
        return content;
    }

    @Override
    protected void onPostExecute(UpdateContent updateContent) {
        if (updateContent != null) {
            DBHelper db = new DBHelper(context.getApplicationContext());
            db.updateThis(rssItems);
            db.close();
        }
        // rssItems stays null without internet or when the feed can't be read; an empty list
        // only means that nothing is new.
        if (!silent) {
            if (updateContent != null) {
                if (onSuccessListener != null) onSuccessListener.onSync();
            } else if (rssItems == null && onFailureListener != null) {
                onFailureListener.onSync();
            }
        }
        // Runs whatever the outcome, silent or not.
        if (onFinishListener != null) onFinishListener.onSync();
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        // Only the first progress value is shown, as the dialog's content text.
        if (materialDialog != null)
            materialDialog.setContent(values[0]);
    }

    public void setOnSuccessListener(OnSyncListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public void setOnFailureListener(OnSyncListener onFailureListener) {
        this.onFailureListener = onFailureListener;
    }

    public void setOnStartListener(OnSyncListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    public void setOnFinishListener(OnSyncListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
