/*
 * Stand-in for the Ezviz SDK's EZProbeDeviceInfo (com.videogo.openapi.bean): what probeDeviceInfo
 * finds out about a camera that is in no account yet.
 */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int status;

    public EZProbeDeviceInfo(int status) {
        this.status = status;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }
}
