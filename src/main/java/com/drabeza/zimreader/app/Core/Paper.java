/*
 * Seven string fields with bean getters and setters. The public no-argument constructor and those
 * accessors are what Firebase's object mapping and DBHelper use. It is also Parcelable, so it can
 * travel in a Bundle; MainActivityTest reads one back as a fragment's "paper" argument. The parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.drabeza.zimreader.app.Core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A news paper as the Firebase "papers" node holds it and as DBHelper stores it, keyed by its
 * feed URL.
 */
public class Paper implements Parcelable {
    private String name;
    private String category;
    private String favicon;
    private String feedUrl;
    private String siteUrl;
    private String frequency;
    private String dateString;

    public Paper() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding, dropping or reordering a field in
     * only one of them shifts every later value into the wrong field.
     */
    protected Paper(Parcel in) {
        name = in.readString();
        category = in.readString();
        favicon = in.readString();
        feedUrl = in.readString();
        siteUrl = in.readString();
        frequency = in.readString();
        dateString = in.readString();
    }

    /**
     * Parcelable requires this field by the name CREATOR; the framework uses it to rebuild single
     * objects and arrays from a parcel.
     */
    public static final Creator<Paper> CREATOR = new Creator<Paper>() {
        @Override
        public Paper createFromParcel(Parcel in) {
            return new Paper(in);
        }

        @Override
        public Paper[] newArray(int size) {
            return new Paper[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString and readString both carry null, so unset fields such as a missing favicon
        // come back as null.
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(favicon);
        dest.writeString(feedUrl);
        dest.writeString(siteUrl);
        dest.writeString(frequency);
        dest.writeString(dateString);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getFavicon() {
        return favicon;
    }

    public void setFavicon(String favicon) {
        this.favicon = favicon;
    }

    public String getFeedUrl() {
        return feedUrl;
    }

    public void setFeedUrl(String feedUrl) {
        this.feedUrl = feedUrl;
    }

    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
