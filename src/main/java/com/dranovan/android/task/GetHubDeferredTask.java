/*
 * Sends one pass-through query to a plug, built from a fixed prefix plus the caller's suffix, and
 * retries once when the reply does not match the command.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

public class GetHubDeferredTask extends BaseLoadingTask<String,PassThroughBean>{


    public GetHubDeferredTask(Context context) {
        super(context);
    }

    @Override
    protected PassThroughBean runInBackground(List<String> params) {
        // params.get(0) is appended directly to the prefix with no separator, and params.get(1) is
        // the device target given to passThrough.
        String command = "A5 A5 5A 5A AA AA 01 0B 02 00 00 00 07" + params.get(0) ;
        PassThroughBean mResult = BLNetworkHelper.getInstance().passThrough(
                command,
                params.get(1));

        LogUtils.d("GetHubDeferredTask  result = " + mResult);
        if(mResult.getCode() == 0){
            // A reply with code 0 whose data PlugCommand.isCommandAccordant rejects is queried
            // again after 300 ms; the second reply is returned whatever it holds, and an interrupt
            // during the wait is only logged.
            if(!PlugCommand.isCommandAccordant(command,mResult.getData())){
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mResult = BLNetworkHelper.getInstance().passThrough(command,params.get(1));
                LogUtils.d("返回数据不对应，重新获取  result = " + mResult);
            }
        }
        return mResult;
    }

}
