/*
 * Sends a fixed update command through BLNetworkHelper.passThrough to the device named by the
 * first parameter. It reports true only when the call succeeds and the reply equals a fixed
 * expected string.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class UpdateDeviceTask extends BaseLoadingTask<String,Boolean>{

    public UpdateDeviceTask(Context context) {
        super(context);
        setProgressDialog(true,null);
    }

    @Override
    protected String getLoadingMsg() {
        return "硬件更新中...";
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        boolean handleResult = false;
        String str = "A5 A5 5A 5A C1 C0 02 0B 05 00 00 00 02 00 00 00 00";
        PassThroughBean result = BLNetworkHelper.getInstance().passThrough(str, params.get(0));
        if (result.isOk()) {
            String ok = "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 02 01 00 00 00";
            // The expected reply is compared with its spaces removed and case ignored, so the data
            // must be one unbroken hex string. Any other reply, or a failed call, leaves the
            // result false.
            if (ok.replace(" ","").equalsIgnoreCase(result.getData())) {
                handleResult = true;
            }
        }
        return handleResult;
    }
}
