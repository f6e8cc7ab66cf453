package com.drabeza.zimreader.app;

import android.app.Application;

/**
 * The app's Application; it keeps whether one of the app's activities is on screen.
 */
public class CustomApplication extends Application {
    private static boolean activityVisible;

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
