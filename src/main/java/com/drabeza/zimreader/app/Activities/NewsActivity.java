/*
 * Hosts a StoryFragment for the key from the intent and wires the two controls of activity_news.
 * Share is relayed to onShareListener, which the fragment assigns after it is created, so a tap
 * before then does nothing. Bookmark reads the story from DBHelper again on each tap, flips its
 * stored flag and relabels the button. onCreate does the same read once to set the first label.
 * Every DBHelper is opened and closed inside the step that uses it.
 */
package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.RSSItem;
import com.drabeza.zimreader.app.Fragment.StoryFragment;
import com.drabeza.zimreader.app.R;

/**
 * Shows the story whose guid comes as "post_url", with controls to share and bookmark it.
 */
public class NewsActivity extends AppCompatActivity {

    /**
     * Set by StoryFragment; the share control runs it.
     */
    public View.OnClickListener onShareListener;
    private String postUrl;
    private Button bookmarkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        postUrl = getIntent().getStringExtra("post_url");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, StoryFragment.newInstance(postUrl))
                .commit();

        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until the fragment assigns it; a tap in that window is dropped.
                if (onShareListener != null) {
                    onShareListener.onClick(v);
                }
            }
        });
        bookmarkButton = (Button) findViewById(R.id.bookmark);
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBHelper db = new DBHelper(NewsActivity.this);
                // Read afresh on every tap, so the toggle starts from the stored flag, not from a
                // copy kept since onCreate.
                RSSItem item = db.getFeed(postUrl);
                if (isBookmarked(item)) {
                    db.removeBookmark(item);
                } else {
                    db.bookmarkFeed(item);
                }
                showBookmark(item);
                db.close();
            }
        });
        // Sets the label before any tap, so a story bookmarked earlier opens as "Remove bookmark".
        DBHelper db = new DBHelper(this);
        showBookmark(db.getFeed(postUrl));
        db.close();
    }

    private static boolean isBookmarked(RSSItem item) {
        // The flag is a string: only exactly "true" counts, so null or any other value reads as
        // not bookmarked.
        return "true".equals(item.getBookmark());
    }

    private void showBookmark(RSSItem item) {
        bookmarkButton.setText(isBookmarked(item) ? "Remove bookmark" : "Bookmark");
    }
}
