/*
 * SQLite store for the reader with two tables: papers, keyed by feed URL, and feeds (the
 * articles), keyed by guid. Each feed's site column holds the feed URL of its paper. Writes are
 * upserts that check for the key on the same handle and then insert or update. Reads turn cursor
 * rows into Paper and RSSItem objects, and reading feeds also looks up each row's paper and
 * deletes rows whose paper is gone. updatePaper, deletePaper and deleteFeed close the database
 * when done, while the other methods leave it open. The static strings also name the local
 * broadcast and the date format shared with MainActivity and DayHandler.
 */
package com.drabeza.zimreader.app.Core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    private String TAG = "DBHelper";

    // The database version
    private static final int DATABASE_VERSION = 1;

    // The database name
    private static final String DATABASE_NAME = "rssReader";

    //** Feeds Table - columns
    private static final String KEY_ID = "id";
    /**
     * Holds the feed URL of the paper an item belongs to. getFeeds and getAllFeedsFromPaper match
     * it against papers.feed_url.
     */
    private static final String KEY_SITE = "site";
    private static final String KEY_GUID = "guid";
    private static final String KEY_TITLE = "title";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LINK = "link";
    private static final String KEY_RSS_LINK = "rss_link";
    private static final String KEY_IMPORTANCE = "importance";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_PUB_DATE = "pubDate";
    /**
     * Sorted with SQLite datetime(), which reads text like yyyy-MM-dd HH:mm. A value it cannot
     * read becomes NULL and, in the DESC queries, sorts after every dated row.
     */
    private static final String KEY_DATE = "actualDate";
    private static final String KEY_IMG_PATH = "img_path";
    private static final String KEY_IMG_URL = "img_url";
    private static final String KEY_FAVICON_PATH = "fav_path";
    private static final String KEY_FAVICON_URL = "fav_url";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_DESCRIPTION = "description";

    /**
     * Stored as the text "true" while bookmarked and "" after removeBookmark. The bookmark queries
     * match only "true".
     */
    private static final String KEY_BOOKMARK = "bookmark";
    private static final String KEY_BOOKMARK_DATE = "bookmark_date";


    //** Papers Table
    private static final String TABLE_PAPERS = "papers";

    //** Feeds Table
    private static final String TABLE_FEEDS = "feeds";
    private static final String PAPER_ID = "id";
    private static final String PAPER_NAME = "name";
    /**
     * Primary key of papers and the identity used by updatePaper, deletePaper and getPaper.
     */
    private static final String PAPER_FEED_URL = "feed_url";
    private static final String PAPER_SITE_URL = "site_url";
    private static final String PAPER_CATEGORY = "category";
    private static final String PAPER_FAVICON_URL = "favicon_url";
    private static final String PAPER_DATE = "date";
    private static final String PAPER_FREQUENCY = "frequency";

    private Context context;

    public static final String PUSHY_ME_ID ="pushy_me_id";
    public static final String PUSHY_REGISTERED ="pushy_registered";

    /**
     * Extra key of the refresh broadcast. MainActivity compares its value with REFRESH_MAIN.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String REFRESH_ACTIVITIES = "refresh_activities";
    public static final String REFRESH_FRAGMENTS = "refresh_fragments";
    public static final String REFRESH_MAIN = "refresh_main_activities";
    /**
     * Intent action that MainActivity's receiver is registered for.
     */
    public static final String REFRESH_ACTION = "refresh";

    /**
     * Minute-precision format of stored dates. DayHandler writes and reads it in UTC, so a time of
     * 10:30:45 is stored as 10:30.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * The LAN host that loopback addresses are rewritten to; the system property
     * "zimreader.ip" overrides it.
     */
    public static final String CURRENT_IP_ADDRESS = System.getProperty("zimreader.ip", "192.168.1.102");
    /**
     * Built once when the class is initialized. The system property must therefore be set before
     * DBHelper is first used, and later changes do not reach this string.
     */
    public static final String CURRENT_SITE = "http://"+CURRENT_IP_ADDRESS+"/soccer25/";



    /**
     * The context is handed to each RSSItem built in getFeeds.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        //papers
        String CREATE_PAPERS_TABLE = "CREATE TABLE "+
                TABLE_PAPERS + "("
                + PAPER_ID + " TEXT,"
                + PAPER_CATEGORY + " TEXT,"
                + PAPER_FAVICON_URL + " TEXT,"
                + PAPER_FEED_URL + " TEXT PRIMARY KEY,"
                + PAPER_SITE_URL + " TEXT,"
                + PAPER_FREQUENCY + " TEXT,"
                + PAPER_DATE + " TEXT,"
                + PAPER_NAME + " TEXT"+")";


        //Feeds
        String CREATE_FEEDS_TABLE = "CREATE TABLE "+
                TABLE_FEEDS + "("
                + KEY_GUID + " TEXT PRIMARY KEY,"
                + KEY_TITLE + " TEXT,"
                + KEY_LINK + " TEXT,"
                + KEY_IMG_PATH + " TEXT,"
                + KEY_IMG_URL + " TEXT,"
                + KEY_LANGUAGE + " TEXT,"
                + KEY_PUB_DATE + " TEXT,"
                + KEY_DATE + " TEXT,"
                + KEY_SITE + " TEXT,"
                + KEY_CONTENT + " TEXT,"
                + KEY_BOOKMARK + " TEXT,"
                + KEY_BOOKMARK_DATE + " TEXT,"
                + KEY_DESCRIPTION + " TEXT"+")";

        // Every column is TEXT. papers is keyed by feed_url and feeds by guid, so a second insert
        // with an existing key is rejected (insert returns -1); this is why the write methods
        // check for the key first.
        db.execSQL(CREATE_PAPERS_TABLE);
        db.execSQL(CREATE_FEEDS_TABLE);
    }

    // Upgrading Table
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PAPERS);
        // Any version change drops both tables, discarding all papers, feeds and bookmarks before
        // onCreate rebuilds them empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FEEDS);
        // Create tables again
        onCreate(db);
    }


    /*
    * All CRUD(Create, Read / Retrieve, Update / Modify, Delete) Operations
    */

    // Papers Operations //

    //Update / Create Paper
    public void updatePaper(Paper paper)
    {
        // The existence check runs on this same handle before the write. The paper's feed URL
        // decides between insert and update, and the handle is closed on both paths.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(PAPER_NAME, paper.getName());
        values.put(PAPER_CATEGORY, paper.getCategory());
        values.put(PAPER_FEED_URL, paper.getFeedUrl());
        values.put(PAPER_SITE_URL, paper.getSiteUrl());
        values.put(PAPER_FAVICON_URL, paper.getFavicon());
        values.put(PAPER_FREQUENCY, paper.getFrequency());
        values.put(PAPER_DATE, paper.getDateString());
        if (!isPaperExists(db,paper.getFeedUrl())) {
            // Inserting Row
            db.insert(TABLE_PAPERS, null, values);
            db.close(); // Closing database connection
        }
        else {
            // updating row
            db.update(TABLE_PAPERS, values, PAPER_FEED_URL + " = ?",
                    new String[] { String.valueOf(paper.getFeedUrl()) });
            db.close(); // Closing database connection
        }
    }

    // Update / Create Feed
    public void updateFeed(RSSItem feed) {
        // Opens a writable handle and leaves it open after the write.
        SQLiteDatabase db = this.getWritableDatabase();
        updateFeed(feed,db);
    }
    /**
     * All items share one handle and are written one by one, each with its own existence check. An
     * empty list writes nothing.
     */
    public void updateFeeds(List<RSSItem> feeds) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (RSSItem feed:feeds){
            updateFeed(feed,db);
        }
    }
    /**
     * The caller owns db, and it stays open. An item whose guid is already stored is updated in
     * place; otherwise it is inserted.
     */
    public void updateFeed(RSSItem feed, SQLiteDatabase db) {

        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, feed.getTitle());
        values.put(KEY_LINK, feed.getLink());
        values.put(KEY_GUID, feed.getGuid());
        values.put(KEY_PUB_DATE, feed.getPubdate());
        values.put(KEY_DATE, feed.getDateString());
        values.put(KEY_IMG_PATH, feed.getImagePath());
        values.put(KEY_IMG_URL, feed.getImageUrl());
        values.put(KEY_SITE, feed.getSiteID());
        values.put(KEY_DESCRIPTION, feed.getDescription());
        values.put(KEY_CONTENT, feed.getContent());
        // A freshly parsed item carries no bookmark and keeps the stored one.
        if (feed.getBookmark() != null) {
            values.put(KEY_BOOKMARK, feed.getBookmark());
            values.put(KEY_BOOKMARK_DATE, feed.getBookmarkDate());
        }

        // A stored row is matched only by guid, so an item whose guid has changed is inserted as a
        // new row rather than updating the old one.
        if (!isFeedExists(db,feed.getGuid())) {
            // Inserting Row
            db.insert(TABLE_FEEDS, null, values);
        }
        else {
            // updating row
            db.update(TABLE_FEEDS, values, KEY_GUID + " = ?",
                    new String[] { String.valueOf(feed.getGuid()) });
        }
    }

    // Getting All Feeds Of Paper
    public List<RSSItem> getAllFeedsFromPaper(String paper_feed_url) {
        // Returns items whose site equals the given paper feed URL, newest actualDate first. Rows
        // whose paper is missing are deleted by getFeeds rather than returned.
        List<RSSItem> feeds = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FEEDS + " WHERE " + KEY_SITE + " = ?" + " "
                + " ORDER BY datetime(\"" + KEY_DATE + "\") DESC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(paper_feed_url) });
        feeds = getFeeds(cursor);
        return feeds;
    }

    // Getting All feeds
    public List<RSSItem> getFeeds() {
        // Every stored item across all papers, newest actualDate first, filtered through
        // getFeeds(Cursor).
        List<RSSItem> news = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FEEDS + " " + "ORDER BY datetime(\"" + KEY_DATE + "\")" + " DESC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        news = getFeeds(cursor);
        return news;
    }
    /**
     * SQLite reads the double-quoted "true" as a string literal because no column has that name.
     * Results are ordered by bookmark date, most recent first.
     */
    public List<RSSItem> getBookmarkedFeeds() {
        List<RSSItem> news = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FEEDS + " WHERE " + KEY_BOOKMARK + " = " + "\"" + "true" + "\"" + " "
                + " ORDER BY datetime(\"" + KEY_BOOKMARK_DATE + "\") DESC ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        news = getFeeds(cursor);
        return news;
    }
    /**
     * Reading has a side effect: a feed whose site matches no stored paper is deleted instead of
     * returned, once the cursor is closed here.
     */
    public List<RSSItem> getFeeds(Cursor cursor) {
        // Each row costs a getPaper query before the item is built, and rows come back in cursor
        // order. The cursor is closed here, so callers must not use it afterwards.
        List<RSSItem> news = new ArrayList<>();
        // Orphan guids are gathered during the loop and deleted only after the cursor is closed,
        // so no row is removed while the cursor still reads the table.
        List<String> orphans = new ArrayList<>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Paper paper = getPaper(cursor.getString(cursor.getColumnIndex(KEY_SITE)));
                if(paper != null) {
                    RSSItem feed = new RSSItem();
                    feed.setContext(context);
                    // ID and guid are both filled from the guid column.
                    feed.setID(cursor.getString(cursor.getColumnIndex(KEY_GUID)));
                    feed.setTitle(cursor.getString(cursor.getColumnIndex(KEY_TITLE)));
                    feed.setLink(cursor.getString(cursor.getColumnIndex(KEY_LINK)));
                    feed.setGuid(cursor.getString(cursor.getColumnIndex(KEY_GUID)));
                    feed.setDescription(cursor.getString(cursor.getColumnIndex(KEY_DESCRIPTION)));
                    feed.setContent(cursor.getString(cursor.getColumnIndex(KEY_CONTENT)));
                    feed.setPubdate(cursor.getString(cursor.getColumnIndex(KEY_PUB_DATE)));
                    feed.setDateString(cursor.getString(cursor.getColumnIndex(KEY_DATE)));
                    feed.setImagePath(cursor.getString(cursor.getColumnIndex(KEY_IMG_PATH)));
                    feed.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IMG_URL)));
                    feed.setSiteID(cursor.getString(cursor.getColumnIndex(KEY_SITE)));
                    feed.setBookmark(cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK)));
                    feed.setBookmarkDate(cursor.getString(cursor.getColumnIndex(KEY_BOOKMARK_DATE)));
                    feed.setPaper(getPaper(feed.getSiteID()));
                    news.add(feed);
                }
                else{
                    // Feed belongs to no stored paper
                    orphans.add(cursor.getString(cursor.getColumnIndex(KEY_GUID)));
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        // deleteFeed closes the database, which the cursor read from.
        for (String guid : orphans) {
            deleteFeed(guid);
        }

        return news;
    }

    // Getting Single Feed
    public RSSItem getFeed(String feed_guid) {
        // Returns null when no row has this guid or when the row's paper is gone. getFeeds closes
        // the cursor on the first path and this method closes it on the second, so it is closed
        // exactly once.
        RSSItem result = null;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FEEDS + " WHERE "
                + KEY_GUID + " = ?" + " ORDER BY "
                + KEY_TITLE + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(feed_guid) });

        // looping through all rows and adding to list
        if (cursor.getCount()>0) {
            List<RSSItem> data = getFeeds(cursor);
            // Empty when the feed's paper is gone.
            if (data.size() > 0)
                result = data.get(0);
        } else {
            cursor.close();
        }
        return result;
    }

    /**
     * Marks the item with "true" and the current time as a UTC DATE_FORMAT string, then upserts
     * it. An item not yet stored is therefore inserted as a bookmark.
     */
    public void bookmarkFeed(RSSItem feed)
    {
        feed.setBookmark("true");
        Date date = new Date();
        String bookmarkDateString = DayHandler.getDateString(date);
        feed.setBookmarkDate(bookmarkDateString);
        updateFeed(feed);
    }

    /**
     * Empty strings, not null, are written so that updateFeed does not skip the bookmark columns.
     * The stored "" then no longer matches the "true" bookmark queries.
     */
    public void removeBookmark(RSSItem feed)
    {
        feed.setBookmark("");
        feed.setBookmarkDate("");
        updateFeed(feed);
    }

    // Getting Single Paper
    public Paper getPaper(String paper_feed_url) {
        // feed_url is the primary key, so at most one row matches. getPapers closes the cursor, or
        // this method closes it here, and null comes back when nothing matches. A null argument
        // becomes the text "null" through String.valueOf.
        Paper result = null;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAPERS + " WHERE "
                + PAPER_FEED_URL + " = ?" + " ORDER BY "
                + PAPER_NAME + " DESC";
        Log.v(TAG,selectQuery);

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[] { String.valueOf(paper_feed_url) });

        // looping through all rows and adding to list
        if (cursor.getCount()>0) {
            List<Paper> data = getPapers(cursor);
            result = data.get(0);
        } else {
            cursor.close();
        }

        return result;
    }

    // Getting All Papers
    public List<Paper> getPapers() {
        // Papers come back with names in descending order under SQLite's default binary collation,
        // so lowercase initials come before uppercase ones.
        List<Paper> paperList = new ArrayList<Paper>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_PAPERS + " ORDER BY "+ PAPER_NAME + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        paperList = DBHelper.this.getPapers(cursor);

        return paperList;
    }
    /**
     * Reads every row of the cursor and closes it. An empty cursor yields an empty list.
     */
    public List<Paper> getPapers(Cursor cursor) {
        List<Paper> paperList = new ArrayList<Paper>();
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Paper paper = new Paper();

                paper.setName(cursor.getString(cursor.getColumnIndex(PAPER_NAME)));
                paper.setCategory(cursor.getString(cursor.getColumnIndex(PAPER_CATEGORY)));
                paper.setFavicon(cursor.getString(cursor.getColumnIndex(PAPER_FAVICON_URL)));
                paper.setDateString(cursor.getString(cursor.getColumnIndex(PAPER_DATE)));
                paper.setFeedUrl(cursor.getString(cursor.getColumnIndex(PAPER_FEED_URL)));
                paper.setSiteUrl(cursor.getString(cursor.getColumnIndex(PAPER_SITE_URL)));
                paper.setFrequency(cursor.getString(cursor.getColumnIndex(PAPER_FREQUENCY)));

                // Adding data to list
                paperList.add(paper);

            } while (cursor.moveToNext());
        }
        cursor.close();

        return paperList;
    }

    // Deleting Paper
    public void deletePaper(Paper paper) {
        // Only the paper row is removed. Its feeds stay stored until a getFeeds read finds them
        // orphaned and deletes them.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_PAPERS, PAPER_FEED_URL + " = ?",
                new String[] { paper.getFeedUrl() });
        db.close();
    }

    // Deleting Feed
    public void deleteFeed(String guid) {
        // A guid that is not stored deletes no row. The database is closed afterwards in either
        // case.
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_FEEDS, KEY_GUID + " = ?",
                new String[] { guid });
        db.close();
    }

    // Is Exists Paper?
    public boolean isPaperExists(SQLiteDatabase db, String rss_link) {
        // Uses the caller's handle and closes only its cursor, so updatePaper can still write on
        // that handle afterwards.
        String q = "SELECT 1 FROM " + TABLE_PAPERS
                + " WHERE "
                + PAPER_FEED_URL + " = ?";
        Cursor cursor = db.rawQuery(q, new String[]{ String.valueOf(rss_link) });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    // Is Exists Feed?
    public boolean isFeedExists(SQLiteDatabase db, String item_guid) {
        // Same check as isPaperExists, on the feeds table. updateFeed calls it on its own handle
        // just before writing.
        String q = "SELECT 1 FROM " + TABLE_FEEDS
                + " WHERE "
                + KEY_GUID + " = ?";
        Cursor cursor = db.rawQuery(q, new String[]{ String.valueOf(item_guid) });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    // Is Exists Feed?
    public boolean isFeedExists(String item_guid) {
        // Opens its own readable handle and leaves it open, for callers that hold no handle.
        SQLiteDatabase db = this.getReadableDatabase();
        String q = "SELECT 1 FROM " + TABLE_FEEDS
                + " WHERE "
                + KEY_GUID + " = ?";
        Cursor cursor = db.rawQuery(q, new String[]{ String.valueOf(item_guid) });
        boolean exists = (cursor.getCount() > 0);
        cursor.close();
        return exists;
    }

    //Update This: Update Feed Or Paper Or Whatever

    public void updateThis(Object o)
    {
        // Dispatches on the runtime type. An ArrayList is walked recursively, so nested lists
        // work; other List types, null and any other object are ignored.
        if (o instanceof Paper)
        {
            updatePaper((Paper)o);
        }
        else if(o instanceof RSSItem)
        {
            updateFeed((RSSItem)o);
        }
        else if (o instanceof ArrayList)
        {
            for(int i=0;i<((ArrayList)o).size();i++)
            {
                updateThis(((ArrayList)o).get(i));
            }
        }

    }

    /**
     * True when at least one item row has this site value, whether bookmarked or not.
     */
    public boolean hasSiteFeeds(String siteID)
    {
        boolean hasFeed = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_FEEDS+" WHERE "+KEY_SITE+" = ?";

        Cursor cursor = db.rawQuery(query,new String[]{ String.valueOf(siteID) });
        if(cursor.getCount() > 0){
            hasFeed =true;
        }
        cursor.close();

        return hasFeed;
    }
    /**
     * True when any item row holds the bookmark value "true".
     */
    public boolean hasBookmarks()
    {
        boolean hasBookmark = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM "+TABLE_FEEDS+" WHERE "+KEY_BOOKMARK+" = \""+"true"+"\"";

        Cursor cursor = db.rawQuery(query,new String[]{});
        if(cursor.getCount() > 0){
            hasBookmark = true;
        }
        cursor.close();

        return hasBookmark;
    }

}
