/*
 * Shows the live reading of an I3 plug's first sensor, lets the user switch the plug's hub on or
 * off, and opens related screens. onCreate takes the current PlugStateBean from the application's
 * find-plug runnable and checks it. It then builds the views, fills them in initData, and starts a
 * chained firmware version check. Later updates come as UpdatePlugStateEvent bus events or on
 * return from the sensor settings screen; both reload from the same runnable and rerun initData,
 * or switch to another screen. Hub toggling and the hidden debug buttons send hex command strings
 * through PassThroughTask and react in its callback.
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
 * desc   : I3-传感器的界面
 */
public class ActivityI3PlugSensorTDS extends BaseActivity implements View.OnClickListener {

    private TextView mActionTitle;
    private TextView tvHeaterTempNumber;// 显示温度的TextView
    private TextView tvUnit;// 显示摄氏度单位的TextView
    private TextView tvSensorState;// 显示传感器的状态信息
    private TextView tvThresholdNumber;// 显示温度的范围数值
    private TextView tvCurrentTemp;// 感应仓位的温度值
    private ImageView ivI3PlugState;// hub开关状态
    private TextView tvI3PlugState;// 显示插座状态是否开启文字
    private Button btnDebugTempCalibration, btnDebugCalibration, btnDebugQuery;// TDS功能的调试接口

    /**
     * Snapshot of the plug taken from the find-plug runnable; it is replaced by a newer bean on
     * refresh or on return from another screen, and the hub toggle writes back into it.
     */
    private PlugStateBean mPlugStateBean;
    private PlugBean mPlugBean;

