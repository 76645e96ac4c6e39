package com.telvira.xiaojuzi.utils;

import android.util.Log;

/**
 * The app's logger; passes straight through to android.util.Log.
 */
public class HanlinLog {

    /**
     * Debug level; the tag and message go to Log.d unchanged.
     */
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
