/*
 * Runs the add-paper flow from MainActivity's drawer under Robolectric against a local HTTP server
 * from Screen.serve. It checks both validation messages, then the not-found message for a page
 * with no feed. Next a real feed must finish the activity with result code 100 and save a Paper.
 * Its name comes from the feed title, its category is "Custom", and its site URL and favicon come
 * from the server's root page. Last, cancel must finish a freshly built activity.
 */
package com.drabeza.zimreader.app.Activities;

import android.widget.EditText;
import android.widget.TextView;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.firebase.database.FirebaseStandIn;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.fromDrawer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddNewSiteActivityTest {

    /**
     * Fills the URL field, taps submit and returns the message label right away. An asynchronous
     * outcome has to be awaited by the caller.
     */
    private static String submit(AddNewSiteActivity activity, String url) {
        ((EditText) activity.findViewById(R.id.txtUrl)).setText(url);
        activity.findViewById(R.id.btnSubmit).performClick();
        return ((TextView) activity.findViewById(R.id.lblMessage)).getText().toString();
    }

    @Test
    public void aFeedUrlIsCheckedReadAndSavedAsAPaper() throws Exception {
        Map<String, String[]> pages = new HashMap<>();
        pages.put("/", new String[]{"text/html", "<html><head><title>Gazette</title><link rel=\"icon\" href=\"/favicon.png\"></head></html>"});
        pages.put("/page.html", new String[]{"text/html", "<html><head><title>Plain page</title></head><body>No feed</body></html>"});
        pages.put("/feed.xml", new String[]{"application/rss+xml", Screen.rss("Local Gazette", Screen.item("A story", 0))});
        HttpServer server = Screen.serve(80, pages);
        try {
            // Reset before MainActivity starts, so papers left by other tests do not show in its
            // drawer.
            FirebaseStandIn.reset();
            AddNewSiteActivity activity = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), "Add paper", AddNewSiteActivity.class);
            assertEquals("Please enter website url", submit(activity, ""));
            assertEquals("Please enter a valid url", submit(activity, "not a url"));
            submit(activity, "http://localhost/page.html");
            TextView message = activity.findViewById(R.id.lblMessage);
            // The feed lookup finishes asynchronously, so the test idles until the label changes
            // instead of reading it at once.
            Screen.idleUntil(() -> message.getText().toString().equals("Rss url not found. Please check the url or try again"));

            submit(activity, "http://localhost/feed.xml");
            // A successful save ends the activity; waiting on isFinishing is the signal that the
            // Paper is stored.
            Screen.idleUntil(activity::isFinishing);
            assertEquals(100, shadowOf(activity).getResultCode());
            Paper paper = new DBHelper(activity).getPaper("http://localhost/feed.xml");
            assertEquals("Local Gazette", paper.getName());
            assertEquals("Custom", paper.getCategory());
            assertEquals("http://127.0.0.1/", paper.getSiteUrl());
            assertEquals("http://127.0.0.1/favicon.png", paper.getFavicon());
        } finally {
            // In finally, so a failed assertion does not leave port 80 bound for later tests.
            server.stop(0);
        }
        // Built directly rather than from the drawer, because cancelling needs neither the server
        // nor MainActivity.
        AddNewSiteActivity cancelled = Robolectric.buildActivity(AddNewSiteActivity.class).setup().get();
        cancelled.findViewById(R.id.btnCancel).performClick();
        assertTrue(cancelled.isFinishing());
    }
}
