/*
 * Reads a device's storage status list through the EZ Open SDK and wraps it in a
 * DefaultHttpDataResult. The code CM0000 marks success.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;

public class CameraGetDeviceStorageInfoTask extends BaseNetworkTask<String, DefaultHttpDataResult<List<EZStorageStatus>>> {
	public CameraGetDeviceStorageInfoTask(Context context, Boolean isProgress) {
		super(context);
		// isProgress chooses whether the dialog appears immediately. When it does, dismissing it
		// cancels the query.
		setProgressDialog(isProgress, context.getString(R.string.task_camera_get_sd_info));
	}

	@Override
	protected DefaultHttpDataResult<List<EZStorageStatus>> runInBackground(List<String> params) {
		DefaultHttpDataResult<List<EZStorageStatus>> result = new DefaultHttpDataResult<List<EZStorageStatus>>();
		try {
			List<EZStorageStatus> storageStatus = EZOpenSDK.getInstance().getStorageStatus(params.get(0));
			result.setCode("CM0000");
			result.setResult(storageStatus);
		} catch (BaseException e) {
			e.printStackTrace();
			// On BaseException only the string-form error code is set and the storage list stays
			// unset, so callers need to check the code before using the list.
			result.setCode(""+e.getErrorCode());
		}
		return result;
	}
}
