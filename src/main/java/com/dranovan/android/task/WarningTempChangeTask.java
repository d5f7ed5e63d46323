/*
 * Updates a gateway's temperature-warning values through GateWayRSPHelper.tempWarningSetting in a
 * background task with no dialog, and returns the helper's Boolean result.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.utils.GateWayRSPHelper;

import java.util.List;

/**
 * Gateway 温度警报修改
 */
public class WarningTempChangeTask extends BaseLoadingTask<String, Boolean> {
    public WarningTempChangeTask(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected Boolean runInBackground(List params) {
        // The helper receives parameter 0, then parameter 2, then parameter 1, in that order. Both
        // numbers are parsed with Float.parseFloat, which throws on text that is not a number.
        return GateWayRSPHelper.tempWarningSetting((String) params.get(0), Float.parseFloat(params.get(2).toString()), Float.parseFloat(params.get(1).toString()));
    }
}
