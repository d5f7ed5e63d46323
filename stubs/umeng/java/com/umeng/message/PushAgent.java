/*
 * Stand-in for the Umeng push SDK (2.x API): no push service can be reached here. Registration
 * hands out a device token made once per install and kept in the app's preferences.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;
    private final Context mContext;
    private boolean mEnabled;

    private PushAgent(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent(context);
        }
        return sInstance;
    }

    public void setDebugMode(boolean debug) {
    }

    public void onAppStart() {
    }

    /** Turns push on and reports the device token to the callback. */
    public void enable(IUmengRegisterCallback callback) {
        mEnabled = true;
        if (callback != null) {
            callback.onRegistered(getRegistrationId());
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public String getRegistrationId() {
        return UmengRegistrar.getRegistrationId(mContext);
    }
}
