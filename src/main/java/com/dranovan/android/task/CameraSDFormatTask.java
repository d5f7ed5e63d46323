/*
 * Formats a device's storage through the EZ Open SDK with no dialog. It returns code 200 with the
 * SDK's Boolean, or the error code and object together with false.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

public class CameraSDFormatTask extends BaseNetworkTask<String, CameraHttpEZerrResult<Boolean>> {
	public CameraSDFormatTask(Context context) {
		super(context);
	}

	@Override
	protected CameraHttpEZerrResult<Boolean> runInBackground(List<String> params) {
		CameraHttpEZerrResult<Boolean> result = new CameraHttpEZerrResult<Boolean>();
		try {
			// The second string must be a decimal integer. Otherwise parseInt throws
			// NumberFormatException, which this catch does not handle.
			boolean formatStorage = EZOpenSDK.getInstance().formatStorage(params.get(0), Integer.parseInt(params.get(1)));
			result.setCode(200);
			result.setResult(formatStorage);
		} catch (BaseException e) {
			e.printStackTrace();
			result.setCode(e.getErrorCode());
			result.setObject(e.getObject());
			result.setResult(false);
		}
		return result;
	}


}
