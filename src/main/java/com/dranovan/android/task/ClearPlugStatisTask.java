/*
 * Sends a fixed pass-through command to the plug given as the first argument. It reports true only
 * when the reply is OK and its data equals one expected byte string.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class ClearPlugStatisTask extends BaseLoadingTask<String, Boolean> {

	public ClearPlugStatisTask(Context context) {
		super(context);
		// A null message makes the base class fall back to its task_loading text, and the dialog
		// shows in onPreExecute.
		setProgressDialog(true, null);
	}

	@Override
	protected String getLoadingMsg() {
		return context.getString(R.string.task_plug_clear);
	}

	@Override
	protected Boolean runInBackground(List<String> params) {
		final String command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 03 00 00 00 00";// 清除插座统计数据
		PassThroughBean mPassThroughResult = BLNetworkHelper.getInstance().passThrough(command, params.get(0));
		String statisticRs = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 03 01 00 00 00";
		// Only the expected string has its spaces removed; the reply data is compared as returned,
		// ignoring case.
		statisticRs = statisticRs.replace(" ", "");
		// Reports false if passThrough returned null.
		return mPassThroughResult != null && mPassThroughResult.isOk() && statisticRs.equalsIgnoreCase(mPassThroughResult.getData());
	}
}
