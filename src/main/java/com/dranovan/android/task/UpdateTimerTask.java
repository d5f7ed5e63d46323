/*
 * Builds a timer-edit packet from the first TimerInfo passed in and sends it to one device through
 * the network helper's timer pass-through, using the MAC given at construction. A
 * TimerDataResultEntity is always returned: a local failure entity when the helper gives nothing
 * back, or else the helper's own entity, with its message replaced when its code is not ok.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class UpdateTimerTask extends BaseLoadingTask<TimerInfo, BasePlugResult> {

    private String mac;
    private String loadingMsg;

    public UpdateTimerTask(Context context, String mac, String loadingMsg) {
        super(context);
        this.mac = mac;
        this.loadingMsg = loadingMsg;
        // The loading text is served by the getLoadingMsg override instead of being passed here.
        setProgressDialog(true, null);
    }

    @Override
    protected String getLoadingMsg() {
        return loadingMsg;
    }

    @Override
    protected BasePlugResult runInBackground(List<TimerInfo> params) {
        // 组包
        byte[] data = ModuleTimerParse.getInstance().editTimerTask(0,
                params.get(0));
        // 下发数据
        TimerDataResultEntity result = BLNetworkHelper.getInstance()
                .timerPassThrough(data, mac);

        // A null reply is turned into a result with code -100, so callers never receive null.
        if (result == null) {
            result = new TimerDataResultEntity();
            result.setCode(-100);
            result.setMsg("网络连接失败");
        } else {
            // Only failed results get their message rewritten from the code through Config; ok
            // results keep the helper's message.
            if (!result.isOk()) {
                result.setMsg(Config.parserErrorCode(context,
                        result.getCode()));
            }
        }
        return result;
    }
}
