/*
 * Shows the first sensor of the plug's current state: the second probe's reading, its threshold
 * range and the first probe's temperature. It also toggles the hub switch and checks for a plug
 * firmware update. onCreate takes the shared current-refresh bean from the application's plug
 * runnable and closes with an error toast if no sensor or probe is present. Otherwise it builds
 * the action bar, binds views, fills them in initData and starts the version check. The bean is
 * replaced and initData re-run when an UpdatePlugStateEvent arrives on the bus or a launched
 * screen returns; a changed sensor type hands off to another page instead.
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
 * 多传插座 湿度传感器 页面
 */
public class ActivityI3PlugSensorHumidity extends BaseActivity implements View.OnClickListener {

    private TextView tvCurrentSalinity;
    private TextView tvUnit;
    private TextView tvSensorState;
    private TextView tvThresholdNumber;
    private TextView tvCurrentTemp;
    private PlugBean mPlugBean;
    private I3SensorMessageBean mSensorMessageBean;
    /**
     * Local copy of the hub switch state: initData reads it from the sensor message bean, and
     * openOrCloseHub flips it only after the device reports success.
     */
    private boolean mHubState;
    private ImageView ivI3PlugState;
    private TextView tvI3PlugState;
    /**
     * Snapshot of the shared current-refresh bean, replaced by refreshPlugState and
     * onActivityResult; initData derives mSensorMessageBean, mPlugBean and mSensorBean from it.
     */
    private PlugStateBean mPlugStateBean;
    private TextView mActionTitle;
    /**
     * First entry of the sensor list; the screen only ever shows index 0.
     */
    private I3SensorMessageBean.SensorBean mSensorBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early-exit check, so onDestroy's unconditional unregister still
        // has a matching registration when the screen closes at once.
        BusHelper.getInstance().register(this);

        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();

