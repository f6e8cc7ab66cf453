/*
 * Tests the story screen and bookmarks, with two stories, "First" and "Second", stored for one
 * paper before each test. The share test opens a story from MainActivity's list and checks the
 * HTML given to the WebView: heading, paper name, body without its first image, and the visit-site
 * link. It then shares through the last card and checks the plain-text ACTION_SEND intent. A story
 * without content must share its description and the app's store page. The bookmark test bookmarks
 * both stories and checks the list order and title. Removing both bookmarks must leave
 * OpenNavBarFragment on screen.
 */
package com.drabeza.zimreader.app.Activities;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Fragment.OpenNavBarFragment;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.firebase.database.FirebaseStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.fromDrawer;
import static com.drabeza.zimreader.app.Activities.MainActivityTest.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsActivityTest {

    @Before
    public void storeTwoStories() {
        // Reset so MainActivity does not pick up papers from other tests.
        FirebaseStandIn.reset();
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        db.updatePaper(paper("Daily", "http://127.0.0.1:9/feed.xml", null));
        for (String title : new String[]{"First", "Second"}) {
            RSSItem item = new RSSItem(title, "http://example.com/" + title, "About " + title, null, "http://example.com/" + title);
            // An image at the start and another at the end; the share test expects the first
            // dropped and the second kept.
            item.setContent("<p><img src=\"http://example.com/lead.png\">" + title + " body<img src=\"http://example.com/more.png\"></p>");
            item.setSiteID("http://127.0.0.1:9/feed.xml");
            // The last minute digit is the title's length: "First" gets 10:05 and "Second" 10:06,
            // so Second is the newer story.
            item.setDateString("2016-05-01 10:0" + title.length());
            db.updateFeed(item);
        }
    }

    /** Taps the story in MainActivity's list and opens the NewsActivity that it starts. */
    private static NewsActivity open(String title) throws Exception {
        // A fresh MainActivity each time, so the list reflects what is stored now.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screen.click((ViewGroup) main.findViewById(R.id.recyclerview), title);
        // The tap only records the intent; the NewsActivity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
        Screen.idleUntil(() -> true);
        return news;
    }

    private static DrawerActivity openBookmarks() throws Exception {
        // Goes through the drawer's "Bookmarks" entry, which must start BookmarkActivity.
        BookmarkActivity bookmarks = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), "Bookmarks", BookmarkActivity.class);
        Screen.idleUntil(() -> true);
        return bookmarks;
    }

    @Test
    public void aStoryShowsAndSharesToAnApp() throws Exception {
        NewsActivity news = open("First");
        WebView webView = news.findViewById(R.id.webview);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        // Heading, then a byline of the paper name and the story's day.
        assertTrue(html, html.contains("<h2 class=\"heading\">First</h2><p class=\"date\">Daily - 01 May</p>"));
        // lead.png is absent: the first image is left out of the body while later images stay.
        assertTrue(html, html.contains("First body") && html.contains("more.png") && !html.contains("lead.png"));
        assertTrue(html, html.contains("<a href=\"http://example.com/First \" class=\"visit_site\">Visit Site</a>"));

        Intent sent = share(news);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("com.whatsapp", sent.getPackage());
        // The shared text carries the story body.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("First body"));

        RSSItem plain = new RSSItem("Plain", "http://example.com/Plain", "Only a description", null, "http://example.com/Plain");
        plain.setSiteID("http://127.0.0.1:9/feed.xml");
        plain.setDateString("2016-05-01 10:09");
        new DBHelper(RuntimeEnvironment.getApplication()).updateFeed(plain);
        // With no content, the text is the description, " ... ", then the store address.
        assertEquals("Only a description ... https://play.google.com/store/apps/details?id=com.drabeza.zimreader.app",
                share(open("Plain")).getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the story's share control, then the Whatsapp card, and returns the intent sent. */
    private static Intent share(NewsActivity news) throws Exception {
        news.findViewById(R.id.share).performClick();
        Screen.idleUntil(() -> true);
        Fragment story = news.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // The share dialog lives in StoryFragment's child fragment manager under the tag
        // "fragment_share_text", not in the activity's.
        RecyclerView cards = story.getChildFragmentManager().findFragmentByTag("fragment_share_text").getView().findViewById(R.id.recyclerview);
        // Cards in the order ShareDialogFragment adds them.
        assertEquals(Arrays.asList("Twitter", "Facebook", "Whatsapp"), Screen.rows(cards));
        Screen.click(cards, "Whatsapp");
        return shadowOf(news).getNextStartedActivity();
    }

    @Test
    public void bookmarkedStoriesAreListedOnceNewestBookmarkFirst() throws Exception {
        // Second is bookmarked before First, so First is the newer bookmark and leads the list
        // below.
        open("Second").findViewById(R.id.bookmark).performClick();
        open("First").findViewById(R.id.bookmark).performClick();
        // A freshly parsed copy of a stored story, as an image download stores it, keeps the bookmark.
        RSSItem fresh = new RSSItem("First", "http://example.com/First", "About First", null, "http://example.com/First");
        fresh.setSiteID("http://127.0.0.1:9/feed.xml");
        fresh.setDateString("2016-05-01 10:05");
        new DBHelper(RuntimeEnvironment.getApplication()).updateThis(fresh);
        DrawerActivity bookmarks = openBookmarks();
        // Each row is title, day, link, paper name and description, newest bookmark first.
        assertEquals(Arrays.asList("First | 01 May | http://example.com/First | Daily | About First",
                "Second | 01 May | http://example.com/Second | Daily | About Second"),
                Screen.rows((ViewGroup) bookmarks.findViewById(R.id.recyclerview)));
        assertEquals("Bookmarked Articles", bookmarks.getSupportActionBar().getTitle());

        // A second tap on each story removes its bookmark.
        open("First").findViewById(R.id.bookmark).performClick();
        open("Second").findViewById(R.id.bookmark).performClick();
        // Built directly, since the drawer route has already been checked.
        bookmarks = Robolectric.buildActivity(BookmarkActivity.class).setup().get();
        Screen.idleUntil(() -> true);
        // With no bookmarks left, the screen shows OpenNavBarFragment instead of a list.
        assertTrue(bookmarks.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof OpenNavBarFragment);
    }
}
