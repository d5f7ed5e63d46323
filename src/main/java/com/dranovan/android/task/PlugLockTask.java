/*
 * Locks or unlocks a plug, with isToLock choosing both the direction and the dialog text.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class PlugLockTask extends BaseLoadingTask<String,Boolean> {

    private boolean isToLock;

    public PlugLockTask(Context context, boolean isToLock) {
        super(context);
        this.isToLock = isToLock;
        setProgressDialog(true,null);
    }

    @Override
    protected String getLoadingMsg() {
        return isToLock ? context.getString(R.string.task_plug_lock_locked)
                : context.getString(R.string.task_plug_lock_unlock);
    }

    @Override
    protected Boolean runInBackground(List<String> params) {
        // params.get(0) is the device target; the Boolean from lockOrUnlockDevice is returned
        // unchanged.
        return BLNetworkHelper.getInstance().lockOrUnlockDevice(params.get(0),isToLock);
    }
}
