/*
 * Stand-in for the Bugtags SDK (a bug-report service that can't be reached here): the activity
 * hooks it is called from, doing nothing.
 */
package com.bugtags.library;

import android.app.Activity;
import android.view.MotionEvent;

public class Bugtags {

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }
}
