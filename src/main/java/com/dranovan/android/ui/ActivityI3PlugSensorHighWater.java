/*
 * Shows the live state of the water sensor on an i3 hub. It reads the shared plug-state snapshot
 * from FishApplication's find-plug runnable and fills the views from the first sensor: probe 0
 * gives the temperature and probe 1 the water state. It also sends pass-through commands that
 * toggle the hub or set and read debug values. A version check runs in the background and may show
 * an update prompt. Bus events and returns from other screens reload the snapshot and refresh the
 * views in place. If the sensor type changes or no sensors are reported, this page is swapped for
 * a different screen.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 水浸传感器页面
 */
public class ActivityI3PlugSensorHighWater extends BaseActivity implements View.OnClickListener {
    private TextView mActionTitle;
    /**
     * Snapshot of the plug state that every view is drawn from. It is replaced whenever a refresh
     * event or a returning screen brings a bean that still has two probes.
     */
    private PlugStateBean mPlugStateBean;
    private PlugBean mPlugBean;

    private TextView tvCurrentWater; //当前水浸实时数据
    private TextView tvWorkingLong;  //连续工作时长
    private TextView tvSensorState;   //感应器状态
    private TextView tvLinkState;    //联动状态
    private TextView tvCurrentTemp;  //当前环境实时温度

    private ImageView ivI3PlugState;//插座的状态
    private TextView tvI3PlugState;

    /**
     * Sensor data cached by initData. mSensorBean is the first sensor in the list, mProbeBean is
     * its probe 0 (temperature) and mProbeWaterBean is its probe 1 (water).
     */
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeWaterBean;
    /**
     * Local copy of the hub switch state. openOrCloseHub reads it to pick its command and flips it
     * only after the device confirms.
     */
    private boolean mHubState;

    private Button btnDebugTempCalibration;//温度校准
    private Button btnDebugQuery;//查询参数


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the early-exit check below, so even a screen that closes
        // right away is registered; onDestroy unregisters it in both cases.
        BusHelper.getInstance().register(this);
        // Takes the current snapshot from the shared find-plug runnable. It can be null, which the
        // check below handles.
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // The screen needs at least one sensor with at least two probes. Without that, it shows an
        // error and closes before any layout or view is set up.
        if (mPlugStateBean == null ||
                mPlugStateBean.getSensorMessageBean() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0 ||
                mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() < 2) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The order matters: initData writes to views and to mActionTitle, so initActionBar and
        // initView must run first.
        setContentView(R.layout.activity_i3_plug_sensor_high_water);
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView back = actionBar.getCustomView().findViewById(R.id.actionbar_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton plugSettingBtn = actionBar.getCustomView().findViewById(R.id.actionbar_action);
        plugSettingBtn.setImageResource(R.drawable.setting_icon_white);
        plugSettingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plug settings page without passing any extras.
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = actionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    /**
     * 初始化View
     */
    private void initView() {
        tvCurrentWater = findViewById(R.id.tv_heater_temp_number);
        tvWorkingLong = findViewById(R.id.tv_heater_working_long);
        tvSensorState = findViewById(R.id.tv_sensor_state);
        // The view ids do not follow the field names: the link state is shown in the view with the
        // threshold-min id, and the current temperature in the view with the threshold-max id.
        tvLinkState = findViewById(R.id.tv_threshold_min_number);
        tvCurrentTemp = findViewById(R.id.tv_threshold_max_number);
        ivI3PlugState = findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = findViewById(R.id.tv_i3_plug_state);
        btnDebugTempCalibration = findViewById(R.id.btn_debug_temp_calibration);
        btnDebugQuery = findViewById(R.id.btn_debug_query);
        // Both debug buttons start hidden, but onClick still has branches for them.
        btnDebugTempCalibration.setVisibility(View.GONE);
        btnDebugQuery.setVisibility(View.GONE);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Safe to index here because every caller first ensures that sensor 0 exists and has at
        // least two probes: the onCreate guard, hasWaterProbe in refreshPlugState, and
        // hasWaterProbe in onActivityResult.
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        mProbeBean = mSensorBean.getProbeList().get(0);
        mProbeWaterBean = mSensorBean.getProbeList().get(1);
        String plugName = mPlugStateBean.getPlugBean().getName();
        // If the plug name contains "i3", the title is the readable sensor type from
        // I3SersonMessageHelp; otherwise the plug's own name is shown.
        if (plugName.contains("i3")) {
            mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));
        } else {
            mActionTitle.setText(plugName);
        }

