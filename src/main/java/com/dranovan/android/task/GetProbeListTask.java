/*
 * Fetches the probe list from BLNetworkHelper and returns it unchanged.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

/**
 * 获取探头列表的时候 用 无 UI 的
 */
public class GetProbeListTask extends BaseLoadingTask<Void, ProbeListResultEntity> {
    public GetProbeListTask(Context context) {
        super(context);
        // Showing is switched off here even though a message string is supplied.
        setProgressDialog(false, context.getString(R.string.task_plug_list_get));
    }

    @Override
    protected ProbeListResultEntity runInBackground(List<Void> params) {
        return BLNetworkHelper.getInstance().probeList();
    }
}
