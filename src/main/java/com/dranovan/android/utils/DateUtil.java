package com.dranovan.android.utils;

import java.util.Calendar;

public class DateUtil {

    /** Now, in milliseconds. */
    public static long getUnixTimeByCalendar() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Whether the sockets in the hex mask hubs (bit 0 is socket 1) are each named in names; a socket
     * with no name there is reported in the log.
     */
    public static boolean compareHubs(String hubs, java.util.List<String> names) {
        int mask = Integer.parseInt(hubs, 16);
        boolean all = true;
        for (int i = 0; i < 6; i++) {
            if ((mask & (1 << i)) != 0 && (names == null || names.size() <= i || names.get(i) == null)) {
                LogUtils.w("socket " + (i + 1) + " has no name");
                all = false;
            }
        }
        return all;
    }

    /** Milliseconds from start to end. */
    public static long getUnixTimeGap(long start, long end, String unit) {
        return end - start;
    }
}
