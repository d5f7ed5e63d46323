/*
 * Sends a mirror request to the web client using the EZ Open SDK's current access token and two
 * string arguments, and returns the server's DefaultHttpResult.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.videogo.openapi.EZOpenSDK;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CameraMirrorTask extends BaseNetworkTask<String, DefaultHttpResult> {
	public CameraMirrorTask(Context context) {
		super(context);
		setProgressDialog(true, context.getString(R.string.task_do));
	}

	@Override
	protected DefaultHttpResult runInBackground(List<String> params) {
		// Built up front so the catch blocks have an object to write the exception message into
		// when the call throws before the assignment.
		DefaultHttpResult result = new DefaultHttpResult();
		try {
			result = WebClient.instance().cameraMirror(EZOpenSDK.getInstance().getEZAccessToken().getAccessToken(), params.get(0), params.get(1));
		} catch (IOException e) {
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setMsg(e.getMessage());
		}
		return result;
	}


}
