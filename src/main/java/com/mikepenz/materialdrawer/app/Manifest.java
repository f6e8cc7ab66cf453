package com.mikepenz.materialdrawer.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    /**
     * Permission names kept as string constants for use in code.
     */
    public static final class permission {
        /**
         * Permission required to recieve push notifications
         */
        public static final String C2D_MESSAGE="com.drabeza.zimreader.app.permission.C2D_MESSAGE";
    }
}
