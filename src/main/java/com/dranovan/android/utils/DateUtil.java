package com.dranovan.android.utils;

import java.util.Calendar;

public class DateUtil {

    /** Now, in milliseconds. */
    public static long getUnixTimeByCalendar() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /** Milliseconds from start to end. */
    public static long getUnixTimeGap(long start, long end, String unit) {
        return end - start;
    }
}
