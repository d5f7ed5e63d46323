/*
 * Lets the user rename the plug that the application currently holds; without one the screen
 * closes at once. The rename is done in two steps: a server call, then, only if the server call
 * succeeds, UpdatePlugNameTask with the new name and the plug's MAC. On full success the new name
 * goes back to the caller as the result. The screen is registered on the event bus from onCreate
 * to onDestroy, and it closes if the held plug info disappears while it is open.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdatePlugNameTask;
import com.dranovan.android.task.network.UpdateDeviceNameTask;
import com.dranovan.android.utils.BusHelper;
import com.squareup.otto.Subscribe;

public class DeviceNameModifyActivity extends BaseActivity {

	/**
	 * Set by DeviceNameModifyActivity_ViewBinding; it is not private so that class can assign it.
	 */
	EditText etPlugName;
	private String mPlugName;
	private PlugBean mPlugInfo;
	private Button btn;
	private int masterId;
	private boolean canChangeName = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (FishApplication.getInstance().getPlugInfo() == null) {
			showToast(getString(R.string.activity_err));
			finish();
			return;
		}
		mPlugInfo = FishApplication.getInstance().getPlugInfo();
		setContentView(R.layout.act_plug_name_modify);
		ButterKnife.bind(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// Prefills the field with the "name" extra and places the cursor at the end. With an empty
		// or missing extra the field starts blank.
		mPlugName = getIntent().getStringExtra("name");
		if (!TextUtils.isEmpty(mPlugName)) {
			etPlugName.setText(mPlugName);
			etPlugName.setSelection(mPlugName.length());
		}
		btn = (Button) findViewById(R.id.plug_name_ok_btn);
		BusHelper.getInstance().register(this);
	}

	/**
	 * The bus calls this for each UpdatePlugInfoEvent while the screen is registered. It closes
	 * the screen only if the application no longer holds plug info.
	 */
	@Subscribe
	public void receiveUpdatePlug(UpdatePlugInfoEvent event) {
		if (FishApplication.getInstance().getPlugInfo() == null) {
			showToast(getString(R.string.activity_plug_outline));
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		BusHelper.getInstance().unregister(this);
		super.onDestroy();
	}

	/**
	 * Called by the binding's debounced click listener on the OK button.
	 */
	void onUpdatePlugName() {
		final String tmpPlugName = etPlugName.getText().toString();
		if (TextUtils.isEmpty(tmpPlugName)) {
			showToast(getString(R.string.company_addr_is_empty));
			return;
		}
		// Changes the shared PlugBean in place before the server call; a rejected request puts
		// the previous name back.
		final String oldPlugName = mPlugInfo.getName();
		mPlugInfo.setName(tmpPlugName);
		UpdateDeviceNameTask updateDeviceNameTask = new UpdateDeviceNameTask(this);
		updateDeviceNameTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
			@Override
			public void onDataResult(DefaultHttpDataResult<Boolean> data) {
				// Any result code ending in "0000" counts as success. For example, "10000" passes
				// and "10001" does not.
				if (data.getCode().endsWith("0000")) {
					UpdatePlugNameTask updatePlugNameTask = new UpdatePlugNameTask(DeviceNameModifyActivity.this);
					updatePlugNameTask.addDataCallback(new OnDataCallback<Boolean>() {
						@Override
						public void onDataResult(Boolean data) {
							if (data) {
								showToast(getString(R.string.task_did_success));
								Intent intent = new Intent();
								intent.putExtra("name",tmpPlugName);
								// Hands the new name back to the caller under the same "name" key
								// this screen was opened with.
								setResult(RESULT_OK,intent);
								finish();
							} else {
								showToast(getString(R.string.task_did_fail));
							}
						}
					});
					updatePlugNameTask.doExecute(tmpPlugName, mPlugInfo.getMac());
				} else {
					mPlugInfo.setName(oldPlugName);
					showToast(getString(R.string.task_did_fail));
				}
			}
		});
		updateDeviceNameTask
			.doExecute(mPlugInfo);
	}

	/**
	 * The soft-input mode controls the keyboard the next time the window gains focus, while
	 * hideSoftInputFromWindow closes any keyboard already shown for the name field.
	 */
	private void hideKeyBoard(){
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏软键盘
		InputMethodManager  inputmanger = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(etPlugName.getWindowToken(), 0);
	}
}
