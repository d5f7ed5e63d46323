/*
 * Fetches the first page of up to twenty devices through the EZ Open SDK without a dialog. Success
 * is reported as code 0000 with the message success.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraGetListTask extends BaseNetworkTask<Void, DefaultHttpDataResult<List<EZDeviceInfo>>> {
	public CameraGetListTask(Context context) {
		super(context);
		// The false flag leaves the dialog null, so the message string is not used.
		setProgressDialog(false, context.getString(R.string.task_camera_list_get));
	}

	@Override
	protected DefaultHttpDataResult<List<EZDeviceInfo>> runInBackground(List<Void> params) {
		DefaultHttpDataResult<List<EZDeviceInfo>> result = new DefaultHttpDataResult<List<EZDeviceInfo>>();
		try {
			List<EZDeviceInfo> deviceList = EZOpenSDK.getInstance().getDeviceList(0, 20);
			result.setCode("0000");
			result.setMsg("success");
			result.setResult(deviceList);
		} catch (BaseException e) {
			// On failure only the error number is recorded, as a string. No message or list is
			// set, and nothing is logged.
			result.setCode(""+e.getErrorCode());
		}
		return result;
	}
}
