/*
 * Fetches a device list through the EZ Open SDK, with or without a progress dialog. It returns the
 * list with code 200, or the SDK error code and object on failure.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraGetDeviceListTask extends BaseNetworkTask<Void, CameraHttpEZerrResult<List<EZDeviceInfo>>> {
	public CameraGetDeviceListTask(Context context) {
		super(context);
		// With the flag false no dialog is built, so the empty message is never used.
		setProgressDialog(false, "");
	}

	/**
	 * pro chooses whether the dialog is shown right away. When it is shown, dismissing it cancels
	 * the fetch.
	 */
	public CameraGetDeviceListTask(Context context, boolean pro) {
		super(context);
		setProgressDialog(pro, context.getString(R.string.task_camera_get_info_from_ez));
	}

	@Override
	protected CameraHttpEZerrResult<List<EZDeviceInfo>> runInBackground(List<Void> params) {
		CameraHttpEZerrResult<List<EZDeviceInfo>> result = new CameraHttpEZerrResult<List<EZDeviceInfo>>();
		try {
			// Asks for page index 0 with page size 20, so one call returns at most twenty devices.
			List<EZDeviceInfo> deviceList = EZOpenSDK.getInstance().getDeviceList(0, 20);
			result.setCode(200);
			result.setResult(deviceList);
		} catch (BaseException e) {
			e.printStackTrace();
			result.setCode(e.getErrorCode());
			result.setObject(e.getObject());
		}
		return result;
	}
}
