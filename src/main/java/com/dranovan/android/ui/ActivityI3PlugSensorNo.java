/*
 * Screen for a plug that has no sensors attached: it shows the plug name and the hub switch state,
 * toggles the hub, and checks for a firmware update. Unlike the sensor pages, onCreate only needs
 * a non-null state bean and sensor message bean from the shared current-refresh bean. An
 * UpdatePlugStateEvent that reports any sensors opens the page chosen for the first sensor's type
 * and closes this one. Toggling the hub updates the local flag, the views and the shared bean only
 * after the device replies with success.
 */
package com.dranovan.android.ui;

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
 * 多传插座 但是没有加任何的传感器
 */
public class ActivityI3PlugSensorNo extends BaseActivity implements View.OnClickListener {

    private PlugBean mPlugBean;
    private I3SensorMessageBean mSensorMessageBean;
    private boolean mHubState;
    private ImageView ivI3PlugState;
    private TextView tvI3PlugState;
    private PlugStateBean mPlugStateBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early exit so that onDestroy, which always unregisters, has a
        // matching registration.
        BusHelper.getInstance().register(this);

        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();

        if (mPlugStateBean == null
                || mPlugStateBean.getSensorMessageBean() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        // initActionBar runs before setContentView here because it only reads the plug name from
        // mPlugStateBean, which is set above.
        LogUtils.d("mPlugStateBean = " + mPlugStateBean);
        initActionBar();
        setContentView(R.layout.activity_i3_plug_sensor_no);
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

        TextView textView = (TextView) supportActionBar.getCustomView().findViewById(R.id.actionbar_title);
        textView.setText(mPlugStateBean.getPlugBean().getName());
    }

    private void initView() {
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);
    }

    private void initData() {
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        // mHubState and the views are all taken from the same bean, so the next toggle starts from
        // the displayed state.
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mSensorMessageBean.getHubState());
        tvI3PlugState.setText(getString(mSensorMessageBean.getHubState() ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));
    }

    /**
     * 检查更新
     */
    private void getPlugVersionInfo() {
        // Same two-step check as on the sensor pages: current version by MAC, then the latest
        // firmware info for the type prefix plus that version; a null first result ends it.
        CheckDeviceVersionTask checkDeviceNoticeTask = new CheckDeviceVersionTask(this);
        checkDeviceNoticeTask.addDataCallback(new OnDataCallback<String>() {

            @Override
            public void onDataResult(final String MCUCurrValue) {
                if (MCUCurrValue != null) {
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + MCUCurrValue;
                    GetLastestBinFileMsgTask getLastestBinFileMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorNo.this);
                    getLastestBinFileMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {

                        @Override
                        public void onDataResult(HardwareBean aBoolean) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + aBoolean);
                            if (aBoolean != null
                                    && aBoolean.getCode().equalsIgnoreCase("CM0000")) {
                                String MCUNewValue = aBoolean.getVersion();
                                // Called before the postpone flag is read, so it runs even when
                                // the dialog is suppressed.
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
        PlugUpdateNoticeUtil.showUpdataNotice(ActivityI3PlugSensorNo.this, MCUCurrValue, aBoolean, mPlugBean, aBoolean.getDescription());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Settings open without a result here, so returning does not reload this page's state.
            case R.id.iv_more_setting:
            case R.id.tv_more_setting:
                startActivity(ActivityI3PlugSensorSetting.class);
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.ll_things:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle2.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle2);
                break;
            // Only the icon's ID toggles the hub on this page; the label's ID has no case.
            case R.id.iv_i3_plug_state:
                openOrCloseHub();
                break;
        }
    }

    /**
     * 开关总开关
     */
    private void openOrCloseHub() {
        String command;
        // mHubState flips only in the callback, so each tap before a reply picks the same command.
        if (mHubState) {//如果开 点击后变关
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        PassThroughTask passThroughTask = new PassThroughTask(this, getString(R.string.task_do));
        final String finalCommand = command;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean aBoolean) {

                LogUtils.d("command = " + finalCommand + "\nresult = " + aBoolean);
                // Requires code 0 and non-null data; otherwise the state is left unchanged and a
                // failure toast is shown.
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
                    // Stored back into the shared runnable so later refreshes and other screens
                    // see the new hub state.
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
        // No isFinishing check here: every event is handled, even after finish().
        PlugStateBean currRefreshBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (currRefreshBean != null
                && currRefreshBean.getSensorMessageBean() != null) {
            //非空
            if (currRefreshBean.getSensorMessageBean().getSensorNumber() != 0) {
                String sensorType = currRefreshBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
                //type变化 切换页面
                i3SensorPageChoose(sensorType);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Here the bus unregister follows super.onDestroy; it still runs for every destroy.
        super.onDestroy();
        BusHelper.getInstance().unregister(this);
    }
}
