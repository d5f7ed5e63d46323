/*
 * Deletes a timer on a plug. ModuleTimerParse builds command bytes from the timer type and the
 * Integer argument, BLNetworkHelper sends them to the device MAC, and the outcome goes into a
 * DefaultPlugResult in which code 0 means success.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.List;

public class DelTimeTask extends BaseLoadingTask<Integer, DefaultPlugResult> {
	/**
	 * Both values are fixed per instance, so one task deletes timers of one type on one device.
	 */
	private int timerType;

	private String deviceMac;

	public DelTimeTask(Context context, int timerType, String deviceMac) {
		super(context);
		this.deviceMac = deviceMac;
		this.timerType = timerType;
		setProgressDialog(true, null);
	}

	@Override
	protected DefaultPlugResult runInBackground(List<Integer> params) {
		byte[] commondBytes = ModuleTimerParse.getInstance().deleteTimerTask(timerType, params.get(0), 1);
		DefaultPlugResult result = new DefaultPlugResult();
		TimerDataResultEntity entity = BLNetworkHelper.getInstance().timerPassThrough(commondBytes, deviceMac);
		if(entity == null) {
			// A null entity means no reply came back; this case is marked with -100 and a fixed
			// message.
			result.setCode(-100);
			result.setMsg("网络连接失败");
		} else {
			if(!entity.isOk()) {
				// Device failures keep the device's own code, with the text looked up from it by
				// Config.parserErrorCode.
				result.setCode(entity.getCode());
				result.setMsg(Config.parserErrorCode(context, entity.getCode()));
			} else {
				result.setCode(0);
				result.setMsg("ok");
			}
		}
		return result;
	}
}
