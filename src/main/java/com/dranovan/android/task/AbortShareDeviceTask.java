/*
 * Sends a request to the web client to abort a device share for the current user, and reports the
 * outcome as a Boolean on the loading-task pool. Every failure path ends in false.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class AbortShareDeviceTask extends BaseLoadingTask<Integer, Boolean> {
	public AbortShareDeviceTask(Context context) {
		super(context);
	}

	@Override
	protected Boolean runInBackground(List<Integer> params) {
		try {
			// Needs two Integer arguments, which are passed in order after the current user. With
			// fewer arguments this throws IndexOutOfBoundsException, which is not caught here.
			return WebClient.instance().abortShareDevice(AccountManager.instance(context).getCurrentUser(), params.get(0), params.get(1));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ServerException e) {
			return false;
		}
		return false;
	}
}
