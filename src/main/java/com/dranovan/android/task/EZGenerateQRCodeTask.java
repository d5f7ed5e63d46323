/*
 * Asks the web client for QR image data built from three string arguments, behind a dialog shown
 * at construction, and returns the server's DefaultHttpDataResult.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class EZGenerateQRCodeTask extends BaseNetworkTask<String, DefaultHttpDataResult<String>> {
	public EZGenerateQRCodeTask(Context context) {
		super(context);
		setProgressDialog(true, context.getString(R.string.task_camera_generate_create));
	}

	@Override
	protected DefaultHttpDataResult<String> runInBackground(List<String> params) {
		// Built up front so both catch blocks can mark it with code 401 and the exception message
		// when the call throws before the assignment.
		DefaultHttpDataResult<String> result = new DefaultHttpDataResult<String>();
		try {
			result = WebClient.instance().generateQRImageData(params.get(0), params.get(1), params.get(2));
		} catch (IOException e) {
			result.setCode("401");
			result.setMsg(e.getMessage());
		} catch (JSONException e) {
			result.setCode("401");
			result.setMsg(e.getMessage());
		}
		return result;
	}
}
