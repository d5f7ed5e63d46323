/*
 * Adds an item to a gateway by running GateWayRSPHelper.addRSP on the first parameter in a
 * background loading task, and returns the helper's Boolean result.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.utils.GateWayRSPHelper;

import java.util.List;

/**
 * 网关 添加插座
 */
public class GateWayItemAddTask extends BaseLoadingTask<String, Boolean> {
    public GateWayItemAddTask(Context context, boolean isShowDialog, String msg) {
        super(context);
        setProgressDialog(isShowDialog, msg);
    }

    /**
     * This short form always shows the progress dialog, with a null message.
     */
    public GateWayItemAddTask(Context context) {
        super(context);
        setProgressDialog(true, null);

    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        return GateWayRSPHelper.addRSP(params.get(0));
    }


}
