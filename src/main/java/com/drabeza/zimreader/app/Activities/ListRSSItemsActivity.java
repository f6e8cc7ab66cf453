/*
 * Extends DrawerActivity to open straight onto one paper's RSS list. After the parent builds the
 * drawer and spinner, it reads the paper from the "paper" parcelable extra, falls back to a
 * DBHelper lookup by the "id" extra, and shows an RSSListFragment for it. showFragment(Paper)
 * overloads the parent's showFragment(Fragment) and does the same replacement in frame_container.
 */
package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Fragment.RSSListFragment;
import com.drabeza.zimreader.app.R;

public class ListRSSItemsActivity extends DrawerActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns null when the intent carries no "paper" extra, which leads to the database
        // lookup below.
        Paper paper = getIntent().getParcelableExtra("paper");
        // FooterView and SiteHeaderView pass the paper's feed URL under "id" instead.
        if (paper == null) {
            paper = new DBHelper(this).getPaper(getIntent().getStringExtra("id"));
        }
        showFragment(paper);
    }

    public void showFragment(Paper paper) {
        RSSListFragment fragment = RSSListFragment.newInstance(paper);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }
}
