/*
 * Shows the current reading and the action thresholds of the first probe on the first sensor of
 * the plug that the app is refreshing, and lets the user switch the sensor hub on or off. onCreate
 * takes the shared PlugStateBean from the application's find-plug runnable, and initData copies
 * the sensor list, first sensor, first probe and hub flag into fields and views. The same initData
 * is run again when an UpdatePlugStateEvent arrives on the bus or a child screen returns. A hub
 * toggle writes the new flag back into the shared runnable. A background version check may show a
 * firmware update notice.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.event.UpdatePlugStateEvent;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.I3SersonMessageHelp;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.task.CheckDeviceVersionTask;
import com.dranovan.android.task.GetLastestBinFileMsgTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.PlugUpdateNoticeUtil;
import com.squareup.otto.Subscribe;

/**
 * Every field from mSensorBean to mHubState is taken from mPlugStateBean by initData, so these
 * fields always describe the same snapshot; mHubState alone is changed later, by a successful hub
 * toggle.
 */
public class ActivityI3PlugSensorTemp extends BaseActivity implements View.OnClickListener {
    private PlugBean mPlugBean;
    private TextView mActionTitle;
    private PlugStateBean mPlugStateBean;
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeBean;
    private TextView tvHeaterTempNumber;
    private TextView tvUnit;
    private TextView tvSensorState;
    private TextView tvThresholdMinNumber;
    private TextView tvThresholdMaxNumber;
    private TextView tvI3PlugState;
    private ImageView ivI3PlugState;
    private boolean mHubState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the validity check, so an activity that finishes at once is
        // still subscribed until onDestroy unregisters it.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // initData reads getSensorList().get(0).getProbeList().get(0) without checks, so the
        // screen is closed with an error toast unless at least one sensor with at least one probe
        // exists; for example, a sensor list of size 1 with an empty probe list is rejected.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
            this.showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The layout, action bar and views must be set up before initData, which writes into
        // mActionTitle and the view fields.
        setContentView(R.layout.activity_i3_plug_sensor_temp);
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView tvBack = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton btnAction = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        btnAction.setImageResource(R.drawable.setting_icon_white);
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the general plug settings screen with no extras.
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        tvHeaterTempNumber = findViewById(R.id.tv_heater_temp_number);
        tvUnit = findViewById(R.id.tv_unit);
        tvSensorState = findViewById(R.id.tv_sensor_state);
        tvThresholdMinNumber = findViewById(R.id.tv_threshold_min_number);
        tvThresholdMaxNumber = findViewById(R.id.tv_threshold_max_number);
        ivI3PlugState = findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = findViewById(R.id.tv_i3_plug_state);
    }

    /**
     * Runs on create, on a refresh event and after a child screen returns; each run re-reads the
     * first sensor and first probe and overwrites every view, so it assumes hasFirstProbe holds
     * for mPlugStateBean.
     */
    private void initData() {
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();

        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        mProbeBean = mSensorBean.getProbeList().get(0);
        mSensorBean.getSensorType().equals("01");
        String plugName = mPlugStateBean.getPlugBean().getName();
        // A plug whose name contains "i3" is titled with the text that I3SersonMessageHelp gives
        // for the sensor type; any other plug keeps its own name as the title.
        if (plugName.contains("i3")) {
            mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));
        } else {
            mActionTitle.setText(plugName);
        }
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));
        tvHeaterTempNumber.setText(mProbeBean.getCurrProbeData());
        // The reading turns red when the action threshold is exceeded, while the unit turns red on
        // the separate plain threshold flag, so the two can differ in colour.
        tvHeaterTempNumber.setTextColor(mProbeBean.isExceededActionThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        tvUnit.setTextColor(mProbeBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        tvThresholdMinNumber.setText(mProbeBean.getMinActionThresholdData() + "℃");
        tvThresholdMaxNumber.setText(mProbeBean.getMaxActionThresholdData() + "℃");
    }


    /**
     * Two chained tasks: the first asks the device for its firmware version by MAC; only a
     * non-null version starts the second, which asks for the latest firmware file using a command
     * built from the IAP version head for the plug type followed by that version.
     */
    private void getPlugVersionInfo() {
        final CheckDeviceVersionTask checkDeviceVersionTask = new CheckDeviceVersionTask(this);
        checkDeviceVersionTask.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String version) {
                if (version != null) {
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + version;
                    GetLastestBinFileMsgTask getLastestBinFileMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorTemp.this);
                    getLastestBinFileMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean data) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + data);
                            // An update is offered only for code "CM0000" (case ignored), only
                            // while the global isNotShowUpPlugNotic flag is false, and only when
                            // the latest version string differs from the device's; any difference
                            // counts, not just a newer one.
                            if (data != null && data.getCode().equalsIgnoreCase("CM0000")) {
                                String binVersion = data.getVersion();
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }
                                if (!binVersion.equals(version)) {
                                    showUpdataNotice(version, data);
                                }
                            }
                        }
                    });
                    getLastestBinFileMsgTask.doExecute(deviceVersionCMD);
                }
            }
        });
        checkDeviceVersionTask.doExecute(mPlugBean.getMac());
    }

    private void showUpdataNotice(final String version, HardwareBean data) {
        PlugUpdateNoticeUtil.showUpdataNotice(this, version, data, mPlugBean, data.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Each ids group shares one target; the threshold icons open the same sensor settings
        // screen as the settings entry, passing the whole state bean as "plug_info" with request
        // code 100.
        switch (v.getId()) {
            case R.id.iv_more_setting:
            case R.id.tv_more_setting:
            case R.id.iv_curr_temp_min:
            case R.id.iv_curr_temp_max:
                Bundle bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            // Both web cases open the same web activity and differ only in web_type, the sensor
            // data log versus the state log.
            case R.id.iv_data_history:
            case R.id.tv_data_history: {
                Bundle bundle2 = new Bundle();
                bundle2.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                bundle2.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle2);
            }
            break;
            case R.id.ll_things: {
                Bundle bundle1 = new Bundle();
                bundle1.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle1.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle1);
            }
            break;
            case R.id.iv_i3_plug_state:
                openOrCloseHub();
                break;
        }
    }

    /**
     * The command sent depends only on the locally held mHubState, so which of the two fixed
     * commands goes out follows the last known state, not a fresh read from the device.
     */
    private void openOrCloseHub() {
        String command = "";
        if (mHubState) {
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        PassThroughTask passThroughTask = new PassThroughTask(this, getString(R.string.task_do));
        final String finalCommand = command;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + finalCommand + "\nresult = " + data);
                // Only a zero code with non-null data counts as success; the local flag is flipped
                // rather than read back, and the updated bean is pushed to the shared runnable so
                // later refreshes start from the new state.
                if (data.getCode() == 0 && data.getData() != null) {
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));
                    mSensorMessageBean.setHubState(mHubState);
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                } else {
                    showToast(getString(R.string.task_did_fail));
                }
            }
        });
        passThroughTask.doExecute(command);
    }

    /**
     * Ignored once the activity is finishing, since a switch to another page may already have been
     * made.
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        if (isFinishing()) {
            return;
        }
        PlugStateBean plugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Three outcomes: same sensor type as shown means reload in place when a first probe
        // exists; a different first-sensor type hands over to i3SensorPageChoose and closes this
        // screen; a reported sensor count of zero opens the no-sensor screen.
        if (plugStateBean != null && plugStateBean.getSensorMessageBean() != null && plugStateBean.getSensorMessageBean().getSensorNumber() != 0
                && plugStateBean.getSensorMessageBean().getSensorList() != null
                && plugStateBean.getSensorMessageBean().getSensorList().size() != 0) {
            String plugType = plugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType(); //当前获取到的传感器类型
            // The comparison is on the type of the first sensor only, case ignored, for example
            // "01" against "01".
            if (plugType.equalsIgnoreCase(mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {
                if (hasFirstProbe(plugStateBean)) {
                    mPlugStateBean = plugStateBean;
                    initData();
                }
            } else {
                i3SensorPageChoose(plugType);
                finish();
            }
        } else if (plugStateBean != null && plugStateBean.getSensorMessageBean() != null && plugStateBean.getSensorMessageBean().getSensorNumber() == 0) {
            startActivity(ActivityI3PlugSensorNo.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlugStateBean plugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (plugStateBean != null && plugStateBean.getSensorMessageBean() != null && plugStateBean.getSensorMessageBean().getSensorNumber() != 0
                && hasFirstProbe(plugStateBean)) {
            mPlugStateBean = plugStateBean;
            initData();
        }
    }

    /**
     * Assumes getSensorMessageBean() is non-null; both callers check that before calling.
     */
    private boolean hasFirstProbe(PlugStateBean bean) {
        I3SensorMessageBean sensorMessageBean = bean.getSensorMessageBean();
        return sensorMessageBean.getSensorList() != null && sensorMessageBean.getSensorList().size() != 0
                && sensorMessageBean.getSensorList().get(0).getProbeList() != null
                && sensorMessageBean.getSensorList().get(0).getProbeList().size() != 0;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, which runs even when onCreate finishes early.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
