/*
 * Builds a delayed-on command from a fixed prefix plus caller values, sends it through
 * BLNetworkHelper.passThrough, and returns the reply bean as it came back.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class PlugDeferredClockSettingTask extends BaseLoadingTask<String,PassThroughBean> {
    public PlugDeferredClockSettingTask(Context context) {
        super(context);
        setProgressDialog(true, "延时开启功能设置中...");

    }

    @Override
    protected PassThroughBean runInBackground(List<String> params) {
        String socket = "A5 A5 5A 5A AA AA 02 0B 07 00 00 00 09";
        // The command is the prefix, then parameter 0, a literal "01", then parameter 1. Parameter
        // 2 goes to passThrough as its second argument.
        String cmd = socket+params.get(0)+"01"+params.get(1);
        return BLNetworkHelper.getInstance().passThrough(cmd, params.get(2));
    }
}
