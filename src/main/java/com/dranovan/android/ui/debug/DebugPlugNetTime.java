/*
 * Sends one fixed hex command to the device whose mac is typed in, and shows the last 14
 * characters of the reply, or "查询失败" on failure. `doing` is invoked by the query button wired in
 * the view binding.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;

public class DebugPlugNetTime extends BaseActivity {

	EditText vETMac;
	TextView vTVResult;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_plug_net_time);
		ButterKnife.bind(this);
	}

	public void doing() {
		String mac = vETMac.getText().toString();
		if (TextUtils.isEmpty(mac)) {
			showToast("mac is empty!");
			return;
		}
		// query system time
		String command = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 10 FF";
		// A bare 12-character mac gets a colon after every two characters, so "AABBCCDDEEFF"
		// becomes "AA:BB:CC:DD:EE:FF"; any other length is passed unchanged.
		if (mac.length() == 12) {
			StringBuilder sb = new StringBuilder();
			sb.append(mac.substring(0, 2)).append(":")
					.append(mac.substring(2, 4)).append(":")
					.append(mac.substring(4, 6)).append(":")
					.append(mac.substring(6, 8)).append(":")
					.append(mac.substring(8, 10)).append(":")
					.append(mac.substring(10));
			mac = sb.toString();
		}
		PassThroughTask task = new PassThroughTask(this, getString(R.string.task_do));
		task.addDataCallback(new OnDataCallback<PassThroughBean>() {

			@Override public void onDataResult(PassThroughBean data) {
				if (data.isOk() && !TextUtils.isEmpty(data.getData())) {
					// Only the reply's tail is shown; for a 20-character reply this is characters
					// 6 to 19.
					vTVResult.setText(data.getData().substring(data.getData().length() - 14));
				} else {
					vTVResult.setText("查询失败");
				}
			}
		});
		// The task receives the command first and the mac second.
		task.doExecute(new String[]{command, mac});
	}
}
