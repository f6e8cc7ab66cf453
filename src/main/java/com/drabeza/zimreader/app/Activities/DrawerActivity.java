/*
 * Hosts the navigation drawer, a source spinner and a fragment container, and ListRSSItemsActivity
 * extends it. onCreate builds the drawer from fixed entries, then listens to the Firebase "papers"
 * node. For each paper delivered, it appends the paper to two parallel lists, inserts it into the
 * drawer under Home, adds it to the spinner and saves it through DBHelper. Choosing a spinner
 * entry swaps in an RSSListFragment for that paper, or for all sources at position 0. A paper
 * clicked in the drawer is routed through updateSpinner to the same path. The drawer must exist
 * before the Firebase listener is attached, and onDestroy detaches both that listener and the
 * broadcast receiver.
 */
package com.drabeza.zimreader.app.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.drabeza.zimreader.app.Core.DBHelper;
import com.drabeza.zimreader.app.Core.Paper;
import com.drabeza.zimreader.app.Core.SpinnerAdapter;
import com.drabeza.zimreader.app.CustomApplication;
import com.drabeza.zimreader.app.DrawerItems.CustomUrlPrimaryDrawerItem;
import com.drabeza.zimreader.app.Fragment.RSSListFragment;
import com.drabeza.zimreader.app.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class DrawerActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    protected CoordinatorLayout coordinatorLayout;
    protected Bundle savedInstanceState;
    public static boolean drawerOpened = false;
    protected Toolbar toolbar;
    /**
     * Built by loadDrawer; the Firebase callbacks, openDrawer, onBackPressed and
     * onSaveInstanceState all dereference it.
     */
    protected Drawer result = null;
    public Spinner spinner;
    private DatabaseReference mDatabase;
    private String TAG = "DRAWERACTIVITY";
    /**
     * SharedPreferences key for the flag that records the drawer hint snackbar has already been
     * shown once.
     */
    private String TOOLBAR_LESSON = "toolbar_lesson";
    /**
     * True only between onResume and onPause, so the broadcast receiver can tell whether this
     * screen is in the foreground.
     */
    protected boolean live = false;
    /**
     * Parallel to paperIds: index i in both lists refers to the same Firebase child, which lets
     * the change and remove callbacks find a paper by its key.
     */
    List<Paper> papers = new ArrayList<>();
    /**
     * Entry 0 is always "All sources"; every later entry is a paper name in delivery order, so
     * spinner position p matches papers index p - 1.
     */
    SpinnerAdapter spinnerAdapter = new SpinnerAdapter();
    ArrayList<String> paperIds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sample_custom_container_dark_toolbar);
        this.spinner = (Spinner) findViewById(R.id.spinner_sources);

        this.savedInstanceState = savedInstanceState;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);


        // Set a Toolbar to replace the ActionBar.

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Paired with the unregisterReceiver call in onDestroy; only local broadcasts with the
        // action "refresh" reach mMessageReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("refresh"));
        spinnerAdapter.setContext(this);
        spinner.setAdapter(spinnerAdapter);
        // This fixed first entry is what onItemSelected maps to RSSListFragment.newInstance(null).
        spinnerAdapter.addItem("All sources");
        spinnerAdapter.notifyDataSetChanged();

        // The selection listener is attached on a later turn of the UI message queue instead of
        // right away; once attached, every selection change goes through onItemSelected.
        spinner.post(new Runnable() {
            public void run() {
                spinner.setOnItemSelectedListener(DrawerActivity.this);
            }
        });
        // Must run before the query listener below is attached, because onChildAdded inserts into
        // result and would fail if the drawer did not exist yet.
        loadDrawer(toolbar, savedInstanceState);


        mDatabase = FirebaseDatabase.getInstance().getReference();
        // With orderByKey, onChildAdded fires first for each existing paper in key order and then
        // for papers added later.
        Query papersQuery = mDatabase.child("papers").orderByKey();
        papersQuery.addChildEventListener(childEventListener);
    }

    public void openDrawer() {
        result.openDrawer();
    }

    private void loadDrawer(Toolbar toolbar, Bundle savedInstanceState) {

        // Gives the drawer library an image loader so that CustomUrlPrimaryDrawerItem icons built
        // from favicon URLs are fetched by Picasso; both placeholder methods return null, so no
        // library placeholder drawable is supplied.
        DrawerImageLoader.init(new DrawerImageLoader.IDrawerImageLoader() {
            @Override
            public void set(ImageView imageView, Uri uri, Drawable placeholder) {
                Picasso.with(imageView.getContext()).load(uri).placeholder(placeholder).into(imageView);
            }

            @Override
            public void cancel(ImageView imageView) {
                Picasso.with(imageView.getContext()).cancelRequest(imageView);
            }

            @Override
            public Drawable placeholder(Context ctx) {
                return null;
            }

            @Override
            public Drawable placeholder(Context ctx, String tag) {
                return null;
            }
        });

        ArrayList<IDrawerItem> drawerItems = new ArrayList<IDrawerItem>();

        // The local database is consulted once, at build time: the Bookmarks entry appears only if
        // bookmarks existed when the drawer was built.
        DBHelper db = new DBHelper(this);

        // Identifiers are the keys onItemClick dispatches on: 100 Home, 200 Bookmarks, 38 add
        // paper, 20 settings, 23 login, 24 logout, 61 help.
        drawerItems.add(new PrimaryDrawerItem()
                .withName("Home").withIcon(FontAwesome.Icon.faw_home).withIdentifier(100));

        if(db.hasBookmarks()) {
            drawerItems.add(new PrimaryDrawerItem()
                    .withName("Bookmarks").withIcon(FontAwesome.Icon.faw_bookmark_o).withIdentifier(200));
        }
        db.close();
        drawerItems.add(new SectionDrawerItem().withName(R.string.drawer_item_settings_section));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.drawer_item_add_paper).withIcon(com.mikepenz.fontawesome_typeface_library.FontAwesome.Icon.faw_plus_circle).withIdentifier(38));
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.drawer_item_settings).withIcon(com.mikepenz.fontawesome_typeface_library.FontAwesome.Icon.faw_cog).withIdentifier(20));

        // getUid is null when no Firebase user is signed in, so exactly one of login (23) or
        // logout (24) is added.
        if(this.getUid() == null) {
            drawerItems.add(new SecondaryDrawerItem().withName(R.string.drawer_item_login).withIcon(com.mikepenz.fontawesome_typeface_library
                    .FontAwesome.Icon.faw_lock).withIdentifier(23));
        }else{
            drawerItems.add(new SecondaryDrawerItem().withName(R.string.drawer_item_logout).withIcon(com.mikepenz.fontawesome_typeface_library
                    .FontAwesome.Icon.faw_lock).withIdentifier(24));
        }
        drawerItems.add(new SecondaryDrawerItem().withName(R.string.drawer_item_help).withIcon(FontAwesome.Icon.faw_question_circle).withIdentifier(61));

        this.result = new DrawerBuilder(this)
                .withRootView(R.id.drawer_container)
                .withToolbar(toolbar)
                .withDrawerItems(drawerItems)
                .withSavedInstance(savedInstanceState)
                .withOnDrawerListener(new Drawer.OnDrawerListener() {

                    @Override
                    public void onDrawerOpened(View drawerView) {
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {

                        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(DrawerActivity.this);
                        // The hint is shown only on the first drawer close. The flag is then
                        // written with commit, which writes synchronously, so later closes skip
                        // it.
                        if (!settings.getBoolean(TOOLBAR_LESSON, false)) {
                            Snackbar snackbar = Snackbar.make(coordinatorLayout, "Slide from the left to open drawer again", Snackbar.LENGTH_SHORT)
                                    .setAction("OK", new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                        }
                                    });
                            snackbar.show();
                            // remember that the hint has been shown
                            SharedPreferences.Editor editor = settings.edit();
                            editor.putBoolean(TOOLBAR_LESSON, true);
                            editor.commit();
                        }
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }
                })
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Returning false at the end lets the drawer library carry on with its
                        // default handling after each click.
                        if (drawerItem != null) {
                            if (drawerItem instanceof Nameable) {
                            }
                            // Paper entries carry no identifier from this class and are recognised
                            // by their Paper tag. Paper entries with a favicon are
                            // CustomUrlPrimaryDrawerItem, handled in the next branch. SecondaryDrawerItem
                            // extends PrimaryDrawerItem, so it is left to its own branch below.
                            if (drawerItem instanceof PrimaryDrawerItem && !(drawerItem instanceof SecondaryDrawerItem)) {
                                // For example, Home (100) restarts MainActivity, and Bookmarks
                                // (200) opens BookmarkActivity; a paper item has neither
                                // identifier and falls through to its Paper tag.
                                if(drawerItem.getIdentifier() == 100) {
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(in);
                                }else if(drawerItem.getIdentifier() == 200) {
                                    Intent in = new Intent(getApplicationContext(), BookmarkActivity.class);
                                    startActivity(in);
                                }
                                else if (drawerItem.getTag() != null) {
                                    Paper paper = (Paper) drawerItem.getTag();
                                    // Selecting the matching spinner entry is what loads the
                                    // paper's fragment, through onItemSelected.
                                    DrawerActivity.this.updateSpinner(paper.getName());
                                }
                            } else if (drawerItem instanceof CustomUrlPrimaryDrawerItem) {
                                if (drawerItem.getTag() != null) {
                                    Paper paper = (Paper) drawerItem.getTag();
                                    DrawerActivity.this.updateSpinner(paper.getName());
                                }
                            } else if (drawerItem instanceof SecondaryDrawerItem) {
                                if(drawerItem.getIdentifier() == 20) {
                                    Intent in = new Intent(getApplicationContext(), SettingsActivity.class);
                                    startActivity(in);
                                }
                                if(drawerItem.getIdentifier() == 23) {
                                    Intent in = new Intent(getApplicationContext(), SignInActivity.class);
                                    startActivity(in);
                                }
                                // Signing out clears the Firebase user, and returning to
                                // MainActivity gives a fresh drawer whose getUid check then shows
                                // the login entry.
                                if(drawerItem.getIdentifier() == 24) {
                                    FirebaseAuth.getInstance().signOut();
                                    Toast.makeText(DrawerActivity.this, "Sign Out Successful", Toast.LENGTH_LONG).show();
                                    Intent in = new Intent(getApplicationContext(), MainActivity.class);
                                    startActivity(in);
                                }else if (drawerItem.getIdentifier() == 38) {
                                    Intent in = new Intent(getApplicationContext(), AddNewSiteActivity.class);
                                    startActivity(in);
                                } else if (drawerItem.getIdentifier() == 60) {
                                } else if (drawerItem.getIdentifier() == 61) {
                                    Intent in = new Intent(getApplicationContext(), HelpActivity.class);
                                    startActivity(in);
                                }
                            }
                        }
                        return false;
                    }
                })
                .build();


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The drawer writes its own state into the bundle before the activity saves it; the
        // onCreate bundle is passed back through withSavedInstance to restore it.
        super.onSaveInstanceState(result.saveInstanceState(outState));

    }

    @Override
    public void onBackPressed() {
        //handle the back press :D close the drawer first and if the drawer is closed close the activity
        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
        } else {
            super.onBackPressed();
        }
    }

    ChildEventListener childEventListener = new ChildEventListener() {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
            Log.d(TAG, "onChildAdded:" + dataSnapshot.getKey());

            // A new paper has been added, add it to the drawer and the spinner
            Paper paper = dataSnapshot.getValue(Paper.class);
            // The key and the paper are added at the same index, which keeps paperIds and papers
            // aligned.
            paperIds.add(dataSnapshot.getKey());
            papers.add(paper);

            // With no favicon, the paper gets a font icon; with one, a CustomUrlPrimaryDrawerItem
            // gets the URL, which the Picasso loader set up in loadDrawer fetches.
            if (paper.getFavicon() == null) {
                PrimaryDrawerItem item = new PrimaryDrawerItem().withName(paper.getName())
                        .withIcon(FontAwesome.Icon.faw_newspaper_o).withTag(paper);
                // Position 1 is just below Home, so if papers A then B arrive, B ends up at
                // position 1 and A at position 2.
                result.addItemsAtPosition(1, item);
            } else {
                CustomUrlPrimaryDrawerItem item = new CustomUrlPrimaryDrawerItem()
                        .withName(paper.getName()).withIcon(paper.getFavicon()).withTag(paper);
                result.addItemsAtPosition(1, item);
            }

            spinnerAdapter.addItem(paper.getName());
            spinnerAdapter.notifyDataSetChanged();

            DBHelper db = new DBHelper(DrawerActivity.this);
            // Each paper delivered is also saved locally, so DBHelper lookups such as the one in
            // ListRSSItemsActivity can find it.
            db.updatePaper(paper);
            db.close();
        }

        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String previousChildName) {
            Log.d(TAG, "onChildChanged:" + dataSnapshot.getKey());

            Paper newPaper = dataSnapshot.getValue(Paper.class);
            String paperKey = dataSnapshot.getKey();

            // Returns -1 when the key was never delivered through onChildAdded, which leads to the
            // warning branch.
            int paperIndex = paperIds.indexOf(paperKey);

            DBHelper db = new DBHelper(DrawerActivity.this);
            db.updatePaper(newPaper);
            db.close();

            if (paperIndex > -1) {

                // The key is unchanged, so only the papers entry at the same index is replaced,
                // and the two lists stay aligned.
                papers.set(paperIndex, newPaper);
            } else {
                Log.w(TAG, "onChildChanged:unknown_child:" + paperKey);
            }
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            Log.d(TAG, "onChildRemoved:" + dataSnapshot.getKey());

            String paperKey = dataSnapshot.getKey();
            Paper paper = dataSnapshot.getValue(Paper.class);

            int paperIndex = paperIds.indexOf(paperKey);
            if (paperIndex > -1) {
                // Papers fill drawer positions 1 to n in reverse delivery order, so index i sits at n - i.
                result.removeItemByPosition(papers.size() - paperIndex);
                paperIds.remove(paperIndex);
                papers.remove(paperIndex);
                // The spinner entry goes too, so that position p still maps to papers.get(p - 1).
                spinnerAdapter.removeItem(paperIndex + 1);
                spinnerAdapter.notifyDataSetChanged();
                DBHelper db = new DBHelper(DrawerActivity.this);
                db.deletePaper(paper);
                db.close();

            } else {
                Log.w(TAG, "onChildRemoved:unknown_child:" + paperKey);
            }
        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String previousChildName) {
            Log.d(TAG, "onChildMoved:" + dataSnapshot.getKey());
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            Log.w(TAG, "postComments:onCancelled", databaseError.toException());
            Toast.makeText(DrawerActivity.this, "Failed to load comments.",
                    Toast.LENGTH_SHORT).show();
        }
    };

    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extract data included in the Intent
            String message = intent.getStringExtra("MESSAGE");
            if (TextUtils.equals(message, "refresh_activities")) {
                if (live) {
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        // Builds the same papers-by-key query again to detach the listener that onCreate attached.
        mDatabase.child("papers").orderByKey().removeEventListener(childEventListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.live = true;
        CustomApplication.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.live = false;
        CustomApplication.activityPaused();
    }

    /**
     * The argument is passed to getPackageInfo as a package name; the method returns true when the
     * lookup succeeds and false when it throws NameNotFoundException.
     */
    protected boolean isAppInstalled(String uri) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Compares without regard to case against every spinner entry and selects each match in turn,
     * so if names repeat, the last match stays selected. The selection then drives onItemSelected.
     */
    public void updateSpinner(String name) {

        Adapter adapter = this.spinner.getAdapter();

        int count = adapter.getCount();

        for (int i = 0; i < count; i++) {
            String item = (String) adapter.getItem(i);
            if (name.equalsIgnoreCase(item)) {
                this.spinner.setSelection(i);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {


        Fragment fragment = null;
        // Position 0 is "All sources" and gets a fragment with a null paper; for any other
        // position, an offset of one maps it into papers. For example, with papers [A, B],
        // position 2 gives B.
        if (position == 0) {

            fragment = RSSListFragment.newInstance(null);

        } else {

            Paper paper = papers.get(position - 1);
            fragment = RSSListFragment.newInstance(paper);

        }
        showFragment(fragment);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    public void showFragment(Fragment fragment) {

        // replace swaps out whatever fragment is in frame_container.
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commit();
    }

    /**
     * Returns null when no Firebase user is signed in; loadDrawer relies on this to choose between
     * the login and logout entries.
     */
    public String getUid() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser() ;
        String uid = null;
        if(user != null) {
            uid = user.getUid();
        }
        return  uid;
    }
}
