package com.dranovan.android.common;

import android.content.Context;

/**
 * Shared constants of the timer screens, the device error text, and the server setting.
 */
public class Config {
    /** Days in the order Monday .. Sunday, as the weekly timers show them. */
    public static final String[] WEEKS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    /** Day names in the same order, used by the smart clocks. */
    public static final String[] WEEKS_1 = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
    /** The two kinds of i8 timer: 0 one-shot, 1 weekly. */
    public static final String[] I8_TIMER_TYPE = {"One-time timer", "Weekly timer"};
    /** The cycles of an i8plus smart clock: 0 once, 1 weekly, 2 hourly. */
    public static final String[] I8PLUS_CLOCK_TYPE = {"Once", "Weekly", "Hourly"};
    /** The hour cycles of an hourly clock: 1, 2, 3, 4, 6, 8 and 12 hours. */
    public static final String[] HOUR_CYCLE_CLOCKS = {"Every hour", "Every 2 hours", "Every 3 hours",
            "Every 4 hours", "Every 6 hours", "Every 8 hours", "Every 12 hours"};

    /** System property that points every server URL of the app at another host (scheme://host[:port]). */
    public static final String SERVER_PROPERTY = "dranovan.server";

    /** The device's error code as text. */
    public static String parserErrorCode(Context context, int code) {
        return PlugResultCode.getCodeString(code);
    }

    /**
     * The given URL, or, when the server property is set, the same path on that host.
     */
    public static String host(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }
}
