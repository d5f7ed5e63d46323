/*
 * Reads a gateway's temperature-warning values through GateWayRSPHelper.tempWarningQurey, using
 * the first parameter and no dialog, and returns the float array as is.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.utils.GateWayRSPHelper;

import java.util.List;

/**
 * Gateway 查询温度警报
 */
public class WarningTempQueryTask extends BaseLoadingTask<String, float[]> {
    public WarningTempQueryTask(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected float[] runInBackground(List<String> params) {
        return GateWayRSPHelper.tempWarningQurey(params.get(0));
    }
}
