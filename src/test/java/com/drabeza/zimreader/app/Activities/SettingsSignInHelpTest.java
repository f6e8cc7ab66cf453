/*
 * Robolectric tests of the settings, sign-in and help screens, each reached through MainActivity's
 * drawer with MainActivityTest.fromDrawer. Before each test FirebaseStandIn.reset() is called and
 * FirebaseAuth signs out, so every test starts with no user and the drawer's signed-out entries.
 * The settings test changes preferences and then builds a new MainActivity to check what it
 * schedules and enables; the sign-in test follows the intent the sign-in screen starts back into a
 * new MainActivity.
 */
package com.drabeza.zimreader.app.Activities;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;

import com.drabeza.zimreader.app.R;
import com.drabeza.zimreader.app.Screen;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.drabeza.zimreader.app.Activities.MainActivityTest.fromDrawer;
import static com.drabeza.zimreader.app.Activities.MainActivityTest.paper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsSignInHelpTest {

    @Before
    public void signedOut() {
        FirebaseStandIn.reset();
        // Signing out here keeps a user signed in by one test from changing the drawer seen by the
        // next.
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void settingsSetTheSyncPeriodAndPullToRefresh() throws Exception {
        FirebaseStandIn.reset().child("papers").child("daily").setValue(paper("Daily", "http://127.0.0.1:9/feed.xml", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingsActivity settings = fromDrawer(main, "Settings", SettingsActivity.class);
        // Each notification preference key must resolve to a preference on the settings screen.
        for (String key : new String[]{"notifications_new_post", "notifications_new_post_ringtone", "notifications_new_post_vibrate"}) {
            assertEquals(key, settings.findPreference(key).getKey());
        }
        ((ListPreference) settings.findPreference("sync_frequency")).setValue("60");
        ((CheckBoxPreference) settings.findPreference("disable_pull_refresh")).setChecked(true);

        // A fresh MainActivity is built so it reads the preferences just set; "60" minutes becomes
        // a period of 60 × 60 = 3600 seconds for the "SyncService" task.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(3600, GcmNetworkManager.getInstance(main).getScheduledTask("SyncService").getPeriod());
        // Selecting the paper shows its list, whose swipe-to-refresh must be off once
        // "disable_pull_refresh" is checked.
        main.spinner.setSelection(1);
        Screen.idleUntil(() -> true);
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh)).isEnabled());
    }

    @Test
    public void signingInAndOutChangesTheDrawer() throws Exception {
        SignInActivity signIn = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), "Login", SignInActivity.class);
        ((EditText) signIn.findViewById(R.id.email)).setText("reader@example.com");
        // Only the email is filled in, so sign-in must refuse with a toast and leave no current
        // user.
        signIn.findViewById(R.id.sign_in).performClick();
        assertEquals("Please enter your email and password", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        ((EditText) signIn.findViewById(R.id.password)).setText("secret");
        signIn.findViewById(R.id.sign_in).performClick();
        // After a complete sign-in the screen finishes; the MainActivity it started is then built
        // from that intent.
        Screen.idleUntil(signIn::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(signIn).getNextStartedActivity()).setup().get();
        // A signed-in drawer offers "Logout".
        assertTrue(Screen.texts(main.result.getRecyclerView()).contains("Logout"));

        // Logging out leads to a new MainActivity, with a toast, whose drawer offers "Login"
        // again.
        MainActivity after = fromDrawer(main, "Logout", MainActivity.class);
        assertEquals("Sign Out Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(Screen.texts(after.result.getRecyclerView()).contains("Login"));
    }

    @Test
    public void helpShowsTheHelpText() throws Exception {
        HelpActivity help = fromDrawer(Robolectric.buildActivity(MainActivity.class).setup().get(), "Help", HelpActivity.class);
        // The help screen's content shows exactly one text, the help string.
        assertEquals(Arrays.asList(help.getString(R.string.help_text)), Screen.texts(help.findViewById(android.R.id.content)));
    }
}
