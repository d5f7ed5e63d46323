/*
 * Fetches every device known to a gateway by passing the first parameter to
 * GateWayRSPHelper.qureyAllDevice, with no dialog, and returns the helper's list of GateBean.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.plug.GateBean;
import com.dranovan.android.utils.GateWayRSPHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

/**
 * 网关 查询所有设备
 */
public class GateWayQueryAllTask extends BaseLoadingTask<String,List<GateBean>>{
    public GateWayQueryAllTask(Context context) {
        super(context);
        setProgressDialog(false,null);
    }

    @Override
    protected List<GateBean> runInBackground(List<String> params) {
        // Logs the gateway value at error level before the query is made.
        LogUtils.e("gatewaymac = "+params.get(0));
	    return GateWayRSPHelper.qureyAllDevice(params.get(0));
    }
}
