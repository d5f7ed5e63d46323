/*
 * Probes a device's status through the EZ Open SDK. It returns a CameraHttpEZerrResult holding
 * code 200 and the probe info, or the SDK error code and object.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import java.util.List;

public class CameraGetStatuTask extends BaseLoadingTask<String, CameraHttpEZerrResult<EZProbeDeviceInfo>> {
	public CameraGetStatuTask(Context context) {
		super(context);
		// Because this is a BaseLoadingTask, the dialog is only built here and appears in
		// onPreExecute. Dismissing it does not cancel the probe.
		setProgressDialog(true, context.getString(R.string.task_camera_statu_get));
	}

	@Override
	protected CameraHttpEZerrResult<EZProbeDeviceInfo> runInBackground(List<String> params) {
		CameraHttpEZerrResult<EZProbeDeviceInfo> result = new CameraHttpEZerrResult<EZProbeDeviceInfo>();
		try {
			// Reads one string argument, so the task must be started with at least one.
			EZProbeDeviceInfo deviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(params.get(0));
			result.setCode(200);
			result.setResult(deviceInfo);
		} catch (BaseException e) {
			e.printStackTrace();
			result.setCode(e.getErrorCode());
			result.setObject(e.getObject());
		}
		return result;
	}


}
