package com.drabeza.zimreader.app.Activities;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;

import com.drabeza.zimreader.app.Fragment.RSSListFragment;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.firebase.database.FirebaseStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RSSListFragmentTest {
    /**
     * Path to {content type, body}; the server handler reads this map on every request, so puts
     * and removes made mid-test change the next response without a restart.
     */
    private final Map<String, String[]> pages = new HashMap<>();
    private HttpServer server;
    /**
     * Captured when the test instance is built, before any test changes the default, so stop() can
     * put it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void stop() {
        // Every test assigns server, even the one that fetches nothing, so this call has a server
        // to stop.
        server.stop(0);
        Locale.setDefault(locale);
    }

    /** MainActivity with one paper, whose feed is served, chosen in the spinner. */
    private MainActivity open(String feed) throws Exception {
        pages.put("/feed.xml", new String[]{"application/rss+xml", feed});
        // Port 0 lets the system pick a free port; the feed URL is then built from the port
        // actually bound.
        server = Screen.serve(0, pages);
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
        // Leaves exactly one paper, "Daily", whose feed URL is the one just served.
        FirebaseStandIn.reset().child("papers").child("daily").setValue(paper("Daily", url, null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 1 picks the registered paper, which makes the fragment fetch and list its feed.
        activity.spinner.setSelection(1);
        return activity;
    }

    private static List<String> rows(MainActivity activity) {
        return Screen.rows((RecyclerView) activity.findViewById(R.id.recyclerview));
    }

    @Test
    public void aPaperFetchesItsFeedListsItAndSharesIt() throws Exception {
        // The feed's English dates are read on a French device too.
        Locale.setDefault(Locale.FRENCH);
        // Expected header for the item 120 hours old: 120 × 3,600,000 ms is five days back,
        // formatted "dd MMMM" in English while the default locale is French.
        String older = new SimpleDateFormat("dd MMMM", Locale.ENGLISH).format(new Date(System.currentTimeMillis() - 120 * 3600000L));
        // Items are given oldest, newest, then middle, so the expected rows show the list sorting
        // newest first under one date header per day.
        MainActivity activity = open(Screen.rss("Daily", Screen.item("Old story", 120), Screen.item("New story", 0),
                Screen.item("Last night", 24)));
        // Six rows are three date headers plus three items.
        Screen.idleUntil(() -> rows(activity).size() == 6);
        assertEquals(Arrays.asList("Today",
                "New story | Today | http://example.com/New-story | Daily | About New story",
                "Yesterday",
                "Last night | Yesterday | http://example.com/Last-night | Daily | About Last night",
                older,
                "Old story | " + older + " | http://example.com/Old-story | Daily | About Old story"), rows(activity));

        // The new feed adds "Newer story" and repeats "New story"; after refresh seven rows (six
        // plus one) and a single "Newer story" row show the new item is added and the repeat is
        // not duplicated.
        pages.put("/feed.xml", new String[]{"application/rss+xml", Screen.rss("Daily", Screen.item("Newer story", 0),
                Screen.item("New story", 0))});
        RSSListFragment fragment = (RSSListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        fragment.onRefresh();
        Screen.idleUntil(() -> rows(activity).size() == 7);
        assertEquals(1, rows(activity).stream().filter(row -> row.startsWith("Newer story")).count());

        activity.findViewById(R.id.share_menu).performClick();
        Intent shared = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // "1. New" matches either of the two newest titles; items 3 and 4 and the closing " from
        // Daily " line fix the numbering order of the rest.
        assertTrue(text, text.startsWith("1. New") && text.contains("\n3. Last night\n4. Old story\n\n from Daily "));

        activity.findViewById(R.id.visit_site_menu).performClick();
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        // The visit intent carries the site URL of the Parcelable "paper" argument the fragment
        // was given.
        assertEquals(fragment.getArguments().<com.drabeza.zimreader.app.Core.Paper>getParcelable("paper").getSiteUrl(),
                visit.getDataString());

        // With the path gone the server answers 404 with no body, and the next refresh must end in
        // the "Loading failed" dialog.
        pages.remove("/feed.xml");
        fragment.onRefresh();
        Screen.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Loading failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }

    @Test
    public void anAtomFeedIsListedWithItsDates() throws Exception {
        // The third entry's published date is replaced by "soon", which is not a date; the
        // "+02:00" entry is zero hours old, so it is still today despite its offset.
        MainActivity activity = open(Screen.atom("Daily", Screen.entry("Zulu entry", 24, "Z", "Body one"),
                Screen.entry("Offset entry", 0, "+02:00", "Body two"), Screen.entry("Undated", 0, "Z", "Body three")
                        .replaceAll("<published>.*</published>", "<published>soon</published>")));
        Screen.idleUntil(() -> rows(activity).size() == 6);
        // The undated entry gets a header with no text, which Screen.rows flattens to "", and its
        // own row has no date field.
        assertEquals(Arrays.asList("Today", "Offset entry | Today | http://example.com/Offset-entry | Daily | Body two",
                "Yesterday", "Zulu entry | Yesterday | http://example.com/Zulu-entry | Daily | Body one",
                "", "Undated | http://example.com/Undated | Daily | Body three"), rows(activity));
    }

    @Test
    public void allSourcesShowsTheEmptyRowUntilARefreshBroadcast() throws Exception {
        // Assigned only so stop() has a server to stop; no page is served in this test.
        server = Screen.serve(0, pages);
        FirebaseStandIn.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.idleUntil(() -> true);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Clicking the first row of the initial list opens the drawer; drawing the window each
        // pass lets the drawer finish moving so isDrawerOpen becomes true.
        list.getChildAt(0).performClick();
        Screen.idleUntil(() -> Screen.drawn(activity).result.isDrawerOpen());

        DBHelper db = new DBHelper(activity);
        // The row shown later comes from the item stored directly in the database below; no server
        // in this test answers on port 9.
        db.updatePaper(paper("Daily", "http://127.0.0.1:9/feed.xml", null));
        RSSItem item = new RSSItem("Stored story", "http://example.com/s", "About it", null, "http://example.com/s");
        item.setSiteID("http://127.0.0.1:9/feed.xml");
        // Shown as the "01 May" header and date in the expected rows.
        item.setDateString("2016-05-01 10:00");
        db.updateFeed(item);
        // REFRESH_ACTIVITIES makes the open list reload from the database, giving one header row
        // and one item row.
        Intent refresh = new Intent(DBHelper.REFRESH_ACTION).putExtra(DBHelper.MESSAGE, DBHelper.REFRESH_ACTIVITIES);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(refresh);
        Screen.idleUntil(() -> rows(activity).size() == 2);
        assertEquals(Arrays.asList("01 May", "Stored story | 01 May | http://example.com/s | Daily | About it"), rows(activity));
        activity.findViewById(R.id.share_menu).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).startsWith("1. Stored story\n... "));
        activity.findViewById(R.id.visit_site_menu).performClick();
        // For this list the visit menu starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // putExtra replaces MESSAGE on the same intent; REFRESH_MAIN must end in the activity
        // being destroyed.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(refresh.putExtra(DBHelper.MESSAGE, DBHelper.REFRESH_MAIN));
        Screen.idleUntil(() -> true);
        assertTrue(activity.isDestroyed());
    }
}
