/*
 * Shows a device-setup guide in one of two layouts, chosen by the "page_type" extra. While the
 * screen is visible, a handler blinks the plug image every 300 ms. Tapping the confirmation row
 * toggles isGlitter and restyles the Next button, and Next does nothing until the row is ticked.
 * Once ticked, Next checks location through Utils.getGps1 and then routes by page type and the
 * "i3_sensor" extra, either to network configuration or to sensor adding.
 */
package com.dranovan.android.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.ui.dialog.TipsView;
import com.dranovan.android.utils.Utils;

public class DeviceSettingActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivPlug;
	private TextView tvNext;
	private LinearLayout llLight;
	private ImageView ivLight;
	/**
	 * Starts as false. onResume re-applies the current state without changing it, so the screen
	 * opens unticked.
	 */
	private boolean isGlitter = false;
	/**
	 * The message code for the blink tick, and the only one the handler acts on.
	 */
	private static final int IMAGE_CHECK_CHANGE = 0;
	private int pageType;
	/**
	 * Values of the "page_type" extra. When the extra is missing, the I8 layout and routing are
	 * used.
	 */
	private static final int DEVICE_TYPE_I8 = 0;
	private static final int DEVICE_TYPE_I3 = 1;
	private static final String ACT_TYPE = "page_type";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		pageType = getIntent().getIntExtra(ACT_TYPE, DEVICE_TYPE_I8);
		if (pageType == DEVICE_TYPE_I8)
			setContentView(R.layout.activity_device_setting);
		else
			setContentView(R.layout.activity_device_setting_page_i3);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_black);
		initView();
	}

	private void initView() {
		if (pageType == DEVICE_TYPE_I8)
			ivPlug = (ImageView) findViewById(R.id.iv_plug);
		else
			ivPlug = (ImageView) findViewById(R.id.iv_i3_icon);
		tvNext = (TextView) findViewById(R.id.tv_next);
		llLight = (LinearLayout) findViewById(R.id.ll_light);
		ivLight = (ImageView) findViewById(R.id.iv_light);
	}

	/**
	 * Dispatches on the view identity. A tap on Next is ignored while the row is unticked.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == android.R.id.home) {
			finish();
		} else if (v == llLight) {
			searchPlugConfigLight();
		} else if (v == tvNext) {
			if (isGlitter) {
				// getGps1 answers through the callback. On false, a TipsView explains the
				// requirement, and its OK button still starts the connect step before it closes
				// the dialog.
				Utils.getGps1(this, new Utils.GpsR() {
					@Override
					public void retu(boolean bool) {
						if (bool) {
							startDeviceConnect();
						} else {
							final TipsView tipsView = new TipsView(DeviceSettingActivity.this, "需要权限", "设备配网需要打开wifi连接wifi且打开定位权限");

							tipsView.okTv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startDeviceConnect();
									tipsView.dismissDialog();
								}
							});
							tipsView.showDialog();
						}
					}
				});
			}
		}
	}

	/**
	 * I8 pages, and I3 pages whose "i3_sensor" is 0 or missing, open DeviceConnectActivity only
	 * when Utils.getGps returns true. Otherwise the tap does nothing. An I3 page with i3_sensor =
	 * 1 goes straight to ActivitySensorDeviceAdd with no location check.
	 */
	private void startDeviceConnect() {

		Bundle bundle = getIntent().getExtras();

		if (pageType == DEVICE_TYPE_I8) {
			if (Utils.getGps(this))
				startActivity(DeviceConnectActivity.class, bundle);
		} else {
			if (bundle.getInt("i3_sensor", 0) == 0) {
				if (Utils.getGps(this))
					startActivity(DeviceConnectActivity.class, bundle);
			} else {
				startActivity(ActivitySensorDeviceAdd.class, bundle);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume posts another tick. The handler clears all pending messages before
		// rescheduling, so only one blink chain is ever pending.
		handler.sendEmptyMessageDelayed(IMAGE_CHECK_CHANGE, 300);
		// Pre-flips so the toggle below keeps the user's tick and only refreshes the views.
		isGlitter = !isGlitter;
		searchPlugConfigLight();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the blink loop so no ticks reach the destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == IMAGE_CHECK_CHANGE) {
				flag = !flag;
				ivPlug.setSelected(flag);
				// Without this clear, every extra onResume would add another chain, and the
				// blinking would speed up.
				handler.removeCallbacksAndMessages(null);
				handler.sendEmptyMessageDelayed(IMAGE_CHECK_CHANGE, 300);
			}
		}
	};


	/**
	 * The blink phase, flipped on each tick. At 300 ms per tick the image changes about 3.3 times
	 * a second.
	 */
	private boolean flag = false;

	/**
	 * Flips the tick state on each call. onResume pre-flips before calling, so coming back to this
	 * screen keeps the tick.
	 */
	private void searchPlugConfigLight() {
		isGlitter = !isGlitter;
		// Ticked means white text on blue, which marks Next as active. Unticked means grey text on
		// light grey.
		if (isGlitter) {
			ivLight.setImageDrawable(getResources().getDrawable(R.drawable.selected));
			tvNext.setTextColor(Color.rgb(255, 255, 255));
			tvNext.setBackgroundColor(Color.rgb(0, 151, 237));
		} else {
			ivLight.setImageDrawable(getResources().getDrawable(R.drawable.unselected));
			tvNext.setTextColor(Color.rgb(160, 160, 160));
			tvNext.setBackgroundColor(Color.rgb(220, 220, 220));
		}
	}
}
