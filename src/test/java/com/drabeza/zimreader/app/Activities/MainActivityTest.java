/*
 * Tests MainActivity's handling of papers published under FirebaseStandIn's "papers" node. Three
 * papers must reach the spinner after "All sources" as Alpha, Beta, Gamma, and reach the drawer
 * and the DBHelper table in reverse order; a sync task with period 1800 must be scheduled. Then
 * one paper is changed and another removed, and the spinner, drawer and table must follow. The
 * removed paper's stories must be gone while a large story list still reads whole, a spinner
 * choice must show that paper, and a destroyed activity must stop listening. A second test checks
 * that a sync frequency of "0" schedules nothing. The static helpers are shared with other test
 * classes.
 */
package com.drabeza.zimreader.app.Activities;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.DrawerItems.CustomUrlPrimaryDrawerItem;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Builds a News paper whose site URL is the feed URL with "feed.xml" cut out, e.g.
     * ".../a/feed.xml" gives ".../a/".
     */
    public static Paper paper(String name, String feedUrl, String favicon) {
        Paper paper = new Paper();
        paper.setName(name);
        paper.setCategory("News");
        paper.setFeedUrl(feedUrl);
        paper.setSiteUrl(feedUrl.replace("feed.xml", ""));
        paper.setFavicon(favicon);
        return paper;
    }

    /** Clicks a drawer entry and starts the activity that it asks for, which must be of the given type. */
    static <T extends Activity> T fromDrawer(DrawerActivity activity, String entry, Class<T> type) throws Exception {
        // Clicks the drawer row with that text; the click only records an intent.
        Screen.click(activity.result.getRecyclerView(), entry);
        Screen.idleUntil(() -> true);
        // Robolectric records started intents without launching them, so the target activity is
        // built by hand from the recorded intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails when the entry launches any other activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static List<String> spinner(DrawerActivity activity) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < activity.spinner.getCount(); i++) {
            entries.add((String) activity.spinner.getItemAtPosition(i));
        }
        return entries;
    }

    /**
     * Each paper as "name siteUrl", in the order getPapers returns them.
     */
    static List<String> papers(DBHelper db) {
        List<String> names = new ArrayList<>();
        for (Paper paper : db.getPapers()) {
            names.add(paper.getName() + " " + paper.getSiteUrl());
        }
        return names;
    }

    @Test
    public void papersReachTheSpinnerTheDrawerAndTheDatabase() throws Exception {
        DatabaseReference papers = FirebaseStandIn.reset().child("papers");
        papers.child("a").setValue(paper("Alpha", "http://127.0.0.1:9/a/feed.xml", "http://127.0.0.1:9/a.png"));
        // Beta and Gamma have no favicon, so only Alpha's icon URL is checked below.
        papers.child("b").setValue(paper("Beta", "http://127.0.0.1:9/b/feed.xml", null));
        papers.child("c").setValue(paper("Gamma", "http://127.0.0.1:9/c/feed.xml", null));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.openDrawer();
        Screen.idleUntil(() -> true);

        assertEquals(Arrays.asList("All sources", "Alpha", "Beta", "Gamma"), spinner(activity));
        assertEquals(Arrays.asList("Home", "Gamma", "Beta", "Alpha", "Settings", "Add paper", "Settings", "Login", "Help"),
                Screen.rows(activity.result.getRecyclerView()));
        // Index 3 is Alpha: Home is 0, Gamma 1, Beta 2. Its icon keeps the favicon URL as given.
        CustomUrlPrimaryDrawerItem alpha = (CustomUrlPrimaryDrawerItem) activity.result.getDrawerItems().get(3);
        assertEquals("http://127.0.0.1:9/a.png", alpha.getIcon().getUri().toString());
        DBHelper db = new DBHelper(activity);
        assertEquals(Arrays.asList("Gamma http://127.0.0.1:9/c/", "Beta http://127.0.0.1:9/b/", "Alpha http://127.0.0.1:9/a/"), papers(db));
        // GcmNetworkManager periods are in seconds, so with no sync_frequency stored the task runs
        // every 1800 s, that is every 30 minutes.
        assertEquals(1800, GcmNetworkManager.getInstance(activity).getScheduledTask("SyncService").getPeriod());

        // Reuses key "a" with a new site URL: the table must update Alpha's row, not add a second
        // one.
        Paper changed = paper("Alpha", "http://127.0.0.1:9/a/feed.xml", null);
        changed.setSiteUrl("http://127.0.0.1:9/alpha/");
        papers.child("a").setValue(changed);
        // Two stories for Beta, which are removed together with it below.
        for (String guid : new String[]{"b1", "b2"}) {
            db.updateFeed(story(guid, "http://127.0.0.1:9/b/feed.xml", "2016-05-02 10:00", ""));
        }
        // 25 stories of 100000 'x' characters each, about 2.5 million characters, more than
        // Android's default 2 MB cursor window holds.
        for (int i = 0; i < 25; i++) {
            db.updateFeed(story("c" + i, "http://127.0.0.1:9/c/feed.xml", "2016-05-01 10:00", new String(new char[100000]).replace('\0', 'x')));
        }
        papers.child("b").removeValue();
        // Firebase changes reach the table asynchronously, so the test waits until two papers
        // remain.
        Screen.idleUntil(() -> papers(db).size() == 2);
        assertEquals(Arrays.asList("Gamma http://127.0.0.1:9/c/", "Alpha http://127.0.0.1:9/alpha/"), papers(db));
        assertEquals(Arrays.asList("All sources", "Alpha", "Gamma"), spinner(activity));
        assertEquals(Arrays.asList("Home", "Gamma", "Alpha", "Settings", "Add paper", "Settings", "Login", "Help"),
                Screen.rows(activity.result.getRecyclerView()));
        // The removed paper's stories are no longer found, and a list longer than one cursor window reads whole.
        assertNull(db.getFeed("b1"));
        // 25 means exactly the Gamma stories: Beta's b1 and b2 went with their paper.
        assertEquals(25, db.getFeeds().size());

        // Selecting by name, as the spinner does, must put a fragment for that paper in
        // frame_container.
        activity.updateSpinner("Gamma");
        Screen.idleUntil(() -> true);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        assertEquals("Gamma", ((Paper) shown.getArguments().getParcelable("paper")).getName());

        // A destroyed activity follows neither the papers nor the refresh messages.
        controller.pause().stop().destroy();
        // Delta would appear in the spinner if the papers listener outlived destroy.
        papers.child("d").setValue(paper("Delta", "http://127.0.0.1:9/d/feed.xml", null));
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(DBHelper.REFRESH_ACTION).putExtra(DBHelper.MESSAGE, DBHelper.REFRESH_MAIN));
        Screen.idleUntil(() -> true);
        assertEquals(Arrays.asList("All sources", "Alpha", "Gamma"), spinner(activity));
    }

    /**
     * Puts the guid in every text argument of the constructor and null in the fourth, then ties
     * the story to a feed by its feed URL.
     */
    private static RSSItem story(String guid, String feedUrl, String date, String content) {
        RSSItem story = new RSSItem(guid, guid, guid, null, guid);
        story.setSiteID(feedUrl);
        story.setDateString(date);
        story.setContent(content);
        return story;
    }

    @Test
    public void aSyncFrequencyOfZeroSchedulesNothing() {
        FirebaseStandIn.reset();
        // commit() writes synchronously, so the value is in place before the activity is built and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("sync_frequency", "0").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(GcmNetworkManager.getInstance(activity).getScheduledTask("SyncService"));
    }
}
