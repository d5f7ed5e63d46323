/*
 * Sends one command string to a device through BLNetworkHelper in the background while a progress
 * dialog shows. It returns the resulting PassThroughBean with its message replaced by the text
 * Config gives for its code. The command is the first argument; a second argument, when present,
 * is the target MAC.
 */
package com.dranovan.android.ui.debug;

import android.content.Context;

import com.dranovan.android.FishApplication;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class PassThroughTask extends BaseLoadingTask<String, PassThroughBean> {

    public PassThroughTask(Context context, String progressMsg) {
        this(context, true, progressMsg);
    }

    public PassThroughTask(Context context, boolean cancelable, String progressMsg) {
        super(context);
        setProgressDialog(cancelable, progressMsg);
    }

    @Override
    protected PassThroughBean runInBackground(List<String> list) {
        String mac;
        // With any other argument count, the MAC of the plug stored in FishApplication is used.
        if(list.size() == 2){
            mac = list.get(1);
        }else{
            PlugBean plugBean = FishApplication.getInstance().getPlugInfo();
            // When no MAC is available, an empty bean is returned and nothing is sent.
            if(plugBean == null) return new PassThroughBean();
            mac = plugBean.getMac();
        }
        if(mac == null) return new PassThroughBean();

        String passThrough = list.get(0);
        PassThroughBean bean = BLNetworkHelper.getInstance().passThrough(passThrough, mac);
        bean.setMsg(Config.parserErrorCode(context, bean.getCode()));

        return bean;
    }
}
