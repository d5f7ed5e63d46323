/*
 * Deletes a camera on the web server for the current user. Success, transport failure and server
 * rejection each map to their own code in a DefaultHttpDataResult.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CameraDeleteTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<Boolean>> {
	public CameraDeleteTask(Context context) {
		super(context);
		// The dialog shows at once, and dismissing it cancels the delete.
		setProgressDialog(true, context.getString(R.string.task_camera_delete));
	}

	@Override
	protected DefaultHttpDataResult<Boolean> runInBackground(List<Integer> params) {
		DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<Boolean>();
		try {
			// The single Integer argument is sent as its decimal string.
			WebClient.instance().deleteCamera(String.valueOf(params.get(0)), AccountManager.instance(context).getCurrentUser());
			result.setCode("CM0000");
			result.setResult(true);
		} catch (IOException | JSONException e) {
			// IO and JSON errors share code 401 and one fixed message. A ServerException instead
			// passes through the server's own code and text.
			result.setCode("401");
			result.setMsg("网络连接失败");
			result.setResult(false);
		} catch (ServerException e) {
			result.setCode(e.getErrorCode());
			result.setMsg(e.getErrorMessage());
			result.setResult(false);
		}
		return result;
	}
}
