package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;

import com.drabeza.zimreader.app.Fragment.BookmarkFragment;

public class BookmarkActivity extends DrawerActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DrawerActivity hides the title; here it shows the one BookmarkFragment sets.
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        showFragment(BookmarkFragment.newInstance(0));
    }
}
