/*
 * Sets a delay, in seconds, for one hub of the current plug. The plug comes from FishApplication
 * and the hub index from the "index" extra, and the screen closes at once if either is missing.
 * The action-bar button turns the typed seconds into a little-endian hex field. It appends the hub
 * number and that field to a fixed command prefix and sends it through PassThroughTask. A reply
 * with code 0 and data not ending in "00" counts as success and closes the screen.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;

/**
 * 定时延时
 */
public class ActivityClockDeferred extends BaseActivity {

	private int currPlugHubIndex;
	private EditText etDeferredTime;

	private PlugBean mPlugBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPlugBean = FishApplication.getInstance().getPlugInfo();

		// The index is 0-based here and is sent 1-based in the command.
		currPlugHubIndex = getIntent().getIntExtra("index",-1);
		// Returns before setContentView, so no view setup runs for an invalid start.
		if(-1 == currPlugHubIndex || mPlugBean == null){
			showToast(getString(R.string.activity_err));
			finish();
			return ;
		}

		setContentView(R.layout.activity_clock_deferred);
		initActionBar();
		initView();
	}

	private void initActionBar(){
		ActionBar supportActionBar = getSupportActionBar();
		supportActionBar.setCustomView(R.layout.actionbar_imgaction);
		supportActionBar.setDisplayHomeAsUpEnabled(false);

		View customView = supportActionBar.getCustomView();
		ImageButton action = (ImageButton) customView.findViewById(R.id.actionbar_action);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trim = etDeferredTime.getText().toString();
				// An empty field is sent as a zero delay.
				if(TextUtils.isEmpty(trim)) {
					trim = "0";
				}
				trim = trim.replace("秒","");
				if(trim.equals("")){
					trim = "0";
				}
				// Values above 600 seconds are refused with a notice, and nothing is sent.
				int seconds;
				try {
					seconds = Integer.parseInt(trim);
				} catch (NumberFormatException e) {
					seconds = Integer.MAX_VALUE;
				}
				if(seconds>600){
					showToast(getString(R.string.activity_plug_clock_deferred_set_notice));
					return;
				}
				// Hides the keyboard before the request starts.
				getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etDeferredTime.getWindowToken(),0);

				// Example: 300 becomes "12c", is padded to "0000012c", then byte-swapped to
				// "2c010000", low byte first.
				String hexString = Integer.toHexString(Integer.parseInt(trim));
				hexString = "00000000" + hexString;
				hexString = hexString.substring(hexString.length() - 8);
				hexString = hexString.substring(6) + hexString.substring(4, 6) + hexString.substring(2, 4) + hexString.substring(0, 2);
				// Hub index 0 becomes "01" and index 2 becomes "03".
				trim = "0" + (currPlugHubIndex+1);
				String passThroughStr = "A5 A5 5A 5A AA AA 02 0B 07 00 00 00 09"+trim+"01"+hexString;

				final PassThroughTask passThroughTask = new PassThroughTask(ActivityClockDeferred.this, true, getString(R.string.task_setting));
				passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
					@Override
					public void onDataResult(PassThroughBean pCallback) {
						// Success needs all three conditions; any other reply keeps the screen
						// open for another try.
						if(pCallback.getCode() == 0 && !TextUtils.isEmpty(pCallback.getData()) && !pCallback.getData().endsWith("00")){
							showToast(getString(R.string.task_set_success));
							finish();
						}else{
							showDebugToast("设置失败  data = "+pCallback);
							showToast(getString(R.string.task_set_fail));
						}
					}
				});
				passThroughTask.doExecute(passThroughStr);
			}
		});
		View actionbarBack = customView.findViewById(R.id.actionbar_back);
		actionbarBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		TextView title = (TextView) customView.findViewById(R.id.actionbar_title);
		title.setText(getString(R.string.activity_clock_deferred));
	}

	private void initView(){
		etDeferredTime = (EditText) findViewById(R.id.et_deferred_time);

		// -1 means the extra was absent and only raises a debug toast. A stored 0 leaves the field
		// empty, which the button also sends as 0.
		int deferredNumber = getIntent().getIntExtra("deferred",-1);
		if(deferredNumber != -1){
			if(deferredNumber != 0){
				etDeferredTime.setText(""+deferredNumber);
			}
		}else{
			showDebugToast("deferredNumber错误: " +deferredNumber);
		}
	}
}