    /**
     * Kept as fields so openOrCloseHub can update the hub state in place and push the same bean
     * back to the runnable.
     */
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;
    /**
     * Local copy read in initData and flipped only after a toggle command reports success, so the
     * button shows the last confirmed state.
     */
    private boolean mHubState;// I3插座hub开关状态， 等同于 I3SensorMessageBean.getHubState 的值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the validity check below, so a screen that closes at once is
        // still unregistered by onDestroy.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // initData reads sensor 0 and its probe list by index, so the screen closes before any
        // layout is set unless sensor 0 exists with at least one probe. The return stops the view
        // setup, which would otherwise run on a finishing activity.
        if (mPlugStateBean == null
                || mPlugStateBean.getSensorMessageBean() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
            showToast(getString(R.string.activity_err));
            this.finish();
            return;
        }
        // The order matters: initActionBar sets mActionTitle and initView finds the text views,
        // and initData writes into both.
        setContentView(R.layout.activity_i3_plug_sensor_tds);
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    /**
     * The action bar uses a custom layout; its back image finishes this screen and its action
     * button opens PlugSettingActivity.
     */
    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView actionBack = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityI3PlugSensorTDS.this.finish();
            }
        });
        ImageButton actionSetting = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        actionSetting.setImageResource(R.drawable.setting_icon_white);
        actionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        tvHeaterTempNumber = (TextView) findViewById(R.id.tv_heater_temp_number);
        tvUnit = (TextView) findViewById(R.id.tv_unit);
        tvSensorState = (TextView) findViewById(R.id.tv_sensor_state);
        tvThresholdNumber = (TextView) findViewById(R.id.tv_threshold_number);
        tvCurrentTemp = (TextView) findViewById(R.id.tv_current_temp);
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);
        btnDebugTempCalibration = (Button) findViewById(R.id.btn_debug_temp_calibration);
        btnDebugCalibration = (Button) findViewById(R.id.btn_debug_calibration);
        btnDebugQuery = (Button) findViewById(R.id.btn_debug_query);
        // The three TDS debug buttons are hidden on creation, and nothing in this class makes them
        // visible again.
        btnDebugTempCalibration.setVisibility(View.GONE);
        btnDebugCalibration.setVisibility(View.GONE);
        btnDebugQuery.setVisibility(View.GONE);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Runs again on each refresh with the newer mPlugStateBean, so it must only overwrite view
        // state and never add to it.
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        // The title comes from the sensor type code of sensor 0, not from a fixed string.
        mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open :
                R.string.activity_i3_sensor_hub_status_close));

        I3SensorMessageBean.SensorBean.ProbeBean controlProbeBean;// 温度探测仓位
        I3SensorMessageBean.SensorBean.ProbeBean currentProbeBean;// 感应仓位
        // A TDS-only sensor ("05") has its TDS probe first and no temperature. Every other type
        // reads probe 0 as the temperature and probe 1 as the TDS value; such a type with a
        // single probe closes the screen.
        if (!"05".equals(mSensorBean.getSensorType()) && mSensorBean.getProbeList().size() < 2) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // For type "05" the only probe read is index 0, and the ambient line shows a placeholder.
        // For other types index 1 is the large reading and index 0 the smaller temperature line.
        if ("05".equals(mSensorBean.getSensorType())) {
            controlProbeBean = mSensorBean.getProbeList().get(0);
            currentProbeBean = null;
        } else {
            currentProbeBean = mSensorBean.getProbeList().get(0);
            controlProbeBean = mSensorBean.getProbeList().get(1);
        }
        // 显示温度数据
        String currentTemp = controlProbeBean.getCurrProbeData();
        tvHeaterTempNumber.setText(currentTemp);
        // Longer readings get smaller text so they fit the view: "25" is 2 characters and gets
        // size 70, "25.5" is 4 characters and gets size 30, and any length outside 2 to 4 falls
        // back to 70.
        int length = currentTemp.length();
        switch (length) {
            case 2:
                tvHeaterTempNumber.setTextSize(70);
                break;
            case 3:
                tvHeaterTempNumber.setTextSize(50);
                break;
            case 4:
                tvHeaterTempNumber.setTextSize(30);
                break;
            default:
                tvHeaterTempNumber.setTextSize(70);
                break;
        }
        // The reading and its unit share one rule: red when the probe reports its threshold
        // exceeded, blue otherwise.
        tvHeaterTempNumber.setTextColor(controlProbeBean.isExceededThreshold()
                ? getResources().getColor(R.color.text_red)
                : getResources().getColor(R.color.connect_blue));
        tvUnit.setTextColor(controlProbeBean.isExceededThreshold()
                ? getResources().getColor(R.color.text_red)
                : getResources().getColor(R.color.connect_blue));
        // Shows the allowed range as "min~max", for example "20~30" when the probe thresholds are
        // 20 and 30.
        tvThresholdNumber.setText(controlProbeBean.getMinProbeThresholdData()
                + "~" + controlProbeBean.getMaxProbeThresholdData());
        // 显示仓位温度数据
        if (currentProbeBean != null) {
            // Only the non-"05" types reach this branch, and they get the Celsius sign appended to
            // the raw probe string.
            tvCurrentTemp.setText(currentProbeBean.getCurrProbeData() + "℃");
        } else {
            tvCurrentTemp.setText("无");
        }
    }

    /**
     * Two tasks run in sequence. The device is first asked for its firmware version by MAC. Only
     * if that returns non-null is the server queried for the latest build, using a command made of
     * the IAP version head for this plug type followed by the current version.
     */
    private void getPlugVersionInfo() {
        // 获取当前Plug的版本信息
        CheckDeviceVersionTask versionTask = new CheckDeviceVersionTask(this);
        versionTask.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String currVersion) {
                if (currVersion == null) {
                    return;
                }
                // 获取这个Plug在服务器上最后的版本信息
                GetLastestBinFileMsgTask lastestTask = new GetLastestBinFileMsgTask(ActivityI3PlugSensorTDS.this);
                final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + currVersion;
                lastestTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                    @Override
                    public void onDataResult(HardwareBean hardwareBean) {
                        LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + hardwareBean);
                        // "CM0000" is the only response code treated as a valid lookup; a null
                        // bean or any other code ends the check silently.
                        if (hardwareBean != null && hardwareBean.getCode().equalsIgnoreCase("CM0000")) {
                            final String newVersion = hardwareBean.getVersion();
                            // checkCanNotice runs before the "do not remind" flag is checked, so
                            // it is called even when the dialog below will be suppressed.
                            PlugUpdateNoticeUtil.checkCanNotice(
                                    getApplicationContext(),
                                    mPlugStateBean.getState(),
                                    newVersion,
                                    hardwareBean.getImportant(),
                                    hardwareBean.getAlert());
                            // 上次选择了不再提示升级
                            if (FishApplication.isNotShowUpPlugNotic) {
                                return;
                            }
                            // Versions are compared as exact strings, so any difference, not only
                            // a newer number, shows the upgrade notice.
                            if (!newVersion.equals(currVersion)) {
                                showUpdataNotice(currVersion, hardwareBean);
                            }
                        }
                    }
                });
                lastestTask.doExecute(deviceVersionCMD);
            }
        });
        versionTask.doExecute(mPlugBean.getMac());
    }

    private void showUpdataNotice(final String currVersion, HardwareBean hardwareBean) {
        // Passes the server's description as the notice text along with the current version and
        // plug, so the dialog can describe the build on offer.
        PlugUpdateNoticeUtil.showUpdataNotice(this, currVersion, hardwareBean, mPlugBean, hardwareBean.getDescription());
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        // Dispatches on the clicked view's id. A text and its icon often share one case so both
        // open the same action.
        switch (v.getId()) {
            case R.id.tv_i3_plug_state: // I3 Hub开关
            case R.id.iv_i3_plug_state:
                openOrCloseHub();
                break;
            case R.id.ll_things: // 事件
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                // The web screen receives the whole plug bean under "data" plus a web_type that
                // selects which log page it opens.
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.tv_check_accuracy: // 校验精准度、感应仓位数据详情
            case R.id.iv_check_accuracy:
                bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                // Request code 100 is not checked on return; onActivityResult reloads whenever any
                // started screen comes back.
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.tv_data_history: // 数据线条曲线图查看
            case R.id.iv_data_history:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);// 2:事件链接；3:历史数据
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.iv_curr_temp: // 当前温度详情
            case R.id.iv_curr_tds: // 当前Tds
                bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.ll_clocks_setting: // 定时设置
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.btn_debug_temp_calibration:// TDS 温度校准
                // 在AlertDialog中嵌入自定义View
                View dialogView = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
                final EditText et1 = (EditText) dialogView.findViewById(R.id.et);
                TextView tv = (TextView) dialogView.findViewById(R.id.tv_msg);
                tv.setText("请输入温度数据");
                et1.setHint("输入一个温度值");
                // The input type allows decimals because a temperature such as 25.5 is expected;
                // the value is parsed as a double in the OK handler.
                et1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        String pString = et1.getText().toString();
                        double temp;
                        try {
                            // An empty or unparsable entry just returns after the dialog closes,
                            // with no toast.
                            temp = Double.parseDouble(pString);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Accepts 0 to 50 inclusive; anything outside is refused before a command
                        // is built.
                        if (0 > temp || temp > 50) {
                            ActivityI3PlugSensorTDS.this.showToast("错误的温度值");
                            return;
                        }
                        // The value is sent in tenths and truncated: 25.56 becomes 255.6 and then
                        // 255.
                        int iTemp = (int) (temp * 10);
                        // The value is padded to 4 hex digits and its two bytes are swapped, low
                        // byte first. For 255, "0000ff" is cut to "00ff" and becomes "ff00". The
                        // limit of 50 keeps the value at most 500, which fits in 4 digits.
                        String tempHex = "0000" + Integer.toHexString(iTemp);
                        tempHex = tempHex.substring(tempHex.length() - 4);
                        tempHex = tempHex.substring(2) + tempHex.substring(0, 2);
                        final String command = "A5A55A5AXXXX020B000000000C01A30101" + tempHex + "0000";
                        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorTDS.this, "校准中...");
                        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean data) {
                                LogUtils.d("command = " + command + "\nresult = " + data.toString());
                                // Success needs both an ok result and reply data ending in
                                // lowercase "aa"; the check is case-sensitive.
                                if (data.isOk() && data.getData().endsWith("aa")) {
                                    ActivityI3PlugSensorTDS.this.showToast("校准完成");
                                } else {
                                    ActivityI3PlugSensorTDS.this.showToast("校准失败");
                                }
                            }
                        });
                        // Debug commands are sent with the plug's MAC as a second argument, unlike
                        // the hub toggle.
                        task.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(dialogView)
                        .setNegativeButton("取消", cancelListener)
                        .setPositiveButton("确定", okListener);
                builder.show();
                break;
            case R.id.btn_debug_calibration: // TDS 参数设置
                View dialogView2 = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
                final EditText et2 = (EditText) dialogView2.findViewById(R.id.et);
                TextView tv2 = (TextView) dialogView2.findViewById(R.id.tv_msg);
                tv2.setText("请输入参数");
                et2.setHint("输入一个整数");
                et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                DialogInterface.OnClickListener cancelListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener confirmListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // parseInt throws on an empty field or on a decimal point, and the input
                        // type above allows a decimal point. A bad entry ends the handler with
                        // nothing sent.
                        int iValue;
                        try {
                            iValue = Integer.parseInt(et2.getText().toString());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // The same 4-digit little-endian encoding as the temperature dialog, but
                        // with no range check. Only the last 4 hex digits survive, so 70000
                        // ("11170") is sent as "7011", and a negative value keeps the low 16 bits
                        // of its two's-complement form.
                        String hexValue = "0000" + Integer.toHexString(iValue);
                        hexValue = hexValue.substring(hexValue.length() - 4);
                        hexValue = hexValue.substring(2) + hexValue.substring(0, 2);
                        final String command = "A5A55A5AXXXX020B0000000016FF" + hexValue;
                        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorTDS.this, "设置中...");
                        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean data) {
                                LogUtils.d("command = " + command + "\nresult = " + data.toString());
                                if (data.isOk() && data.getData().endsWith("aa")) {
                                    ActivityI3PlugSensorTDS.this.showToast("设置成功");
                                } else {
                                    ActivityI3PlugSensorTDS.this.showToast("设置失败");
                                }
                            }
                        });
                        task.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setView(dialogView2)
                        .setNegativeButton("取消", cancelListener2)
                        .setPositiveButton("确定", confirmListener2);
                builder2.show();
                break;
            case R.id.btn_debug_query: // TDS 参数查询
                // Read-only query with no user input; its reply carries the parameter in the last
                // two bytes.
                final String command = "A5A55A5AXXXX010B0000000016FF";
                PassThroughTask task = new PassThroughTask(this, "参数查询中");
                task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean data) {
                        LogUtils.d("command = " + command + "\nresult = " + data);
                        if (data.isOk() && data.getData() != null) {
                            String tds = data.getData();
                            // Reverses the encoding used when setting: the last 4 hex characters
                            // are byte-swapped and read as base 16, so data ending "2c01" becomes
                            // "012c", which is 300.
                            tds = tds.substring(tds.length() - 4);
                            tds = tds.substring(2) + tds.substring(0, 2);
                            int iTds = Integer.parseInt(tds, 16);
                            btnDebugQuery.setText("查询参数：" + iTds);
                        } else {
                            // On failure the button shows the result code instead of a value, so
                            // the outcome stays visible on the debug button itself.
                            btnDebugQuery.setText("查询参数：" + data.getCode());
                        }
                    }
                });
                task.doExecute(command, mPlugBean.getMac());
                break;
            default:
                break;
        }
    }

    /**
     * 打开或者关闭hub
     */
    private void openOrCloseHub() {
        String command;
        // The command is picked from the last confirmed state, so each tap asks for the opposite
        // of what is shown.
        if (mHubState) {
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        // Unlike the debug commands, this one is sent without a MAC argument.
        PassThroughTask task = new PassThroughTask(this, getString(R.string.task_do));
        final String finalCommand = command;
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + finalCommand + "\nresult = " + data);
                // Success here means result code 0 with non-null data, a different test from the
                // isOk check used by the debug commands.
                if (data.getCode() == 0 && data.getData() != null) {
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(getString(mHubState ?
                            R.string.activity_i3_sensor_hub_status_open :
                            R.string.activity_i3_sensor_hub_status_close));
                    // The new state is written into the shared bean and handed to the find-plug
                    // runnable, so the next refresh does not bring back the old hub state.
                    mSensorMessageBean.setHubState(mHubState);
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    // 同步本地数据
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                } else {
                    ActivityI3PlugSensorTDS.this.showToast(getString(R.string.task_did_fail));
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * Called through the Otto bus while this screen is registered, between onCreate and onDestroy.
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        // Events can still arrive after finish() and before onDestroy unregisters, so a closing
        // screen ignores them.
        if (isFinishing()) {
            return;
        }
        // 获取刷新的数据
        PlugStateBean currRefreshBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Three outcomes. If a sensor is present with a non-empty list, the screen either reloads
        // in place or switches screens. If the sensor count is 0, it moves to the no-sensor
        // screen. Any other state, such as a null bean, leaves the screen unchanged.
        if (currRefreshBean != null && currRefreshBean.getSensorMessageBean() != null && currRefreshBean.getSensorMessageBean().getSensorNumber() != 0
                && currRefreshBean.getSensorMessageBean().getSensorList() != null && currRefreshBean.getSensorMessageBean().getSensorList().size() != 0) {// 有传感器插入
            // 获取当前的传感器类型
            String currSensorType = currRefreshBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
            // 获取从传感器页面进入之前的传感器类型
            String onenSensorType = mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType();
            // Types are compared case-insensitively. A match keeps this screen and refills it from
            // the new bean; a different type opens the matching sensor screen and closes this one.
            if (currSensorType.equalsIgnoreCase(onenSensorType)) {
                mPlugStateBean = currRefreshBean;
                initData();
            } else {
                // 跳到其它传感器页面
                i3SensorPageChoose(currSensorType);
                this.finish();
            }
        } else if (currRefreshBean != null && currRefreshBean.getSensorMessageBean() != null && currRefreshBean.getSensorMessageBean().getSensorNumber() == 0) {
            // 跳转到下一层页面，无传感器页面
            startActivity(ActivityI3PlugSensorNo.class);
            this.finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode and resultCode are not examined; every return from a started screen triggers
        // the reload check below.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取刷新的数据
        PlugStateBean currRefreshBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // This reloads from the shared refresh bean only when sensors are reported and the sensor
        // list is non-empty, so initData can read sensor 0.
        if (currRefreshBean != null && currRefreshBean.getSensorMessageBean() != null && currRefreshBean.getSensorMessageBean().getSensorNumber() != 0
                && currRefreshBean.getSensorMessageBean().getSensorList() != null && currRefreshBean.getSensorMessageBean().getSensorList().size() != 0) {// 有传感器插入
            mPlugStateBean = currRefreshBean;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, including the early-finish path, so the bus
        // stops delivering events to this activity.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
