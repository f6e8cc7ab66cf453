/*
 * Callback interface whose single method, onSync, takes no arguments and returns nothing.
 */
package com.drabeza.zimreader.app;

public interface OnSyncListener {
    void onSync();
}
