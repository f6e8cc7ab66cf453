/*
 * Robolectric tests of SyncService, the bookmark refresh and the repeating alarm, against an RSS
 * feed, an Atom feed and a PNG served on 127.0.0.1. Before each test every paper has one
 * bookmarked story already stored whose guid matches an item its feed still lists, so only the
 * other items count as new. runSync listens for REFRESH_ACTION broadcasts, runs one sync task,
 * waits for a broadcast, requires exactly one REFRESH_ACTIVITIES message and returns notification
 * 1, or null when none was posted.
 */
package com.drabeza.zimreader.app.services;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.zimreader.app.Activities.BookmarkActivity;
import com.drabeza.zimreader.app.Core.Alarm;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Fragment.BookmarkFragment;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.android.gms.gcm.TaskParams;
import com.google.firebase.database.FirebaseStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, String[]> pages = new HashMap<>();
    private HttpServer server;
    private String base;

    /** Papers Alpha (RSS) and Beta (Atom), each with one story stored, whose feeds have gained more. */
    @Before
    public void twoPapersWithNewStories() throws Exception {
        FirebaseStandIn.reset();
        server = Screen.serve(0, pages);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Seven items "Alpha 0" to "Alpha 6"; "Alpha 0" is already stored, so six are new.
        String[] items = new String[7];
        for (int i = 0; i < 7; i++) {
            items[i] = Screen.item("Alpha " + i, 0);
        }
        pages.put("/alpha.xml", new String[]{"application/rss+xml", Screen.rss("Alpha", items)});
        // The HTML-escaped content holds an img tag whose source is the served /image.png; "Beta
        // old" is one hour old and matches the stored Beta story.
        pages.put("/beta.xml", new String[]{"application/atom+xml", Screen.atom("Beta", Screen.entry("Beta new", 0, "Z",
                "&lt;img src=&quot;http://localhost:" + server.getAddress().getPort() + "/image.png&quot;&gt;"),
                Screen.entry("Beta plain", 0, "Z", "Plain"), Screen.entry("Beta old", 1, "Z", "Old"))});
        // The PNG bytes become a String one char per byte in ISO-8859-1, which serve encodes back
        // with the same charset, so the response is the original bytes.
        pages.put("/image.png", new String[]{"image/png",
                new String(Files.readAllBytes(Paths.get("src/main/res/drawable/ic_launcher.png")), StandardCharsets.ISO_8859_1)});
        DBHelper db = new DBHelper(app);
        for (String name : new String[]{"Alpha", "Beta"}) {
            db.updatePaper(paper(name, base + "/" + name.toLowerCase() + ".xml", null));
            // These guids equal the guids of "Alpha 0" and "Beta old" in the feeds, so the sync
            // treats those items as already known.
            String guid = name.equals("Alpha") ? "http://example.com/Alpha-0" : "http://example.com/Beta-old";
            RSSItem stored = new RSSItem(name + " stored", guid, "Stored", null, guid);
            stored.setSiteID(base + "/" + name.toLowerCase() + ".xml");
            stored.setDateString("2016-05-01 10:00");
            // Each stored story is bookmarked, which the bookmark list needs in order to show it.
            stored.setBookmark("true");
            db.updateFeed(stored);
        }
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private Notification runSync() throws Exception {
        List<String> broadcasts = new ArrayList<>();
        // Collects only the MESSAGE extra of each broadcast, so the check below also fails on a
        // second or different message.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getStringExtra(DBHelper.MESSAGE));
            }
        }, new IntentFilter(DBHelper.REFRESH_ACTION));
        // Starts one sync run with the "SyncService" tag, the same tag the settings test finds
        // scheduled.
        Robolectric.setupService(SyncService.class).onRunTask(new TaskParams("SyncService"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Screen.idleUntil(() -> !broadcasts.isEmpty());
        assertEquals(Arrays.asList(DBHelper.REFRESH_ACTIVITIES), broadcasts);
        // Null when the sync posted no notification with id 1.
        return shadowOf(notifications).getNotification(1);
    }

    @Test
    public void syncStoresNewStoriesSavesAtomImagesAndNotifies() throws Exception {
        Notification notification = runSync();
        assertEquals("New stories", notification.extras.getString(Notification.EXTRA_TITLE));
        List<String> lines = new ArrayList<>();
        for (CharSequence line : notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)) {
            lines.add(line.toString());
        }
        // Eight stories are new (Beta new, Beta plain and Alpha 1 to 6); six lines are shown,
        // Beta's first, and the remaining 8 − 6 = 2 go into the summary.
        assertEquals(Arrays.asList("Beta: Beta new", "Beta: Beta plain", "Alpha: Alpha 1", "Alpha: Alpha 2", "Alpha: Alpha 3",
                "Alpha: Alpha 4"), lines);
        assertEquals("+2 more", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notification.sound);

        DBHelper db = new DBHelper(app);
        // Seven Alpha stories: the stored one plus six new, with "Alpha 0" not added twice.
        assertEquals(7, db.getAllFeedsFromPaper(base + "/alpha.xml").size());
        assertEquals("Plain", db.getFeed("http://example.com/Beta-plain").getContent());
        String image = "IMG_http___example.com_Beta-new.png";
        // The image is downloaded after the sync's broadcast, so the test waits until the story
        // records its path.
        Screen.idleUntil(() -> image.equals(db.getFeed("http://example.com/Beta-new").getImagePath()));
        assertTrue(new File(app.getFilesDir(), image).length() > 0);
    }

    @Test
    public void withoutNewPostNotificationsTheSyncPostsNone() throws Exception {
        // commit() writes synchronously, so the sync sees the preference turned off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_post", false).commit();
        assertNull(runSync());
    }

    @Test
    public void pullingBookmarksRefreshesEveryPaper() throws Exception {
        BookmarkActivity bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        ((BookmarkFragment) bookmarks.getSupportFragmentManager().findFragmentById(R.id.frame_container)).onRefresh();
        DBHelper db = new DBHelper(app);
        // Pulling to refresh on bookmarks must fetch every paper: 7 Alpha stories plus 3 Beta
        // (stored, new and plain) make 10.
        Screen.idleUntil(() -> db.isFeedExists("http://example.com/Beta-new") && db.getFeeds().size() == 10);
    }

    @Test
    public void theAlarmRepeatsEveryThirtySeconds() {
        // Delivering a boot-completed intent to Alarm must schedule one RTC_WAKEUP alarm repeating
        // every 30000 ms whose intent targets Alarm itself.
        new Alarm().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        assertEquals(1, alarms.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarms.get(0).getType());
        assertEquals(30000, alarms.get(0).getIntervalMs());
        assertEquals(Alarm.class.getName(), shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
    }
}
