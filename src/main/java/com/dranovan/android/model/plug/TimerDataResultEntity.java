package com.dranovan.android.model.plug;

import java.util.Arrays;

/**
 * Reply of a timer pass-through (format bytes): data is the device's reply frame as bytes, given
 * by the SDK as a JSON number array, for ModuleTimerParse to read.
 */
public class TimerDataResultEntity extends BasePlugResult {
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "TimerDataResultEntity{" +
                "data=" + Arrays.toString(data) +
                "} " + super.toString();
    }
}
