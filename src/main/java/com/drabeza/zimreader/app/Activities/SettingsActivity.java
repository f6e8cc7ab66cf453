/*
 * Inflates R.xml.preferences into the screen with addPreferencesFromResource. PreferenceActivity
 * then saves each edit itself, so no save code is needed here.
 */
package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.drabeza.zimreader.app.R;

/**
 * Edits the preferences that the app reads through PreferenceManager.getDefaultSharedPreferences.
 */
public class SettingsActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
