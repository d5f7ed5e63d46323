/*
 * Holds one fixed stretch of recording, with start and end in epoch milliseconds plus an int type;
 * the time shaft maps start and end to x positions and fills the band between them.
 */
package com.dranovan.android.widget;

/**
 * One recorded stretch on the playback time shaft, in milliseconds.
 */
public class TimerShaftRegionItem {
    private final long startTime;
    private final long endTime;
    private final int type;

    public TimerShaftRegionItem(long startTime, long endTime, int type) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.type = type;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getType() {
        return type;
    }
}
