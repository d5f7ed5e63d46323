/*
 * Stand-in for the Umeng analytics SDK (the served jar needs Umeng's common SDK, whose classes fail
 * the JVM's bytecode verifier): no analytics service is reached here; it counts the pages shown.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    private static int sResumed;

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static synchronized void onResume(Context context) {
        sResumed++;
    }

    public static synchronized void onPause(Context context) {
        sResumed--;
    }
}
