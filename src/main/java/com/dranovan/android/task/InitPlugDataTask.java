/*
 * Sends a fixed pass-through command to the plug whose target is params.get(0) and turns the reply
 * into a PlugBean.PlugDataInfo.
 */
package com.dranovan.android.task;

import android.app.Activity;

import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.DefaultPlugDataResult;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

public class InitPlugDataTask extends BaseLoadingTask<String,DefaultPlugDataResult<PlugBean.PlugDataInfo>> {

    public InitPlugDataTask(Activity context) {
        super(context);
        // No progress dialog is shown for this load.
        setProgressDialog(false,null);
    }

    @Override
    protected DefaultPlugDataResult<PlugBean.PlugDataInfo> runInBackground(List<String> params) {
        PassThroughBean result = BLNetworkHelper.getInstance().passThrough(
                "A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00"
                ,params.get(0));
        LogUtils.e("result = " +result.toString());

        DefaultPlugDataResult<PlugBean.PlugDataInfo> moduleData = new DefaultPlugDataResult<>();
        // The device code is always copied, but the data is parsed only when the reply reports OK;
        // otherwise the result stays unset and callers must check the code first.
        moduleData.setCode(result.getCode());
        if(result.isOk()){
            moduleData.setResult(PlugCommand.parsePlugDataInfo(result.getData()));
        }
        return moduleData;
    }
}
