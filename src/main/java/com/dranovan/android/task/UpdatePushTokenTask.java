/*
 * Sends a push token and a device id, taken from the first two parameters, to the server through
 * WebClient without a progress dialog. Any exception is only printed, and the task returns null
 * whether the call succeeded or not.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.http.WebClient;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

/**
 * 向服务器添加推送id device_token
 */
public class UpdatePushTokenTask extends BaseNetworkTask<String, Void> {

    public UpdatePushTokenTask(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected Void runInBackground(List<String> params) {
        String device_token = params.get(0);
        String deviceId = params.get(1);
        // The token is masked in the log, while the device id is written out.
        LogUtils.d("device_token = ***,,,  deviceId = " + deviceId);
        try {
            WebClient.instance().updatePushToken(device_token, deviceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
