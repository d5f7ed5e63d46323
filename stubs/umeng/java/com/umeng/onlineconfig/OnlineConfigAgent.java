/*
 * Stand-in for the Umeng online-config SDK: no config service can be reached here, so the
 * parameters are those held in the preferences file "umeng_online_config" (empty when unset).
 */
package com.umeng.onlineconfig;

import android.content.Context;

public class OnlineConfigAgent {
    public static final String PREFS = "umeng_online_config";
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    /** Nothing to fetch: the held parameters stay as they are. */
    public void updateOnlineConfig(Context context) {
    }

    public void setDebugMode(boolean debug) {
    }

    public String getConfigParams(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }
}
