/*
 * No-argument callback; FloatService calls it after a tap on the small window opens
 * CameraPlayActivity.
 */
package com.dranovan.android.event;

public interface SmallWindowPlayCallBack {
    void stopSmallWindowPlay();
}
