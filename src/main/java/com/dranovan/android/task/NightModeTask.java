/*
 * Switches a plug hub's night mode on or off, choosing the command pair and the loading text from
 * whether night mode is currently on.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class NightModeTask extends BaseLoadingTask<String,Boolean>{

    private boolean isCurrNightMode;

    public NightModeTask(Context context,boolean isCurrNightMode) {
        super(context);
        this.isCurrNightMode = isCurrNightMode;
        // No message is passed here; getLoadingMsg supplies one that depends on the flag.
        setProgressDialog(true,null);
    }

    @Override
    protected String getLoadingMsg() {
        return  isCurrNightMode ? context.getString(R.string.task_plug_light_mode_close)
                : context.getString(R.string.task_plug_light_mode_open);
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        String command_1 = isCurrNightMode ? "A5 A5 5A 5A C1 C0 02 0B 05 00 00 00 01 01 00 00 00"
                : "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 02 00 00 00";
        String command_2 = isCurrNightMode ? "A5 A5 5A 5A C3 C0 04 0B 05 00 00 00 01 01 00 00 00"
                : "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 01 02 00 00 00";

        // Both commands of the chosen pair go to openOrClosePlugHub together with the device
        // target in params.get(0), and its Boolean is returned as is.
        return BLNetworkHelper.getInstance().openOrClosePlugHub(command_1,command_2,params.get(0));
    }
}
