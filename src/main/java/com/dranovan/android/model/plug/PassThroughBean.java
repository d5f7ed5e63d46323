package com.dranovan.android.model.plug;

/**
 * Reply of a pass-through command sent as hex text: data is the device's reply frame as hex text
 * without spaces, or null when the SDK gave none.
 */
public class PassThroughBean extends BasePlugResult {
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "PassThroughBean{" +
                "data='" + data + '\'' +
                "} " + super.toString();
    }
}
