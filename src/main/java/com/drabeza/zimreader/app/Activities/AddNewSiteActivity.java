/*
 * Fills the activity's whole content area with an AddNewSiteFragment made with a null argument,
 * and does nothing else itself.
 */
package com.drabeza.zimreader.app.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drabeza.zimreader.app.Fragment.AddNewSiteFragment;

public class AddNewSiteActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace, not add: on recreation the restored fragment is swapped for a new one rather
        // than stacked under it.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, AddNewSiteFragment.newInstance(null))
                .commit();
    }
}
