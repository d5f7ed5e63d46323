/*
 * Renames a device on a background thread behind a progress dialog with a localized message,
 * passing the first two parameters straight to BLNetworkHelper.updateDeviceName and returning its
 * Boolean result unchanged.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class UpdatePlugNameTask extends BaseLoadingTask<String, Boolean> {
    public UpdatePlugNameTask(Context context) {
        super(context);
        setProgressDialog(true, null);
    }

    @Override
    protected String getLoadingMsg() {
        return context.getString(R.string.task_plug_name_change);
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        // At least two parameters are required, and they are passed in list order.
        return BLNetworkHelper.getInstance().updateDeviceName(params.get(0), params.get(1));
    }
}
