/*
 * Sends one edited repeating period to the device named by mac through BLNetworkHelper's
 * pass-through and returns the device's reply as the task result. The period is encoded by
 * ModuleTimerParse.editPeriodTask. A missing reply is turned into a new result with code -100 and
 * a fixed message. A device-side failure keeps its code but gets the localized text from
 * Config.parserErrorCode. The progress dialog shows the message given to the constructor.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class UpdateCycleTimerTask extends BaseLoadingTask<PeriodInfo, BasePlugResult> {
    private String mac;
    private String loadingMsg;
    public UpdateCycleTimerTask(Context context, String mac, String loadingMsg) {
        super(context);
        this.mac = mac;
        this.loadingMsg = loadingMsg;
        setProgressDialog(true, null);
    }

    /**
     * Supplies the constructor's text to the progress dialog.
     */
    @Override
    protected String getLoadingMsg() {
        return loadingMsg;
    }

    @Override
    protected BasePlugResult runInBackground(List<PeriodInfo> params) {
        ModuleTimerParse timerParse = ModuleTimerParse.getInstance();
        // Only the first period is sent; any further parameters are ignored.
        byte[] timerTaskBytes = timerParse.editPeriodTask(params.get(0));

        TimerDataResultEntity coddingResult = BLNetworkHelper.getInstance().timerPassThrough(timerTaskBytes, mac);

        if ( coddingResult == null ){
            coddingResult = new TimerDataResultEntity();
            coddingResult.setCode(-100);
            coddingResult.setMsg("网络连接失败");
        }else if (!coddingResult.isOk()) {
            // The failure code is kept; only the message is swapped for its localized form.
            coddingResult.setMsg(Config.parserErrorCode(context, coddingResult.getCode()));
        }

        return coddingResult;
    }
}
