/*
 * Shows the live readings of the first sensor attached to a plug: the second probe's value (the
 * salinity probe, per the code's own comment), its threshold range, the first probe's temperature
 * and the hub's open or closed state. The data comes from the application's FindPlugRunnable,
 * which it reads at start, after an Otto bus UpdatePlugStateEvent and after any child activity
 * returns. On screen it also checks the plug firmware through two chained tasks and may show an
 * update notice. Toggling the hub sends a pass-through command and writes the new state back into
 * the shared PlugStateBean so later readers see it.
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

public class ActivityI3PlugSensorSalinity extends BaseActivity implements View.OnClickListener {

    private TextView tvCurrentSalinity, tvSensorState, tvThresholdNumber, tvCurrentTemp, tvUnit;
    private TextView mActionTitle;

    /**
     * Snapshot of the plug's state taken from FindPlugRunnable's current refresh bean; it is
     * replaced whenever a refresh or activity result brings a usable bean.
     */
    private PlugStateBean mPlugStateBean;
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    private PlugBean mPlugBean;
    private TextView tvI3PlugState;
    private ImageView ivI3PlugState;
    /**
     * Local copy of the hub state; it decides which toggle command is sent and is flipped only
     * after the plug confirms the command.
     */
    private boolean mHubState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the validity check, so the early finish() below still reaches
        // onDestroy, where the matching unregister happens.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Needs at least one sensor with at least one probe before any view is built; initData
        // then demands a second probe.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // Order matters: initActionBar and initView look up views in this layout, and initData
        // writes into mActionTitle and those views.
        setContentView(R.layout.activity_i3_plug_sensor_salinity);
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    private void initActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView mBackIv = (ImageView) mActionBar.getCustomView().findViewById(R.id.actionbar_back);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton settingBtn = mActionBar.getCustomView().findViewById(R.id.actionbar_action);
        settingBtn.setImageResource(R.drawable.setting_icon_white);
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = (TextView) mActionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        tvCurrentSalinity = (TextView) findViewById(R.id.tv_heater_temp_number);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvSensorState = (TextView) findViewById(R.id.tv_sensor_state);
        tvThresholdNumber = (TextView) findViewById(R.id.tv_threshold_number);
        tvCurrentTemp = (TextView) findViewById(R.id.tv_current_temp);
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);
    }

    private void initData() {
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        // The reading comes from the second probe, so a list with fewer than two entries closes
        // the screen instead of failing on get(1).
        if (mSensorBean.getProbeList() == null || mSensorBean.getProbeList().size() < 2) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The title is the label I3SersonMessageHelp gives for the sensor's type string.
        mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) : getString(R.string.activity_i3_sensor_hub_status_close));
        String sensorType = mSensorBean.getSensorType();
        // first probe is temperature, second is salinity
        I3SensorMessageBean.SensorBean.ProbeBean probeBean = mSensorBean.getProbeList().get(0);
        I3SensorMessageBean.SensorBean.ProbeBean probeBeanSalinity = mSensorBean.getProbeList().get(1);
        String currProbeData = probeBeanSalinity.getCurrProbeData();
        tvCurrentSalinity.setText(currProbeData);
        // Dots are dropped before counting, so "35.2" counts as 3 digits and gets size 50, "7"
        // counts as 1 and gets 70, and 4 or more digits fall to the default of 70.
        int length = currProbeData.replace(".", "").length();
        switch (length) {
            case 1:
                tvCurrentSalinity.setTextSize(70);
                break;
            case 2:
                tvCurrentSalinity.setTextSize(50);
                break;
            case 3:
                tvCurrentSalinity.setTextSize(50);
                break;
            default:
                tvCurrentSalinity.setTextSize(70);
                break;
        }
        // Value and unit turn red when the probe reports its threshold exceeded, otherwise blue.
        tvCurrentSalinity.setTextColor(probeBeanSalinity.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        tvUnit.setTextColor(probeBeanSalinity.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        // Shown as "min~max", for example a minimum of 30 and a maximum of 35 gives "30~35".
        tvThresholdNumber.setText(probeBeanSalinity.getMinProbeThresholdData() + "~" + probeBeanSalinity.getMaxProbeThresholdData());
        // Temperature comes from the first probe with a degree sign appended; the fallback text is
        // used only when that entry is null.
        if (probeBean != null) {
            tvCurrentTemp.setText(probeBean.getCurrProbeData() + "℃");
        } else {
            tvCurrentTemp.setText("无");
        }
    }


    /**
     * Two chained lookups: CheckDeviceVersionTask turns the plug's MAC into its current firmware
     * version, then GetLastestBinFileMsgTask asks for the latest release using a command built
     * from that version.
     */
    private void getPlugVersionInfo() {
        CheckDeviceVersionTask getLastVersionTask = new CheckDeviceVersionTask(this);
        getLastVersionTask.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String currentversion) {
                // A null version ends the check here, so no second task is started.
                if (null != currentversion) {
                    // The command is the IAP version header for this plug's type followed directly
                    // by the current version string.
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + currentversion;
                    //获取getLastestBinFileMsgTask
                    GetLastestBinFileMsgTask getLastestBinFileMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorSalinity.this);
                    getLastestBinFileMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean data) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + data);
                            // Only a non-null response whose code matches "CM0000", ignoring case,
                            // is acted on.
                            if (data != null && data.getCode().equalsIgnoreCase("CM0000")) {
                                String urlVersion = data.getVersion();
                                // checkCanNotice runs before the global suppression flag is read,
                                // so it runs even when the notice dialog is later skipped.
                                PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext(), mPlugStateBean.getState(), urlVersion, data.getImportant(), data.getAlert());
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }

                                // Any difference between the server version string and the
                                // device's, not only a newer one, shows the notice.
                                if (!urlVersion.equals(currentversion)) {
                                    showUpdataNotice(currentversion, data);
                                }
                            }
                        }
                    });
                    getLastestBinFileMsgTask.doExecute(deviceVersionCMD);
                }
            }
        });
        // The plug's MAC address is the input to the first task.
        getLastVersionTask.doExecute(mPlugBean.getMac());
    }

    private void showUpdataNotice(final String currentversion, HardwareBean bean) {
        PlugUpdateNoticeUtil.showUpdataNotice(this, currentversion, bean, mPlugBean, bean.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Several ids share a case so an icon and its label open the same screen.
        switch (v.getId()) {
            case R.id.ll_things:
                Bundle bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.iv_check_accuracy:
            case R.id.iv_curr_tds:
            case R.id.iv_curr_temp:
            case R.id.tv_check_accuracy:
                Bundle bundle1 = new Bundle();
                bundle1.putParcelable("plug_info", mPlugStateBean);
                // Started with request code 100; onActivityResult reloads from the refresh bean no
                // matter which code or result comes back.
                startActivityForResult(100, bundle1, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.iv_i3_plug_state:
            case R.id.tv_i3_plug_state:
                openOrCloseHub();
                break;
            case R.id.iv_data_history:
            case R.id.tv_data_history:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                bundle2.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle2);
                break;
        }
    }

    private void openOrCloseHub() {
        String command;
        // The command is chosen from the hub state currently shown, so a tap asks for the opposite
        // state.
        if (mHubState) {
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        PassThroughTask openOrCloseProbeTask = new PassThroughTask(this, getString(R.string.task_do));
        openOrCloseProbeTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + command + "\nresult = " + data);
                // Success requires code 0 and non-null data; otherwise the toast is shown and
                // mHubState, the views and the shared bean stay unchanged.
                if (data.getCode() == 0 && data.getData() != null) {
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) : getString(R.string.activity_i3_sensor_hub_status_close));
                    // The new state goes into the sensor bean, which is put back into the plug
                    // bean and pushed to FindPlugRunnable, so later refreshes start from the
                    // toggled value.
                    mSensorMessageBean.setHubState(mHubState);
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);

                } else {
                    showToast(getString(R.string.task_did_fail));
                }
            }
        });
        openOrCloseProbeTask.doExecute(command);
    }


    //监听接入的传感器变化
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        // Events can still arrive after finish() was called, so they are ignored then.
        if (isFinishing()) {
            return;
        }
        PlugStateBean tempPlugBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // A missing bean or sensor data is ignored, but a reported sensor count of zero switches
        // to the no-sensor screen and closes this one.
        if (tempPlugBean == null || tempPlugBean.getSensorMessageBean() == null ||
                tempPlugBean.getSensorMessageBean().getSensorNumber() == 0) {
            if (tempPlugBean != null && tempPlugBean.getSensorMessageBean() != null
                    && tempPlugBean.getSensorMessageBean().getSensorNumber() == 0) {
                startActivity(ActivityI3PlugSensorNo.class);
                finish();
                return;
            }
            return;
        }
        // An empty sensor list leaves the screen as it is, since there is no first sensor to
        // compare.
        if (tempPlugBean.getSensorMessageBean() != null
                && tempPlugBean.getSensorMessageBean().getSensorList() != null) {
            if (tempPlugBean.getSensorMessageBean().getSensorList().size() == 0) {
                return;
            }
            String sensorType = tempPlugBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
            // When the first sensor keeps the same type, the new bean replaces the old one and the
            // views are redrawn; a different type hands the new type to i3SensorPageChoose and
            // closes this screen.
            if (sensorType.equalsIgnoreCase(mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {
                mPlugStateBean = tempPlugBean;
                initData();
            } else {
                //改变了sensorType类型
                i3SensorPageChoose(sensorType);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlugStateBean tempPlugBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // The same guards as the refresh handler apply, minus the screen switch: unusable data
        // keeps the current display.
        if (tempPlugBean == null || tempPlugBean.getSensorMessageBean() == null ||
                tempPlugBean.getSensorMessageBean().getSensorNumber() == 0
                || tempPlugBean.getSensorMessageBean().getSensorList() == null
                || tempPlugBean.getSensorMessageBean().getSensorList().size() == 0) {
            return;
        }
        mPlugStateBean = tempPlugBean;
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy() so no bus event reaches a destroyed activity.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

}
