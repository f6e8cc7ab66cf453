/*
 * Robolectric test that binds each kind of list row to RVAdapter and checks both what it shows and
 * what a click opens. One paper and one stored story are written through DBHelper, read back as
 * items, and wrapped in footer, site header, list header and site rows. Clicks are followed by
 * building the started activity from its intent, and a comment row is bound through
 * CommentViewHolder on its own inflated view.
 */
package com.drabeza.zimreader.app.CustomViews;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.drabeza.zimreader.app.Activities.ListRSSItemsActivity;
import com.drabeza.zimreader.app.Activities.MainActivity;
import com.drabeza.zimreader.app.Comment;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Item;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Core.WebSite;
import com.drabeza.zimreader.app.Fragment.CommentViewHolder;
import com.drabeza.zimreader.app.Fragment.RVAdapter;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.firebase.database.FirebaseStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.paper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RowsTest {
    /**
     * Used both as the paper's feed URL and as the site ID of the story and the WebSite, which
     * links the rows to the stored paper.
     */
    private static final String FEED = "http://127.0.0.1:9/feed.xml";

    @Test
    public void rowsBindAndOpenWhatTheyName() throws Exception {
        FirebaseStandIn.reset();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBHelper db = new DBHelper(activity);
        db.updatePaper(paper("Daily", FEED, null));
        RSSItem stored = new RSSItem("A story", "http://example.com/a", "About it", null, "http://example.com/a");
        stored.setSiteID(FEED);
        stored.setDateString("2016-05-01 10:00");
        db.updateFeed(stored);
        RSSItem story = db.getFeed("http://example.com/a");
        // A second read of the same story, set to SMALL display size, is the row that shows title,
        // date, link, paper and description.
        RSSItem small = db.getFeed("http://example.com/a");
        small.setDisplaySize(RSSItem.SMALL);
        WebSite site = new WebSite("Daily site", "http://127.0.0.1:9/", FEED, "All the news");
        site.setContext(activity);
        site.setID(FEED);

        // With count 0 the site header shows only the name, while count 3 adds "3"; the list
        // header joins the site name and the story date.
        ArrayList<Item> items = new ArrayList<>(Arrays.asList(new FooterView(story), new SiteHeaderView(site, 0),
                new SiteHeaderView(site, 3), new ListHeaderView(site, story), small, site));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.setAdapter(new RVAdapter(items));
        // Rows are laid out on the looper, so the test waits until all six children exist.
        Screen.idleUntil(() -> list.getChildCount() == 6);
        assertEquals(Arrays.asList("More...", "Daily site", "Daily site | 3", "A story | Daily site - 01 May",
                "A story | 01 May | http://example.com/a | Daily | About it", "Daily site | All the news"), Screen.rows(list));

        // Both the footer (row 0) and the site header (row 1) start ListRSSItemsActivity, which
        // lists the stored story under its "01 May" header.
        for (int row : new int[]{0, 1}) {
            list.getChildAt(row).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            ListRSSItemsActivity papers = Robolectric.buildActivity(ListRSSItemsActivity.class, intent).setup().get();
            Screen.idleUntil(() -> true);
            assertEquals(Arrays.asList("01 May", "A story | 01 May | http://example.com/a | Daily | About it"),
                    Screen.rows((RecyclerView) papers.findViewById(R.id.recyclerview)));
        }
        // Row 3, the list header, opens the story, passing its link as "post_url".
        list.getChildAt(3).performClick();
        assertEquals("http://example.com/a", shadowOf(activity).getNextStartedActivity().getStringExtra("post_url"));

        // Inflated against the list for its layout params but not attached, so the list's rows
        // stay as checked above.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_comment, list, false);
        Comment comment = new Comment();
        comment.author = "Reader";
        comment.body = "Well put";
        comment.dateString = "2016-05-01 10:00";
        // The stored date string "2016-05-01 10:00" is shown as "01 May".
        new CommentViewHolder(view).bindToComment(comment);
        assertEquals(Arrays.asList("Reader", "01 May", "Well put"), Screen.texts(view));
    }
}
