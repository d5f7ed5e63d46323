package com.dranovan.android.model.plug;

/**
 * Reply of device_state: status is "LOCAL", "REMOTE", "OFFLINE" or "NOT_INIT" (BlNetworkUnit maps
 * it to the Types.STATE_* values).
 */
public class DeviceStateBean extends BasePlugResult {
    private String status;

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "DeviceStateBean{" +
                "status='" + status + '\'' +
                "} " + super.toString();
    }
}
