/*
 * Renames a device through the EZ Open SDK off the UI thread, with no progress dialog, and wraps
 * the SDK's Boolean in a DefaultHttpDataResult.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

public class CameraChangeNameTask extends BaseNetworkTask<String, DefaultHttpDataResult<Boolean>> {
	public CameraChangeNameTask(Context context) {
		super(context);
	}
	@Override
	protected DefaultHttpDataResult<Boolean> runInBackground(List<String> params) {
		DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<Boolean>();
		try {
			// The first two string arguments go to setDeviceName in order. On BaseException only
			// the code is filled in, as the SDK error number in string form.
			result.setResult(EZOpenSDK.getInstance().setDeviceName(params.get(0), params.get(1)));
		} catch (BaseException e) {
			e.printStackTrace();
			result.setCode(""+e.getErrorCode());
		}
		return result;
	}
}
