/*
 * Refreshes every stored paper that has site feeds, then tells the app to reload and may post a
 * notification of new stories. doInBackground loads the papers through DBHelper and runs one
 * silent FetchFeeds per paper, blocking on each in turn and collecting the non-null results.
 * onPostExecute sends a local "refresh" broadcast and, when not silent and something new arrived,
 * calls setNotification. A null list means no internet and leads to showNoInternetToast, which
 * shows a reload dialog only when the context is an Activity.
 */
package com.drabeza.zimreader.app.services;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.drabeza.zimreader.app.Activities.MainActivity;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Core.UpdateContent;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.debug.ConnectionCheck;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class RefreshFeeds extends AsyncTask<String, String, List<UpdateContent>> {

    private static final String TAG = "RefreshFeeds";
    private List<Paper> papers;
    private Context context;
    /**
     * SyncService passes false, so scheduled refreshes can raise a notification.
     */
    private boolean silent = true;


    private DatabaseReference mDatabase;

    public RefreshFeeds(Context context, boolean silent) {
        this.context = context;
        this.silent = silent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Only when no network is reported does this take the root database reference and order
        // its papers child by key.
        if (!ConnectionCheck.isNetworkConnected(context)) {
            // Initialize Database
            mDatabase = FirebaseDatabase.getInstance().getReference();
            mDatabase.child("papers").orderByKey();
        }
    }

    @Override
    protected List<UpdateContent> doInBackground(String... args) {


        List<UpdateContent> items = new ArrayList<UpdateContent>();
        DBHelper db = new DBHelper(context);
        if (!ConnectionCheck.isInternetAvailable()) {
            // Null rather than an empty list marks the offline case, so onPostExecute shows the
            // no-internet dialog instead of broadcasting.
            items = null;
        } else {
            List<Paper> papers = db.getPapers();
            for (Paper paper : papers) {
                // Papers without site feeds in the database are skipped.
                if (db.hasSiteFeeds(paper.getFeedUrl())) {
                    try {
                        // Each fetch runs silently and reports nothing itself; this task reports
                        // once for all papers.
                        FetchFeeds fetch = new FetchFeeds(context, paper, true);
                        UpdateContent item;
                        // On API 11 and up the fetch goes to the thread pool rather than the
                        // default serial executor, so it can run while this task still holds a
                        // thread. get() blocks until the fetch's doInBackground returns, so papers
                        // are fetched one after another; the fetch's onPostExecute, which saves
                        // its items, is posted to the main thread separately.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                            item = fetch.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
                        else
                            item = fetch.execute().get();
                        // A fetch returns null when offline or when nothing is new, so items holds
                        // only papers with new stories.
                        if (item != null) items.add(item);
                    } catch (InterruptedException e) {
                        // An interrupted or failed fetch is logged and that paper is skipped; the
                        // loop goes on to the next one.
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                }
            }

            db.close();
        }
        return items;
    }

    @Override
    protected void onPostExecute(List<UpdateContent> updateContents) {

        if (updateContents != null) {
            // The reload button of the no-internet dialog sends this same broadcast.
            Intent intent = new Intent("refresh");
            intent.putExtra("MESSAGE", "refresh_activities");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // A non-empty list means at least one paper returned new items, since FetchFeeds
            // builds content only from a non-empty list.
            if (!silent && updateContents.size() > 0)
                setNotification(updateContents, 1);
        } else {
            showNoInternetToast(context);
        }

    }

    /**
     * Builds an inbox-style notification with up to six "Paper: title" lines and posts it under id
     * if the new-post preference is on; the title is returned either way. onPostExecute always
     * passes 1, so each refresh replaces the previous notification.
     */
    public String setNotification(List<UpdateContent> updateContents, int id) {
        String content = "Read the new issue";
        String title = "New stories";
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content).setLights(Color.BLUE, 3000, 3000);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        int totalUpdates = 0;
        // Only the first six items are listed in the notification
        for (UpdateContent item : updateContents) {
            for (RSSItem feed : item.getItemList()) {
                // totalUpdates runs 0 to 5 for the six listed lines but keeps counting past them;
                // nine new items, for example, give six lines and a "+3 more" summary.
                if (totalUpdates <= 5)
                    inboxStyle.addLine(Html.fromHtml("<strong>" + item.getPaper().getName() + ":</strong> " + feed.getTitle()));
                totalUpdates++;
            }
        }
        mBuilder.setStyle(inboxStyle);

        if (totalUpdates > 6)
            inboxStyle.setSummaryText("+"+(totalUpdates-6)+" more");

        mBuilder.setAutoCancel(true);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An empty ringtone preference falls back to the default notification sound below.
        String ringToneName = preferences.getString("notifications_new_post_ringtone", "");
        boolean notificationsEnabled = preferences.getBoolean("notifications_new_post", true);

        if (notificationsEnabled) {
            Uri alarmSound;
            if (ringToneName.isEmpty()) {
                alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            } else
                alarmSound = Uri.parse(ringToneName);

            mBuilder.setSound(alarmSound);

            if (preferences.getBoolean("notifications_new_post_vibrate", true)) {
                // The pattern starts with a one-second delay, then alternates one-second
                // vibrations and pauses.
                mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            }
        } else
            Log.v("Notifications", "disabled");


        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent that opens
        // MainActivity on a back stack built from it.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);

        // id allows you to update the notification later on.
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With notifications disabled the notification is still built but never posted.
        if (notificationsEnabled)
            mNotificationManager.notify(id, mBuilder.build());
        return title;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected static void showNoInternetToast(Context context) {
        // SyncService passes the application context, so scheduled runs never show this dialog.
        if (context != null && (context instanceof Activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
            builder.setTitle("Loading failed");
            builder.setMessage(R.string.reload_app_no_internet);
            builder.setCancelable(true);

            builder.setPositiveButton(R.string.reload,
                    new DialogInterface.OnClickListener() {
                        // Reload dismisses the dialog and sends the same refresh broadcast as a
                        // successful run.
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            Intent intent = new Intent("refresh");
                            intent.putExtra("MESSAGE", "refresh_activities");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