        // Both the image's selected state and the label follow the hub state, so one flag drives
        // the whole switch display.
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) :
                getString(R.string.activity_i3_sensor_hub_status_close));

        //当前水浸状态
        tvCurrentWater.setText(getString("1".equals(mProbeWaterBean.getCurrProbeData()) ?
                R.string.activity_i3_sensor_setting_action_open_low_water :
                R.string.normal));
        // The water text turns red when the probe reports a threshold breach, and is blue
        // otherwise. The text itself depends only on whether the probe data equals "1".
        tvCurrentWater.setTextColor(mProbeWaterBean.isExceededThreshold() ?
                getResources().getColor(R.color.text_red) :
                getResources().getColor(R.color.connect_blue));
        //联动状态
        tvLinkState.setText(getString(mProbeWaterBean.isRelevanceHubFlag() ?
                R.string.activity_clock_action_open : R.string.activity_clock_action_close));


        //当前温度
        tvCurrentTemp.setText(mProbeBean.getCurrProbeData() + "\u2103");
        // The temperature is shown as the raw probe data followed by a degree-Celsius sign,
        // colored by the same threshold rule as the water state.
        tvCurrentTemp.setTextColor(mProbeBean.isExceededThreshold() ?
                getResources().getColor(R.color.text_red) :
                getResources().getColor(R.color.connect_blue));
    }

    /**
     * Chains two tasks. The first one gets the device's firmware version from its MAC. The second
     * one sends that version, prefixed with the IAP header for the plug type, to fetch the latest
     * firmware details. A null version stops the chain.
     */
    private void getPlugVersionInfo() {
        CheckDeviceVersionTask task1 = new CheckDeviceVersionTask(this);
        task1.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String data) {
                if (data != null) {
                    String CMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + data;
                    GetLastestBinFileMsgTask getLastestPlugApkMsgTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorHighWater.this);
                    getLastestPlugApkMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean hardwareBean) {
                            LogUtils.e("deviceVersionCMD = " + CMD + "\nHardwareBean = " + hardwareBean);
                            // Only a response with code "CM0000" (matched without regard to case)
                            // is acted on. Any other code, or a null bean, does nothing.
                            if (hardwareBean != null && hardwareBean.getCode().equalsIgnoreCase("CM0000")) {
                                String version = hardwareBean.getVersion();
                                // checkCanNotice runs before the global opt-out flag is checked,
                                // so it is reached even when the dialog itself is suppressed.
                                PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext(), mPlugStateBean.getState(),
                                        version,
                                        hardwareBean.getImportant(),
                                        hardwareBean.getAlert());
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }
                                // Shows the update dialog only when the latest version string
                                // differs from the device version. Equal strings end the check
                                // quietly.
                                if (version.equals(data)) {
                                    return;
                                } else {
                                    showUpdataNotice(data, hardwareBean);
                                }
                            }
                        }
                    });
                    getLastestPlugApkMsgTask.doExecute(CMD);
                }
            }
        });
        task1.doExecute(mPlugBean.getMac());
    }

    /**
     * 获取水浸连续工作时长
     */
    private void getUseTimeLong() {
        // The query is built as the fixed prefix, then the sensor id, then the sensor type, then
        // the fixed suffix, all joined with no separators.
        String prefix = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 08";
        String suffix = "000004";
        String address = mSensorBean.getSensorId();
        String type = mSensorBean.getSensorType();
        final String command = prefix + address + type + suffix;
        PassThroughTask task2 = new PassThroughTask(this, false, "");
        task2.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("getUseTimeLong() command = " + command + "\ndata = " + data);
                if (data.getCode() == 0) {
                    // Only a reply that is exactly 64 characters long is parsed. The last 14
                    // characters (from index 50) are passed to the helper to get a day count.
                    if (data.getData() != null && data.getData().length() == 64) {
                        String mData = data.getData();
                        int unusedTime = I3SersonMessageHelp.getSensorUsedLong(mData.substring(mData.length() - 14));
                        tvWorkingLong.setText(getString(R.string.n_day, unusedTime));
                        // Under 30 days the sensor counts as normal. At 30 or more, the "should
                        // calibrate" text is shown and both labels turn red. The colors are never
                        // reset to normal, even if a later reply is under 30.
                        if (unusedTime < 30) {
                            tvSensorState.setText(getString(R.string.task_ph_caibration_status_normal));
                        } else {
                            tvSensorState.setText(getString(R.string.task_ph_caibration_status_should));
                            tvWorkingLong.setTextColor(getResources().getColor(R.color.text_red));
                            tvSensorState.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    }
                }
            }
        });
        task2.doExecute(command);
    }

    private void showUpdataNotice(final String data, HardwareBean hardwareBean) {
        PlugUpdateNoticeUtil.showUpdataNotice(this, data, hardwareBean, mPlugBean,hardwareBean.getDescription());
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = null;
        // Bundle is only created by the branches that pass extras to the next screen.
        switch (v.getId()) {
            case R.id.iv_i3_plug_state://插座开关
                openOrCloseHub();
                break;
            case R.id.iv_more_setting://温度或水浸设置
            case R.id.tv_more_setting:
            case R.id.iv_curr_temp_min:   //最低温度设置
            case R.id.iv_curr_temp_max:  //最高温度设置
                bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                // Uses request code 100, but onActivityResult ignores the request and result codes
                // and reloads the shared snapshot on any return.
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.ll_things:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.iv_data_history://历史记录
            case R.id.tv_data_history:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.ll_clocks_setting://定时设置
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.btn_debug_calibration:
                View paramLayout = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
                final EditText etParam = paramLayout.findViewById(R.id.et);
                TextView tvParamMsg = paramLayout.findViewById(R.id.tv_msg);
                tvParamMsg.setText("请输入参数");
                // The input type allows only unsigned digits, so Integer.parseInt fails only on
                // empty input or values above Integer.MAX_VALUE. Either case shows the error
                // toast.
                etParam.setHint("输入一个整数");
                etParam.setInputType(InputType.TYPE_CLASS_NUMBER);

                DialogInterface.OnClickListener paramCancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                DialogInterface.OnClickListener paramOkListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        // 取低两字节并按小端序拼接
                        int paramValue;
                        try {
                            paramValue = Integer.parseInt(etParam.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("错误的参数");
                            return;
                        }
                        // Keeps the low two bytes and swaps them to little-endian. For 300: hex
                        // "12c", padded to "000012c", last four "012c", swapped "2c01". Larger
                        // values are cut down: 70000 is 0x11170, which becomes "1170", then
                        // "7011".
                        String hext = "0000" + Integer.toHexString(paramValue);
                        hext = hext.substring(hext.length() - 4);
                        hext = hext.substring(2) + hext.substring(0, 2);

                        // The swapped two bytes go after a fixed command string. The task is given
                        // the plug MAC as well as the command.
                        final String command = "A5A55A5AXXXX020B0000000016FF" + hext;
                        PassThroughTask taskParam = new PassThroughTask(ActivityI3PlugSensorHighWater.this, "设置中...");
                        taskParam.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean data) {
                                LogUtils.d("command = " + command + "\nresult = " + data.toString());
                                // Success requires an OK result, non-null data, and data ending in
                                // lowercase "aa". Anything else shows the failure toast.
                                if (data.isOk() && data.getData() != null && data.getData().endsWith("aa")) {
                                    showToast("设置成功");
                                } else {
                                    showToast("设置失败");
                                }
                            }
                        });
                        taskParam.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };
                AlertDialog.Builder paramBuilder = new AlertDialog.Builder(this);
                paramBuilder.setView(paramLayout)
                        .setNegativeButton("取消", paramCancelListener)
                        .setPositiveButton("确定", paramOkListener);
                paramBuilder.show();
                break;
            case R.id.btn_debug_query:
                PassThroughTask taskQuery = new PassThroughTask(this, "参数查询中");
                final String commandQuery = "A5A55A5AXXXX010B0000000016FF";
                taskQuery.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean data) {
                        LogUtils.d("command = " + commandQuery + "\nresult = " + data);
                        if (data.isOk() && data.getData() != null) {
                            // Reverses the byte swap used when setting. A reply ending in "2c01"
                            // is read as "012c", which parses as hex to 300.
                            String hex = data.getData().substring(data.getData().length() - 4);
                            int param = Integer.parseInt(hex.substring(2) + hex.substring(0, 2), 16);
                            btnDebugQuery.setText("查询参数：" + param);
                        } else {
                            // On failure the button shows the result code instead of a value.
                            btnDebugQuery.setText("查询参数：" + data.getCode());
                        }
                    }
                });
                taskQuery.doExecute(commandQuery, mPlugBean.getMac());
                break;
            case R.id.btn_debug_temp_calibration:
                View layout = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
                final EditText et = layout.findViewById(R.id.et);
                TextView tv = layout.findViewById(R.id.tv_msg);
                tv.setText("请输入温度数据");
                et.setHint("输入一个温度值");
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                DialogInterface.OnClickListener cancleListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        double temp;
                        try {
                            temp = Double.parseDouble(et.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("错误的温度值");
                            return;
                        }
                        // Accepts 0 to 50 inclusive. The decimal flag allows fractions, but the
                        // number class alone gives no minus sign.
                        if (0 > temp || temp > 50) {
                            showToast("错误的温度值");
                            return;
                        }

                        // Converts to tenths of a degree and truncates toward zero, then encodes
                        // two bytes little-endian. For 25.37: 253 becomes "fd", padded "00fd",
                        // swapped "fd00". For 50: 500 becomes "01f4", swapped "f401".
                        int hex = (int) (temp * 10);
                        String hext = "0000" + Integer.toHexString(hex);
                        hext = hext.substring(hext.length() - 4);
                        hext = hext.substring(2) + hext.substring(0, 2);

                        String prefix = "A5A55A5AXXXX020B000000000C01A90101";
                        String suffix = "0000";
                        // The final command is the fixed prefix, then the two-byte temperature,
                        // then "0000".
                        final String command = prefix + hext + suffix;
                        PassThroughTask task1 = new PassThroughTask(ActivityI3PlugSensorHighWater.this, "校准中...");
                        task1.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean data) {
                                LogUtils.d("command = " + command + "\nresult = " + data.toString());
                                if (data.isOk() && data.getData() != null && data.getData().endsWith("aa")) {
                                    showToast("校准完成");
                                } else {
                                    showToast("校准失败");
                                }
                            }
                        });
                        task1.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(layout)
                        .setNegativeButton("取消", cancleListener)
                        .setPositiveButton("确定", okListener);
                builder.show();
                break;
        }
    }

    private void openOrCloseHub() {
        // Picks the command for the opposite of the current state. The local flag is not changed
        // until the device replies.
        final String command = mHubState ? "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00" :
                "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        PassThroughTask task = new PassThroughTask(this, getString(R.string.task_do));
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + command + "\nresult = " + data);
                // Success here means result code 0 with non-null data. On failure the flag and
                // views stay as they were and only a toast is shown.
                if (data.getCode() == 0 && data.getData() != null) {
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(mHubState ? getString(R.string.activity_i3_sensor_hub_status_open) :
                            getString(R.string.activity_i3_sensor_hub_status_close));

                    // Writes the new state back into the shared runnable, so the next
                    // getCurrRefreshBean, for example after a bus event, returns the toggled value
                    // and does not revert the view.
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


    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent updatePlugStateEvent) {
        // Events can still reach the screen after finish() until onDestroy unregisters it. This
        // guard stops those events from redrawing or opening other screens.
        if (isFinishing()) {
            return;
        }
        PlugStateBean bean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (bean != null && bean.getSensorMessageBean() != null &&
                bean.getSensorMessageBean().getSensorNumber() != 0 &&
                bean.getSensorMessageBean().getSensorList() != null &&
                bean.getSensorMessageBean().getSensorList().size() != 0
                ) {
            // If the sensor type is the same and both probes are present, the page refreshes in
            // place. If the type changed,
            // the page for the new type opens and this one closes.
            String currSensorType = bean.getSensorMessageBean().getSensorList().get(0).getSensorType();
            // mPlugStateBean always has sensor 0 here, because onCreate and every later
            // replacement check that first.
            String lastSensorType = mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
            if (currSensorType.equalsIgnoreCase(lastSensorType)) {
                // With the same type but fewer than two probes, the event is ignored and the old
                // data stays on screen.
                if (hasWaterProbe(bean)) {
                    mPlugStateBean = bean;
                    initData();
                }
            } else {
                i3SensorPageChoose(currSensorType);
                finish();
            }
        } else if (bean != null
                && bean.getSensorMessageBean() != null
                && bean.getSensorMessageBean().getSensorNumber() == 0) {
            // Zero reported sensors swaps this page for the no-sensor screen. A non-zero count
            // with an empty or null list matches neither branch and changes nothing.
            startActivity(ActivityI3PlugSensorNo.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlugStateBean bean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // The stored state is reloaded after any returning screen, whatever the request or result
        // code. A missing bean, one reporting zero sensors, or one without both probes leaves the
        // current data in place.
        if (bean == null || bean.getSensorMessageBean() == null ||
                bean.getSensorMessageBean().getSensorNumber() == 0 ||
                !hasWaterProbe(bean)
                ) {
            return;
        }
        mPlugStateBean = bean;
        // initData reads probe index 1, which hasWaterProbe above has confirmed exists.
        initData();
    }

    /**
     * True only when the first sensor exists and has at least two probes, the same rule as the
     * onCreate guard. The caller must make sure the sensor message bean is not null.
     */
    private boolean hasWaterProbe(PlugStateBean bean) {
        return bean.getSensorMessageBean().getSensorList() != null
                && bean.getSensorMessageBean().getSensorList().size() != 0
                && bean.getSensorMessageBean().getSensorList().get(0).getProbeList() != null
                && bean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() > 1;
    }

    @Override
    protected void onDestroy() {
        // Matches the bus registration at the very start of onCreate.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
