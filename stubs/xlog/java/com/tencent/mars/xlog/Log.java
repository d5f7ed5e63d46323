/*
 * Stand-in for Tencent Mars xlog (com.tencent.mars.xlog.Log): the real one writes through native
 * libraries; this one forwards to android.util.Log.
 */
package com.tencent.mars.xlog;

public class Log {
    private Log() {
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg == null ? "null" : msg);
    }
}
