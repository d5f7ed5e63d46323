/*
 * Removes one item from a gateway through GateWayRSPHelper.delete in a background task, and
 * returns the helper's Boolean result.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.utils.GateWayRSPHelper;

import java.util.List;

/**
 * 网关 删除插座
 */
public class GateWayItemDeleteTask extends BaseLoadingTask<String,Boolean>{
    public GateWayItemDeleteTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        //gateway mac plug mac
        return GateWayRSPHelper.delete(params.get(0),params.get(1));
    }
}
