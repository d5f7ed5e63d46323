/*
 * Runs Wi-Fi configuration of a device on a worker thread while a circular progress bar creeps
 * upward as a timeout clock. When the configuration call returns, the clock stops and the screen
 * opens the plug list on success or the failure screen otherwise; running past 100 ticks first
 * also opens the failure screen. Alongside, a second thread lists nearby plugs and adds each one
 * whose MAC matches a stored scene to that scene on the server. The volatile flag is shared by the
 * UI and worker threads so that only one of the cancel, timeout and result paths moves on to
 * another screen. A screen wake lock is held from onCreate to onDestroy.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.widget.CircleProgress;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DeviceConnectResultActivity extends BaseActivity {
	/**
	 * Dim-screen lock taken in onCreate and released in onDestroy, so the display stays on for the
	 * whole configuration wait.
	 */
	private PowerManager.WakeLock mWakeLock;
	private CircleProgress progressBar;

	/**
	 * Counts handler ticks of 800 ms each. Reaching 100 takes about 100 × 0.8 = 80 s, which is the
	 * timeout.
	 */
	int progress = 0;

	/**
	 * Each message adds one to progress and posts the next tick while progress is at most 99. The
	 * tick that brings it to 100 calls startFailedActivity instead, which ends the chain.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progress++;

			if (progress <= 99) {
				progressBar.setProgress(progress);
				handler.sendEmptyMessageDelayed(0, 800);
			} else {
				progressBar.setProgress(progress);
				startFailedActivity();
			}
		}
	};

	/**
	 * flag is false after the user confirmed cancel or once a failure screen was opened, so a late
	 * timeout or config result does not open another screen.
	 */
	private void startFailedActivity() {
		if(!flag){
			return;
		}
		flag = false;
		Intent intent = new Intent(DeviceConnectResultActivity.this, FailedActivity.class);
		intent.putExtra("pwd", getIntent().getStringExtra("wifiPwd"));
		intent.putExtra("id", getIntent().getIntExtra("id", -1));
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_connect_result);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
		mWakeLock.acquire();

		initView();
		initProgressData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			cancelConfig();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelConfig();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogUtils.e("onDestroy");
		if (mWakeLock != null) {
			mWakeLock.release();
		}

	}

	/**
	 * The maximum of 100 matches the handler's cutoff, so the timeout fires when the bar is full.
	 */
	private void initView() {
		progressBar = (CircleProgress) findViewById(R.id.pb);
		progressBar.setMax(100);
		progressBar.setProgress(0);
	}

	/**
	 * Cleared by the cancel dialog's confirm button and by startFailedActivity. It is read from
	 * both the UI thread and the config thread.
	 */
	private volatile boolean flag = true;

	/**
	 * The first tick is posted before the worker starts, so the timeout clock runs even if
	 * deviceConfig blocks indefinitely.
	 */
	private void initProgressData() {
		final String wifiPwd = getIntent().getStringExtra("wifiPwd");
		progressBar.setProgress(progress);
		handler.sendEmptyMessageDelayed(0, 800);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Blocks only this worker thread. Code 0 is treated as success and any other value
				// as failure.
				final int code = BLNetworkHelper.getInstance().deviceConfig(wifiPwd).getCode();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (code == 0) {
							showToast(getString(R.string.activity_plug_config_success));
						}
						progressBar.setProgress(progressBar.getMax());
						// Clearing every pending message stops the tick chain, so the timeout
						// cannot open the failure screen after a result has arrived.
						handler.removeCallbacksAndMessages(null);
					}
				});

				// Scene linking runs on its own thread, so the navigation below does not wait for
				// its three probe rounds.
				getSeccuseProbeList();

				if (code == 0) {
					if(!flag){
						return;
					}
					// Passes on all of this screen's extras, including wifiPwd and id, unchanged.
					Bundle bundle = getIntent().getExtras();
					startActivity(ActivityPlugList.class, bundle);
					finish();
				} else {
					startFailedActivity();
					finish();
				}
			}
		}).start();
	}

	/**
	 * Both the toolbar home button and the back key come here. The left button's listener is
	 * empty, so configuration keeps running. The right button clears flag before it cancels, so a
	 * configuration result that arrives afterwards does not open another screen.
	 */
	private void cancelConfig() {
		DialogInterface.OnClickListener leftClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		DialogInterface.OnClickListener rightClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = false;
				BLNetworkHelper.getInstance().cancelDeviceConfig();
				finish();
			}
		};
		NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_camera_init_cancel),
				getString(R.string.notice_cancel), leftClickListener, getString(R.string.notice_ok), rightClickListener);
	}

	/**
	 * Queries the plug list three times, one second apart. Later rounds replace equal entries and
	 * append new ones, so a plug seen in any successful round is kept with its latest data.
	 */
	private void getSeccuseProbeList(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				final User user = AccountManager.instance(DeviceConnectResultActivity.this).getCurrentUser();
				List<PlugBean> pluglist = new ArrayList<>();
				ProbeListResultEntity result = BLNetworkHelper.getInstance().probeList();
				LogUtils.e("probelist first result list = " + result.getList());

				// A failed round adds nothing, but the later rounds still run.
				if (result.getCode() == 0) {
					pluglist.addAll(result.getList());
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = BLNetworkHelper.getInstance().probeList();
				LogUtils.e("probelist second result list = " + result.getList());
				if (result.getCode() == 0) {
					for (PlugBean plugBean : result.getList()) {
						// Matching uses PlugBean.equals, so what counts as the same plug is
						// decided there.
						int index = pluglist.indexOf(plugBean);
						if (index != -1) {
							pluglist.set(index, plugBean);
						} else {
							pluglist.add(plugBean);
						}
					}
				}

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				result = BLNetworkHelper.getInstance().probeList();
				LogUtils.e("probelist third result list = " + result.getList());
				if (result.getCode() == 0) {
					for (PlugBean plugBean : result.getList()) {
						int index = pluglist.indexOf(plugBean);
						if (index != -1) {
							pluglist.set(index, plugBean);
						} else {
							pluglist.add(plugBean);
						}
					}
				}

				LogUtils.e("pluglist = " + pluglist);

				List<UserSceneBean> sceneBeanList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), user.getUserId());
				LogUtils.e("sceneList = " + sceneBeanList);

				List<String> strMac = new ArrayList<>();
				for (UserSceneBean sceneBean : sceneBeanList) {
					// strMac holds the scene MACs in the same order as sceneBeanList, so a match
					// index also selects the scene.
					strMac.add(sceneBean.getPlugMac().toUpperCase());
				}
				LogUtils.e("strMac = " + strMac);
				for (PlugBean plugbean : pluglist) {
					// Both sides are upper-cased, so "aa:bb" matches "AA:BB". indexOf returns the
					// first matching scene, so when several scenes share a MAC only the first one
					// gets the device.
					int i = strMac.indexOf(plugbean.getMac().toUpperCase());
					LogUtils.e("i = " + i);
					if (i != -1) {
						try {
							LogUtils.e("plugbean id = " + WebClient.instance().addDeviceForScene(user, sceneBeanList.get(i).getSceneId(), plugbean).getNet_id());
						} catch (IOException | JSONException | ServerException e){
							LogUtils.e("addDeviceForScene error = " + e);
						}
					}
				}

			}
		}).start();
	}
}
