/*
 * Has no assertions. It seeds FirebaseStandIn's "papers" node from a JSON file, starts
 * MainActivity, opens the drawer, and lists the spinner entries, drawer rows and story rows on
 * standard output. The file path comes from the "papers" system property, or stubs/papers.json
 * when that is unset. Parsing into a JsonObject sets the node from the file's tree as it stands,
 * without mapping it to Paper first.
 */
package com.drabeza.zimreader.app.Activities;

import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.firebase.database.FirebaseStandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;

/**
 * The start (see README): opens MainActivity under Robolectric with the Firebase stand-in seeded
 * from stubs/papers.json, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        // -Dpapers=path picks another file. try-with-resources closes the reader even if parsing
        // fails.
        try (FileReader papers = new FileReader(System.getProperty("papers", "stubs/papers.json"))) {
            FirebaseStandIn.reset().child("papers").setValue(new Gson().fromJson(papers, JsonObject.class));
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openDrawer();
        Screen.idleUntil(() -> true);

        // MainActivity exposes spinner and result to tests in its package, which this class
        // shares.
        Spinner spinner = activity.spinner;
        System.out.println("Spinner:");
        for (int i = 0; i < spinner.getCount(); i++) {
            System.out.println("  " + spinner.getItemAtPosition(i));
        }
        System.out.println("Drawer:");
        // Drawer rows are read from the RecyclerView of the drawer held in result.
        for (String row : Screen.rows(activity.result.getRecyclerView())) {
            System.out.println("  " + row);
        }
        System.out.println("List:");
        for (String row : Screen.rows((RecyclerView) activity.findViewById(R.id.recyclerview))) {
            System.out.println("  " + row);
        }
    }
}
