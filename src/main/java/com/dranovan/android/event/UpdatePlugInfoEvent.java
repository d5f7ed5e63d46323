package com.dranovan.android.event;

/**
 * 更新插座信息的Event
 */
public class UpdatePlugInfoEvent {
}
