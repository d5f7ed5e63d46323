/*
 * Stand-in for the Ezviz SDK's LogUtil (com.videogo.util): logcat lines with a tag.
 */
package com.videogo.util;

import android.util.Log;

public class LogUtil {

    public static void errorLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debugLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void infoLog(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
