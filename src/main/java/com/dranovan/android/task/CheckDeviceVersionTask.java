/*
 * Sends a fixed pass-through command to the device given as the first argument and turns two hex
 * digits of its reply into a dotted version string. It returns null when the reply is missing,
 * empty or the wrong size.
 */
package com.dranovan.android.task;

import android.content.Context;
import android.text.TextUtils;

import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class CheckDeviceVersionTask extends BaseLoadingTask<String, String> {
	
	public CheckDeviceVersionTask(Context context) {
		super(context);
		setProgressDialog(false, null);
	}
	
	@Override
	protected String runInBackground(List<String> params) {
		final String command = "A5 A5 5A 5A BF C0 01 0B 05 00 00 00 01 00 00 00 00";
		PassThroughBean mPassThroughResult = BLNetworkHelper.getInstance().passThrough(command, params.get(0));
		if(mPassThroughResult == null || mPassThroughResult.getData() == null 
				|| TextUtils.isEmpty(mPassThroughResult.getData()))
			return null;
		String hexResult = mPassThroughResult.getData();
		// The data arrives as spaced hex, so the spaces are removed before the length check.
		hexResult = hexResult.replace(" ", "");
		// Only 34 hex characters (17 bytes) are accepted. Characters 30 and 31 become the parts
		// before and after the dot, and the second is padded to two digits, so 1 and 5 give 1.05
		// and 0 and A give 0.10.
		if(hexResult != null && hexResult.length() == 34) {
			int huihmi = Integer.parseInt(hexResult.substring(30, 31), 16);
			int huilmi = Integer.parseInt(hexResult.substring(31, 32), 16);
			return huihmi + "." + (huilmi < 10 ? "0"+huilmi : huilmi);
		} 
		return null;
	}
	
}
