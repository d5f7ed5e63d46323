/*
 * Sends a timer command built by the caller to a plug through BLNetworkHelper.passThrough, and
 * turns the reply into a Boolean.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

/**
 * 插座定时设置接口
 */
public class PlusTimerSettingTask extends BaseLoadingTask<String, Boolean> {
    public PlusTimerSettingTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(params.get(0), params.get(1));
        // Success needs code 0 and non-null data. Data ending in "0000" then gives false and any
        // other ending gives true, so "...0001" gives true. Any failure gives false.
        if (passThroughBean.getCode() == 0&&passThroughBean.getData()!=null) {
            return passThroughBean.getData().endsWith("0000") ? false : true;
        } else {
            return false;
        }
    }


}
