/*
 * Starts Wi-Fi setup for a plug by calling BLNetworkHelper.deviceConfig with the first parameter
 * in the background, and returns the code from the DefaultPlugResult. The loading text comes from
 * getLoadingMsg.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

/**
 * 插座添加 初始化wifi
 */
public class PlugConnectTask extends BaseLoadingTask<String,Integer>{
    public PlugConnectTask(Context context, boolean isShowDialog, String msg) {
        super(context);
        setProgressDialog(isShowDialog, msg);
    }

    public PlugConnectTask(Context context) {
        super(context);
        setProgressDialog(true, null);
    }

    /**
     * Gives this task a fixed Chinese loading text in place of the base text.
     */
    @Override
    protected String getLoadingMsg() {
        return "Wifi初始化中...";
    }

    @Override
    protected Integer runInBackground(List<String> params) {
        DefaultPlugResult  result = BLNetworkHelper.getInstance().deviceConfig(params.get(0));
        // The result must not be null, because toString is called on it before getCode is read.
        LogUtils.d("wifi初始化的返回 result = "+result.toString());
        return result.getCode();
    }


}
