/*
 * Reads the screen orientation from the system-wide Resources configuration, not an activity's.
 */
package com.drabeza.zimreader.app.utils;

import android.content.res.Resources;

public class SystemUtils {

    public static int getScreenOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }
}
