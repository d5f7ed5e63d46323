/*
 * Looks up one device's info through the EZ Open SDK, behind a dialog shown at construction. It
 * returns a CameraHttpEZerrResult with code 200 on success.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraGetDeviceInfoTask extends BaseNetworkTask<String, CameraHttpEZerrResult<EZDeviceInfo>> {
	public CameraGetDeviceInfoTask(Context context) {
		super(context);
		setProgressDialog(true,"设备信息查询中...");
	}

	@Override
	protected CameraHttpEZerrResult<EZDeviceInfo> runInBackground(List<String> params) {
		CameraHttpEZerrResult<EZDeviceInfo> result = new CameraHttpEZerrResult<EZDeviceInfo>();
		try {
			EZDeviceInfo deviceInfo = EZOpenSDK.getInstance().getDeviceInfo(params.get(0));
			result.setCode(200);
			result.setResult(deviceInfo);
		} catch (BaseException e) {
			// On failure the result carries the SDK error code and the exception's attached
			// object, and no device info is set.
			result.setCode(e.getErrorCode());
			result.setObject(e.getObject());
		}
		return result;
	}


}
