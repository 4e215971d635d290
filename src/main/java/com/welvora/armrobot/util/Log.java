package com.welvora.armrobot.util;

/**
 * The app's log, written to android.util.Log under one tag.
 */
public class Log {

    /**
     * One tag for every message, so the app's whole log can be filtered at once.
     */
    private static final String TAG = "ArmRobot";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }
}