        // The chain short-circuits left to right, so each getter runs only on a non-null result.
        // This check rejects only an empty probe list; initData separately requires at least two
        // probes.
        if (mPlugStateBean == null
                || mPlugStateBean.getSensorMessageBean() == null
                //判空
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0
                ) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // initView must follow setContentView so findViewById finds the layout's views, and
        // initActionBar must run before initData because initData writes the title into
        // mActionTitle.
        setContentView(R.layout.activity_i3_plug_sensor_humidity);
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    private void initActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setCustomView(R.layout.actionbar_imgaction);
        ((ImageView) supportActionBar.getCustomView().findViewById(R.id.actionbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ImageButton actionbar_action = (ImageButton) supportActionBar.getCustomView().findViewById(R.id.actionbar_action);
        actionbar_action.setImageResource(R.drawable.setting_icon_white);
        actionbar_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(PlugSettingActivity.class);
            }
        });

        mActionTitle = (TextView) supportActionBar.getCustomView().findViewById(R.id.actionbar_title);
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
        // initData also runs on every refresh, so a later state with fewer than two probes closes
        // the screen too; the return keeps the views from being touched.
        if (mSensorBean.getProbeList() == null || mSensorBean.getProbeList().size() < 2) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));

        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        // The same hub flag drives both the icon's selected state and the open/closed label.
        tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));

        // The probe list is indexed by fixed position: 0 is temperature and 1 is humidity. A list
        // with fewer than two probes closes the screen above before get(1) is reached.
        I3SensorMessageBean.SensorBean.ProbeBean probeBeanT = mSensorBean.getProbeList().get(0);//温度
        I3SensorMessageBean.SensorBean.ProbeBean probeBeanH = mSensorBean.getProbeList().get(1);//湿度

        String currProbeData = probeBeanH.getCurrProbeData();
        tvCurrentSalinity.setText(currProbeData);
        // A reading over its threshold turns both the value and its unit red; otherwise both are
        // blue.
        tvCurrentSalinity.setTextColor(probeBeanH.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        tvUnit.setTextColor(probeBeanH.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        // The range is shown as "min~max": for example, a minimum of 40 and a maximum of 80 gives
        // "40~80".
        tvThresholdNumber.setText(probeBeanH.getMinProbeThresholdData() + "~" + probeBeanH.getMaxProbeThresholdData());

        // probeBeanT is null only when the list holds null at index 0; a placeholder text is then
        // shown instead of a temperature.
        if (probeBeanT != null) {
            tvCurrentTemp.setText(probeBeanT.getCurrProbeData() + "℃");
            tvCurrentTemp.setTextColor(probeBeanT.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
        } else {
            tvCurrentTemp.setText("无");
        }
    }

    /**
     * 检查更新
     */
    private void getPlugVersionInfo() {
        // Two chained tasks. The first looks up the plug's current firmware version by MAC. If
        // that result is non-null, the second fetches the latest firmware info for a command built
        // from the plug type's prefix plus that version. A null first result ends the check
        // silently.
        CheckDeviceVersionTask checkDeviceNoticeTask = new CheckDeviceVersionTask(this);
        checkDeviceNoticeTask.addDataCallback(new OnDataCallback<String>() {

            @Override
            public void onDataResult(final String MCUCurrValue) {
                if (MCUCurrValue != null) {
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + MCUCurrValue;
                    GetLastestBinFileMsgTask getLastestBinFileMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorHumidity.this);
                    getLastestBinFileMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {

                        @Override
                        public void onDataResult(HardwareBean aBoolean) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + aBoolean);
                            // Only a non-null reply with code "CM0000", compared
                            // case-insensitively, counts as success; any other reply ends the
                            // check without a notice.
                            if (aBoolean != null
                                    && aBoolean.getCode().equalsIgnoreCase("CM0000")) {
                                String MCUNewValue = aBoolean.getVersion();
                                // checkCanNotice runs before the postpone flag is read, so it is
                                // called even when the dialog is suppressed.
                                PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext(), mPlugStateBean.getState(), MCUNewValue, aBoolean.getImportant(), aBoolean.getAlert());

                                //是否稍后升级
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }
                                //显示
                                if (!MCUNewValue.equals(MCUCurrValue)) {
                                    showUpdataNotice(MCUCurrValue, aBoolean);
                                }
                            }
                        }
                    });
                    getLastestBinFileMsgTask.doExecute(deviceVersionCMD);
                }
            }
        });
        checkDeviceNoticeTask.doExecute(mPlugBean.getMac());
    }

    /**
     * 显示插座升级通知
     */
    private void showUpdataNotice(String MCUCurrValue, final HardwareBean aBoolean) {
        PlugUpdateNoticeUtil.showUpdataNotice(ActivityI3PlugSensorHumidity.this, MCUCurrValue, aBoolean, mPlugBean, aBoolean.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Several view IDs share one case. The settings screen is started for a result with
        // request code 100, so onActivityResult reloads the state when it returns.
        switch (v.getId()) {
            case R.id.iv_check_accuracy:
            case R.id.iv_curr_tds:
            case R.id.iv_curr_temp:
            case R.id.tv_check_accuracy:
                Bundle bundle1 = new Bundle();
                // The settings screen receives the state under "plug_info", while the web pages
                // below read it under "data".
                bundle1.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(100, bundle1, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.iv_data_history:
            case R.id.tv_data_history:
                Bundle bundle2 = new Bundle();
                // The same web activity serves both log pages; only the web_type value differs.
                bundle2.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                bundle2.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle2);
                break;
            case R.id.ll_things:
                Bundle bundle3 = new Bundle();
                bundle3.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle3.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle3);
                break;
            case R.id.iv_i3_plug_state:
            case R.id.tv_i3_plug_state:
                openOrCloseHub();
                break;
        }
    }

    /**
     * 开关总开关
     */
    private void openOrCloseHub() {
        String command;
        // mHubState changes only in the task callback, so until a reply arrives, every tap picks
        // the same command.
        if (mHubState) {//如果开 点击后变关
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        PassThroughTask passThroughTask = new PassThroughTask(this, getString(R.string.task_do));
        // command is assigned in two branches, so the anonymous callback needs this final copy to
        // capture it.
        final String finalCommand = command;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean aBoolean) {

                LogUtils.d("command = " + finalCommand + "\nresult = " + aBoolean);
                // Success needs code 0 and non-null data; on any other reply the local and shared
                // state stay unchanged and a failure toast is shown.
                if (aBoolean.getCode() == 0 && aBoolean.getData() != null) {
                    /**
                     * 先改变bean
                     */
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    /**
                     * 改变button
                     */
                    tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));
                    /**
                     * 保存
                     */
                    mSensorMessageBean.setHubState(mHubState);
                    // Writes the new hub state back into the shared runnable, so later
                    // getCurrRefreshBean calls see it.
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    //保存值
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                } else {
                    showToast(getString(R.string.task_did_fail));
                }
            }
        });
        passThroughTask.doExecute(command);
    }

    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        // Events can still arrive after finish() has been called; they are ignored so no page is
        // opened or redrawn.
        if (isFinishing()) {
            return;
        }
        PlugStateBean currRefreshBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (currRefreshBean != null
                && currRefreshBean.getSensorMessageBean() != null) {
            //非空
            if (currRefreshBean.getSensorMessageBean().getSensorNumber() != 0
                    && currRefreshBean.getSensorMessageBean().getSensorList() != null
                    && currRefreshBean.getSensorMessageBean().getSensorList().size() != 0) {
                // The type of the new first sensor is compared case-insensitively with the one
                // this screen was built for.
                String sensorType = currRefreshBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
                //是同类
                if (sensorType.equalsIgnoreCase(mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {
                    //刷新
                    mPlugStateBean = currRefreshBean;
                    // Same type: the new bean is adopted and the views redrawn; initData may still
                    // close the screen if fewer than two probes remain.
                    initData();
                } else {
                    //type变化 切换页面
                    i3SensorPageChoose(sensorType);
                    finish();
                }
            } else //空
                if (currRefreshBean.getSensorMessageBean().getSensorNumber() == 0) {
                    startActivity(ActivityI3PlugSensorNo.class);
                    finish();
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not checked, so a return from any launched screen
        // triggers the reload.
        super.onActivityResult(requestCode, resultCode, data);
        // After settings return, state is reloaded only if at least one sensor is reported. Note
        // that initData closes the screen if fewer than two probes are reported.
        PlugStateBean currRefreshBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (currRefreshBean != null
                && currRefreshBean.getSensorMessageBean() != null
                && currRefreshBean.getSensorMessageBean().getSensorNumber() != 0
                && currRefreshBean.getSensorMessageBean().getSensorList() != null
                && currRefreshBean.getSensorMessageBean().getSensorList().size() != 0) {
            mPlugStateBean = currRefreshBean;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the bus before super.onDestroy, so no further events reach the
        // destroyed screen.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
