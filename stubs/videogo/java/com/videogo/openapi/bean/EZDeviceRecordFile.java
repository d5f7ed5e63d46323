/*
 * Stand-in for the Ezviz SDK's EZDeviceRecordFile (com.videogo.openapi.bean): one recording on a
 * camera's SD card.
 */
package com.videogo.openapi.bean;

import java.util.Calendar;

public class EZDeviceRecordFile {
    private final Calendar startTime = Calendar.getInstance();
    private final Calendar stopTime = Calendar.getInstance();

    public EZDeviceRecordFile(long startMillis, long stopMillis) {
        startTime.setTimeInMillis(startMillis);
        stopTime.setTimeInMillis(stopMillis);
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }
}
