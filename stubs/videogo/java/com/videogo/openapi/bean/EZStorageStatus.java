/*
 * Stand-in for the Ezviz SDK's EZStorageStatus (com.videogo.openapi.bean): one storage (SD card) of
 * a camera.
 */
package com.videogo.openapi.bean;

public class EZStorageStatus {
    private final int index;
    private final int status;
    private final int formatRate;

    public EZStorageStatus(int index, int status, int formatRate) {
        this.index = index;
        this.status = status;
        this.formatRate = formatRate;
    }

    public int getIndex() {
        return index;
    }

    /** 0 normal, 1 storage error, 2 not formatted, 3 formatting. */
    public int getStatus() {
        return status;
    }

    /** Percent done of the last format (0..100). */
    public int getFormatRate() {
        return formatRate;
    }
}
