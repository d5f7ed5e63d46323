/*
 * Holds one Otto Bus for the whole process so every component registers with and posts to the same
 * bus.
 */
package com.dranovan.android.utils;

import com.squareup.otto.Bus;

public class BusHelper {
    private static BusHelper singleInstance;
    private Bus mEventBus;

    private BusHelper() {
        mEventBus = new Bus();
    }

    private synchronized static void initOttoHelper() {
        if (singleInstance == null) {
            singleInstance = new BusHelper();
        }
    }

    /**
     * The first call goes through the synchronized initOttoHelper, which checks for null again
     * before creating the instance.
     */
    public static BusHelper getInstance() {
        if (singleInstance == null) {
            initOttoHelper();
        }
        return singleInstance;
    }

    public void register(Object listener) {
        mEventBus.register(listener);
    }

    public void unregister(Object listener) {
        mEventBus.unregister(listener);
    }

    public void post(Object listener) {
        mEventBus.post(listener);
    }
}
