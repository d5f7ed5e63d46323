/*
 * Asks GateWayRSPHelper how many items a gateway holds, using the first parameter, and returns
 * that count as an Integer.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.utils.GateWayRSPHelper;

import java.util.List;

/**
 * 网关 查询插座数量
 */
public class GateWayItemNumberQueryTask extends BaseLoadingTask<String, Integer> {
    public GateWayItemNumberQueryTask(Context context, boolean isShowDialg) {
        super(context);
        setProgressDialog(isShowDialg, null);
    }

    public GateWayItemNumberQueryTask(Context context) {
        super(context);
        // The single-argument form runs with no progress dialog.
        setProgressDialog(false, null);
    }


    @Override
    protected Integer runInBackground(List<String> params) {
        int num = GateWayRSPHelper.qurey(params.get(0));
        // A -1 from the helper becomes 0, so callers never see -1; any other count, such as 3,
        // passes through unchanged.
        return num == -1 ? 0 : num;

    }
}
