/*
 * Thin wrappers over android.util.Log that write under one fixed tag.
 */
package com.dranovan.android.utils;

import android.util.Log;

/**
 * Log lines under one tag.
 */
public class LogUtils {
    private static final String TAG = "DranoVan";

    public static void d(Object msg) {
        // String.valueOf turns null into "null", so any object, null included, can be logged.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    /**
     * Unlike the other methods, this one logs under the caller's tag, not the fixed one.
     */
    public static void w(String tag, Throwable tr) {
        Log.w(tag, tr);
    }
}
