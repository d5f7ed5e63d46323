/*
 * Stand-in for the Ezviz SDK's SDCardUtil (com.videogo.util): whether external storage is mounted
 * and writable, and the bytes free on it.
 */
package com.videogo.util;

import android.os.Environment;

import java.io.File;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        File dir = Environment.getExternalStorageDirectory();
        return dir != null && (dir.isDirectory() || dir.mkdirs()) && dir.canWrite();
    }

    public static long getSDCardRemainSize() {
        File dir = Environment.getExternalStorageDirectory();
        return dir == null ? 0 : dir.getUsableSpace();
    }
}
