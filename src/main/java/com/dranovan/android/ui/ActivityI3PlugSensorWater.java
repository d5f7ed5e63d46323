/*
 * Shows one hub sensor in water-level mode and lets the user switch the hub on or off. onCreate
 * reads the current PlugStateBean from the application-wide refresh runnable and fills the views
 * from its first sensor and that sensor's first probe. A firmware check then runs two tasks in a
 * chain and may show an update dialog. A hub toggle is written back to the shared bean only after
 * the device accepts the command. The activity is registered on the event bus from onCreate to
 * onDestroy, and refresh events either redraw this page or move to another one.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.content.res.Resources;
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
 * I3 探测器 水位模式
 */
public class ActivityI3PlugSensorWater extends BaseActivity implements View.OnClickListener {
    // 标题文本
    private TextView mActionTitle;

    /**
     * These views are bound in initView and overwritten on every call to initData, so they must be
     * bound before initData first runs.
     */
    private ImageView ivI3PlugState;
    private TextView tvI3PlugState;
    private TextView tvHeaterTempNumber;
    private TextView tvHeaterWorkingLong;
    private TextView tvSensorState;
    private TextView tvLinkage;

    /**
     * These beans are cached views into mPlugStateBean and are reassigned by each initData call.
     * They always point at sensor 0 and probe 0 of that bean.
     */
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeBean;
    private PlugStateBean mPlugStateBean;
    private PlugBean mPlugBean;
    /**
     * Local copy of the hub on/off state. It picks which command openOrCloseHub sends, and it is
     * flipped only after a successful reply.
     */
    private boolean mHubState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the data check, so it stays registered even when the activity finishes
        // at once; onDestroy still unregisters it.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Each level is checked because initData reads sensor 0 and probe 0 without further
        // checks. If any level is null or the sensor list is empty, a toast is shown and the
        // activity closes without a layout.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().isEmpty()
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null) {
            showToast(getString(R.string.activity_err));
            finish();
        } else {
            // The order matters: the layout must exist before views are looked up, and
            // initActionBar and initView must run before initData writes to mActionTitle and the
            // views.
            setContentView(R.layout.activity_i3_plug_sensor_water);
            initActionBar();
            initView();
            initData();
            // 获取当前版本信息
            getPlugVersionInfo();
        }

    }

    /**
     * Fills the custom action bar: back closes the page, and the settings icon opens
     * PlugSettingActivity. The title view is kept so initData can set the sensor type name.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView ivBack = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton ibSetting = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        ibSetting.setImageResource(R.drawable.setting_icon_white);
        ibSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);
        tvHeaterTempNumber = (TextView) findViewById(R.id.tv_heater_temp_number);
        tvSensorState = (TextView) findViewById(R.id.tv_sensor_state);
        tvLinkage = (TextView) findViewById(R.id.tv_linkage);
    }

    /**
     * Re-reads everything from mPlugStateBean, so it can be called again after a refresh or a
     * returned result to redraw the page.
     */
    private void initData() {
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();

        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        mProbeBean = mSensorBean.getProbeList().get(0);
        mPlugBean = mPlugStateBean.getPlugBean();

        mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) : getString(R.string.activity_i3_sensor_hub_status_close));
        // Probe data "1" shows the low-water label, and any other value shows the normal label. A
        // null value also shows normal, because "1".equals(null) is false.
        tvHeaterTempNumber.setText(
                "1".equals(mProbeBean.getCurrProbeData()) ?
                        getString(R.string.activity_i3_sensor_setting_action_open_low_water)
                        :
                        getString(R.string.task_ph_caibration_status_normal));
        // The text is red when the probe reports it is over its threshold, and blue otherwise.
        tvHeaterTempNumber.setTextColor(mProbeBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));

        tvLinkage.setText(mProbeBean.isRelevanceHubFlag() ?
                getString(R.string.activity_clock_action_open) :
                getString(R.string.activity_clock_action_close));
    }

    /**
     * 获取结构版本信息
     */
    private void getPlugVersionInfo() {
        // 获取结构版本信息
        final CheckDeviceVersionTask versionTask = new CheckDeviceVersionTask(this);
        // First step of the chain: it receives the device's version string. A null version ends
        // the check quietly.
        versionTask.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String version) {
                if (version != null) {
                    // 解析得到版本信息，拼接命令行
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + version;
                    GetLastestBinFileMsgTask versionMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorWater.this);
                    versionMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean data) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + data);
                            // Only code "CM0000" with a non-null bean counts as success; anything
                            // else is ignored.
                            if (data != null && data.getCode().equalsIgnoreCase("CM0000")) {
                                String binVersion = data.getVersion();
                                // 检测是否需要提示更新提示
                                PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext(), mPlugStateBean.getState(), binVersion, data.getImportant(), data.getAlert());
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }
                                // The dialog appears whenever the strings differ, whether the
                                // server version is newer or not. Equal strings show nothing.
                                if (!binVersion.equals(version)) {
                                    showUpdataNotice(version, data);
                                }
                            }
                        }
                    });
                    versionMsgTask.doExecute(deviceVersionCMD);
                }
            }
        });
        // Starts the chain with the plug's MAC.
        versionTask.doExecute(mPlugBean.getMac());
    }

    /**
     * 显示升级提示
     */
    private void showUpdataNotice(final String version, HardwareBean hardwareBean) {
        // The hardware bean's description is passed on as the dialog text.
        PlugUpdateNoticeUtil.showUpdataNotice(this, version, hardwareBean, mPlugBean, hardwareBean.getDescription());
    }

    /**
     * Opens pages by view id. History and product info use the same web activity with web_type 3
     * and 2. More settings uses request code 100, and onActivityResult reloads data for any
     * request code.
     */
    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // 定时设置
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            // 历史数据
            case R.id.ll_data_history:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            // 了解智能机
            case R.id.ll_things:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            // 更多设置
            case R.id.ll_more_setting:
                bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            // The icon and its label both toggle the hub.
            case R.id.iv_i3_plug_state:
            case R.id.tv_i3_plug_state:
                // 打开或者关闭HUB
                openOrCloseHub();
                break;
        }
    }

    /**
     * 开启或者关闭 HUB
     */
    private void openOrCloseHub() {
        // 根据当前状态选择关闭或开启命令
        String command = mHubState ? "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00" : "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        // A final copy so the anonymous callback can log the command that was sent.
        final String finalCommand = command;
        // getString(R.string.task_do) is passed to the task as a label.
        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorWater.this, getString(R.string.task_do));
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + finalCommand + "\nresult = " + data);
                // State changes only when code is 0 and data is present. The field is flipped, the
                // views are updated, and the bean is pushed to the shared runnable so other
                // screens see the new hub state. On failure nothing changes and a toast is shown.
                if (data.getCode() == 0 && data.getData() != null) {
                    // 设置Hub 的状态
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) : getString(R.string.activity_i3_sensor_hub_status_close));
                    mSensorMessageBean.setHubState(mHubState);
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                } else {
                    showToast(getString(R.string.task_did_fail));
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * Event bus handler. The local mPlugStateBean hides the field, so "this." is used below to
     * reach the old data.
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        // 首先获取最新的数据
        PlugStateBean mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Ignores an event that carries no sensor data and keeps the current display.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null) {
            return;
        }
        // With zero sensors this page no longer applies, so it moves to the no-sensor page and
        // closes.
        if (mPlugStateBean != null && mPlugStateBean.getSensorMessageBean() != null && mPlugStateBean.getSensorMessageBean().getSensorNumber() == 0) {
            startActivity(ActivityI3PlugSensorNo.class);
            finish();
            return;
        }
        I3SensorMessageBean sensorMessageBean = mPlugStateBean.getSensorMessageBean();
        // An empty list leaves the page as it is.
        if (sensorMessageBean.getSensorList() == null || sensorMessageBean.getSensorList().size() == 0) {
            return;
        }
        I3SensorMessageBean.SensorBean sensorBean = sensorMessageBean.getSensorList().get(0);
        String sensorType = sensorBean.getSensorType();
        if (this.mPlugStateBean == null || isFinishing()) {
            return;
        }
        // If the first sensor's type matches the type shown now and it has probe data, the new
        // bean is adopted and redrawn. Otherwise i3SensorPageChoose gets the new type and this
        // page finishes.
        if (sensorType.equalsIgnoreCase(this.mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {
            if (sensorBean.getProbeList() == null || sensorBean.getProbeList().isEmpty()) {
                return;
            }
            this.mPlugStateBean = mPlugStateBean;
            initData();
        } else {
            i3SensorPageChoose(sensorType);
            finish();
        }
    }

    /**
     * Runs after any child activity returns. It re-reads the shared bean and redraws unless there
     * is no sensor data, the sensor count is zero or the sensor list is empty.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 更新最新数据
        PlugStateBean mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null || mPlugStateBean.getSensorMessageBean().getSensorNumber() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null || mPlugStateBean.getSensorMessageBean().getSensorList().isEmpty()) {
            return;
        }
        this.mPlugStateBean = mPlugStateBean;
        initData();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super so no event reaches a destroyed activity.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
