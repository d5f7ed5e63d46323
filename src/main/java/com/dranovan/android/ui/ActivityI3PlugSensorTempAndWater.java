/*
 * Shows the first sensor of an I3 plug, with a temperature probe and a water-leak probe, and lets
 * the user switch the sensor hub, open settings and history screens, and send debug commands.
 * onCreate takes the current PlugStateBean from the application's plug-refresh runnable, builds
 * the action bar and views, fills them in initData, then checks firmware through two chained
 * tasks. The event bus delivers UpdatePlugStateEvent between the register in onCreate and the
 * unregister in onDestroy. On each event the screen either refreshes through initData or hands off
 * to another screen when the sensor type changes or no sensor remains. onActivityResult re-reads
 * the same shared state when a screen started for a result returns. Hub and debug commands go out
 * as hex pass-through strings, and a successful hub switch is written back into the shared state.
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
 * I3插座界面 传感器 温度+漏水
 */
public class ActivityI3PlugSensorTempAndWater extends BaseActivity implements View.OnClickListener {

    private TextView mActionTitle;
    private TextView tvHeaterTempNumber;
    private TextView tvUnit;

    private TextView tvSensorState;
    private TextView tvThresholdMinNumber;
    private TextView tvThresholdMaxNumber;
    private ImageView ivI3PlugState;
    private TextView tvI3PlugState;

    private PlugStateBean mPlugStateBean;//插座状态
    private I3SensorMessageBean mSensorMessageBean;
    private PlugBean mPlugBean;
    /**
     * The sensor and probe fields are all taken from mPlugStateBean by initData and replaced on
     * each refresh. mProbeBean is probe 0 and mProbeWaterBean is probe 1.
     */
    private I3SensorMessageBean.SensorBean mSensorBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeBean;
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeWaterBean;
    private Button btnDebugTempCalibration;//debug
    private Button btnDebugQuery;//debug
    /**
     * Read from the sensor message in initData and flipped locally after a successful hub command.
     * openOrCloseHub uses it to pick which of its two commands to send.
     */
    private boolean mHubState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration comes before the validity check, so the early finish path still pairs with
        // the unregister in onDestroy.
        BusHelper.getInstance().register(this);

        // This is the object held by the refresh runnable, and the screen keeps a reference to it.
        // openOrCloseHub later writes the hub state back into it.
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // The screen reads sensor 0 and its probes directly, so it closes here unless at least one
        // sensor with at least one probe exists. initData also reads probe index 1 and closes the
        // screen if it is missing.
        if (mPlugStateBean == null
                || mPlugStateBean.getSensorMessageBean() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        setContentView(R.layout.activity_i3_plug_sensor_temp_and_water);

        // Order matters here. initData writes into mActionTitle and the views found by initView,
        // and getPlugVersionInfo needs the mPlugBean that initData sets.
        initActionBar();
        initView();
        initData();
        getPlugVersionInfo();
    }

    /**
     * Puts a custom action bar view in place with a back icon that closes the screen and a
     * settings icon. The title view is kept so initData can fill it.
     */
    private void initActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setCustomView(R.layout.actionbar_imgaction);
        ImageView leftView = (ImageView) supportActionBar.getCustomView().findViewById(R.id.actionbar_back);
        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ImageButton imageButton = (ImageButton) supportActionBar.getCustomView().findViewById(R.id.actionbar_action);
        imageButton.setImageResource(R.drawable.setting_icon_white);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plug settings screen with no extras.
                startActivity(PlugSettingActivity.class);
            }
        });
        mActionTitle = (TextView) supportActionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        tvHeaterTempNumber = (TextView) findViewById(R.id.tv_heater_temp_number);
        tvUnit = (TextView) findViewById(R.id.tv_unit);

        tvSensorState = (TextView) findViewById(R.id.tv_sensor_state);
        tvThresholdMinNumber = (TextView) findViewById(R.id.tv_threshold_min_number);
        tvThresholdMaxNumber = (TextView) findViewById(R.id.tv_threshold_max_number);
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);
        btnDebugTempCalibration = (Button) findViewById(R.id.btn_debug_temp_calibration);
        btnDebugQuery = (Button) findViewById(R.id.btn_debug_query);
        // Both debug buttons start hidden. onClick still handles their ids, and the query branch
        // writes its result into btnDebugQuery's text.
        btnDebugTempCalibration.setVisibility(View.GONE);
        btnDebugQuery.setVisibility(View.GONE);
    }

    /**
     * Called from onCreate, refreshPlugState and onActivityResult. It re-reads everything from the
     * current mPlugStateBean, so calling it again redraws every value on the screen.
     */
    private void initData() {

        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        mSensorBean = mSensorMessageBean.getSensorList().get(0);
        // On a refresh this check can also close the screen, if the new state has fewer than two
        // probes on sensor 0.
        if (mSensorBean.getProbeList() == null || mSensorBean.getProbeList().size() < 2) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        //温度插座，温度探头
        mProbeBean = mSensorBean.getProbeList().get(0);
        //温度插座，漏水探头
        mProbeWaterBean = mSensorBean.getProbeList().get(1);

        //獲得插座名字
        String name = mPlugStateBean.getPlugBean().getName();
        // The match is case-sensitive. A name such as "my i3 plug" shows the sensor-type label,
        // while "I3 plug" shows the name as it is.
        if (name.contains("i3")){
            //前面的名字显示为传感器的名字，因为传感器名字也能自己改，所以用传感器名字。
            mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()/*传感器名称*/));
        }else {
            //前面名字显示为面板名字
            mActionTitle.setText(name);
        }

        //hub状态
        mHubState = mSensorMessageBean.getHubState();
        // The selected state drives the hub icon's drawable state, and the text below it follows
        // the same flag.
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(getString(mHubState?R.string.activity_i3_sensor_hub_status_open:R.string.activity_i3_sensor_hub_status_close));

        // The number and the unit are coloured by two different probe checks, the action threshold
        // and the plain threshold. They can therefore show different colours at the same time.
        tvHeaterTempNumber.setText(mProbeBean.getCurrProbeData());
        tvHeaterTempNumber.setTextColor(mProbeBean.isExceededActionThreshold()?
                getResources().getColor(R.color.text_red)
                :getResources().getColor(R.color.connect_blue));
        tvUnit.setTextColor(mProbeBean.isExceededThreshold()?
                getResources().getColor(R.color.text_red)
                :getResources().getColor(R.color.connect_blue));
        // Shows the action-threshold range. For example, a minimum of 24 and a maximum of 28 give
        // "24~28℃".
        tvThresholdMinNumber.setText(mProbeBean.getMinActionThresholdData()+"~"+mProbeBean.getMaxActionThresholdData()+"℃");

        // The leak state is written into tvThresholdMaxNumber. Only the exact string "1" counts as
        // abnormal; any other value, null included, shows normal in blue.
        String currData = mProbeWaterBean.getCurrProbeData();
        tvThresholdMaxNumber.setText(getString("1".equals(currData)?R.string.abnormal:R.string.normal));
        tvThresholdMaxNumber.setTextColor("1".equals(currData)?
                getResources().getColor(R.color.text_red)
                :getResources().getColor(R.color.connect_blue));
    }

    /**
     * Two tasks run in a chain. The first takes the plug's MAC and yields the device's version
     * string. The second takes an IAP version command built for the plug type and returns the
     * latest firmware information.
     */
    private void getPlugVersionInfo() {

        CheckDeviceVersionTask task = new CheckDeviceVersionTask(this);
        task.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String version) {
                // With no version reported, no firmware lookup is made.
                if (version == null) {
                    return;
                }
                final String cmd = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + version;
                GetLastestBinFileMsgTask task = new GetLastestBinFileMsgTask(ActivityI3PlugSensorTempAndWater.this);
                task.addDataCallback(new OnDataCallback<HardwareBean>() {
                    @Override
                    public void onDataResult(HardwareBean hardwareBean) {
                        LogUtils.e("deviceVersionCMD = " + cmd + "\nHardwareBean = " + hardwareBean);
                        if (hardwareBean == null) {
                            return;
                        } else {
                            // Any reply code other than "CM0000", compared case-insensitively,
                            // stops here without a notice.
                            if (!hardwareBean.getCode().equalsIgnoreCase("CM0000")) {
                                return;
                            }
                        }
                        String newVersion = hardwareBean.getVersion();

                        // A global flag in FishApplication can turn these notices off for every
                        // plug screen.
                        if (FishApplication.isNotShowUpPlugNotic) return;

                        // Any difference counts, not only a higher version. Equal strings show
                        // nothing.
                        if (!newVersion.equals(version)) {
                            showUpdataNotice(version, hardwareBean);
                        }
                    }
                });
                task.doExecute(cmd);
            }
        });
        task.doExecute(mPlugBean.getMac());
    }

    /**
     * 显示 新版本提示
     *
     * @param newVersion
     * @param hardwareBean
     */
    private void showUpdataNotice(String newVersion, HardwareBean hardwareBean) {
        // Hands the work to PlugUpdateNoticeUtil, passing the plug bean and the firmware
        // description taken from the same HardwareBean.
        PlugUpdateNoticeUtil.showUpdataNotice(this, newVersion, hardwareBean, mPlugBean,hardwareBean.getDescription());
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Several ids share a branch where the layout has
        // both an icon and a label for the same action.
        switch (v.getId()) {
            case R.id.iv_i3_plug_state:
                openOrCloseHub();
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.tv_more_setting:
            case R.id.iv_more_setting://设置界面
            // All four ids open the sensor settings screen for a result with request code 100.
            // onActivityResult reloads state on any return, whatever the request or result code.
            case R.id.iv_curr_temp_min:
            case R.id.iv_curr_temp_max:
                Bundle bundle = new Bundle();
                bundle.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(100, bundle, ActivityI3PlugSensorSetting.class);
                break;
            case R.id.iv_data_history://数据历史
            case R.id.tv_data_history:
                bundle = new Bundle();
                // Both history entries open the same web screen. Only the web type differs: the
                // sensor log here and the plug state log in the next branch.
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);//3-传感器
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            case R.id.ll_things:
                bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);//2-插座
                bundle.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;
            // Opens a number-entry dialog. On confirm it sends a two-byte parameter to the plug
            // through a pass-through command.
            case R.id.btn_debug_calibration: {
                //"参数设置"
                View paramView = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
                final EditText etParam = (EditText) paramView.findViewById(R.id.et);
                TextView tvParamMsg = (TextView) paramView.findViewById(R.id.tv_msg);
                tvParamMsg.setText("请输入参数");
                etParam.setHint("输入一个整数");
                etParam.setInputType(InputType.TYPE_CLASS_NUMBER);

                DialogInterface.OnClickListener paramCancelClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener paramOKClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Pads the typed integer to at least four hex digits, then keeps only the
                        // last four, so it is sent as two bytes. Example: 300 gives "12c", padded
                        // to "000012c", trimmed to "012c". Values above 0xFFFF lose their high
                        // digits; input that is not an integer sends nothing.
                        int paramValue;
                        try {
                            paramValue = Integer.parseInt(etParam.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("错误的参数");
                            return;
                        }
                        String hexParam = "0000" + Integer.toHexString(paramValue);
                        hexParam = hexParam.substring(hexParam.length() - 4);
                        //低字节在前
                        hexParam = hexParam.substring(2) + hexParam.substring(0, 2);
                        final String command = "A5A55A5AXXXX020B0000000016FF" + hexParam;
                        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorTempAndWater.this, "设置中...");
                        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean passThroughBean) {
                                LogUtils.d("command = " + command + "\nresult = " + passThroughBean.toString());
                                // Success needs both isOk() and a reply that ends in "aa". A null
                                // data string counts as a failure.
                                if (passThroughBean.isOk() && passThroughBean.getData() != null && passThroughBean.getData().endsWith("aa")) {
                                    showToast("设置成功");
                                } else {
                                    showToast("设置失败");
                                }
                            }
                        });
                        // This command is sent with the plug's MAC. openOrCloseHub passes only the
                        // command string.
                        task.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };

                AlertDialog.Builder paramBuilder = new AlertDialog.Builder(this);
                paramBuilder.setView(paramView)
                        .setNegativeButton("取消", paramCancelClick)
                        .setPositiveButton("确定", paramOKClick);
                paramBuilder.show();
                break;
            }
            // Opens a decimal-entry dialog for a calibration temperature and sends it through a
            // pass-through command.
            case R.id.btn_debug_temp_calibration:
                //"温度校准"
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.et_dialog, null);
                final EditText et = (EditText) view.findViewById(R.id.et);
                TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
                tvMsg.setText("请输入温度数据");
                et.setHint("输入一个温度值");
                et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                DialogInterface.OnClickListener btnCancelClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                DialogInterface.OnClickListener btnOKClick = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Empty or non-numeric input sends nothing. The range check below only
                        // runs after a number has parsed.
                        double temp;
                        try {
                            temp = Double.parseDouble(et.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("错误的温度值");
                            return;
                        }

                        //[0,50]
                        if (temp < 0 || temp > 50) {
                            showToast("错误的温度值");
                            return;
                        }
                        // The value is scaled by ten and truncated to an int. For example, 25.37
                        // gives 253, which is "fd", padded to "00fd" and swapped to "fd00". The
                        // [0,50] range keeps the result at most 500 (0x1f4), so it always fits the
                        // two bytes.
                        String hexTemp = "0000" + Integer.toHexString((int) (temp * 10));
                        int i = hexTemp.length() - 4;
                        hexTemp = hexTemp.substring(i);
                        hexTemp = hexTemp.substring(2) + hexTemp.substring(0, 2);
                        // The two swapped bytes are followed by a fixed "0000" tail.
                        String command = "A5A55A5AXXXX020B000000000C01A80101" + hexTemp + "0000";
                        final String finalCommand = command;
                        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorTempAndWater.this, "校准中...");
                        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean passThroughBean) {
                                LogUtils.d("command = " + finalCommand + "\nresult = " + passThroughBean.toString());
                                if (passThroughBean.isOk() && passThroughBean.getData() != null && passThroughBean.getData().endsWith("aa")) {
                                    showToast("校准完成");
                                } else {
                                    showToast("校准失败");
                                }
                            }
                        });
                        task.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(view)
                        .setNegativeButton("取消", btnCancelClick)
                        .setPositiveButton("确定", btnOKClick);
                builder.show();
                break;
            // Sends a fixed query and shows the returned value on the query button itself.
            case R.id.btn_debug_query:
                //"参数查询"
                String curr_command = "A5A55A5AXXXX010B0000000016FF";
                PassThroughTask task = new PassThroughTask(this, "参数查询中");
                final String finalCurr_command = curr_command;
                task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean passThroughBean) {
                        LogUtils.d("command = " + finalCurr_command + "\nresult = " + passThroughBean);
                        // A failure shows the reply code on the button. Unlike the two setting
                        // commands, this branch does not look for an "aa" ending.
                        if (!passThroughBean.isOk() || passThroughBean.getData() == null) {//失败
                            btnDebugQuery.setText("查询参数：" + passThroughBean.getCode());
                        } else {
                            String data = passThroughBean.getData();
                            int i = data.length() - 4;
                            //末两字节，低字节在前
                            int temp = Integer.parseInt((data.substring(i + 2) + data.substring(i, i + 2)), 16);
                            btnDebugQuery.setText("查询参数：" + temp);
                        }
                    }
                });
                task.doExecute(curr_command, mPlugBean.getMac());
                break;
        }
    }

    /**
     * 打开关闭hub
     */
    private void openOrCloseHub() {
        // Sends the command that matches the current flag: the first string when mHubState is
        // true, the second otherwise. These strings use spaces between bytes, unlike the debug
        // commands.
        String command;
        if(mHubState){//hub开
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
        }else {//hub关
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
        }
        PassThroughTask task = new PassThroughTask(this, getString(R.string.task_do));
        final String finalCommand = command;
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean passThroughBean) {
                LogUtils.d("command = " + finalCommand + "\nresult = " + passThroughBean);
                // Success here means code 0 and non-null data. This is a different test from the
                // "aa" ending used by the debug commands.
                if (passThroughBean.getCode() == 0 && passThroughBean.getData() != null) {
                    // The flag flips only after the plug has answered, so the screen never shows a
                    // state the command did not reach.
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState.setText(getString(mHubState?R.string.activity_i3_sensor_hub_status_open:R.string.activity_i3_sensor_hub_status_close));
                    mSensorMessageBean.setHubState(mHubState);//更新hub状态
                    mPlugStateBean.setSensorMessageBean(mSensorMessageBean);
                    // Pushes the change into the refresh runnable, so the next getCurrRefreshBean
                    // call on any screen sees the new hub state.
                    FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                }else {
                    showToast(getString(R.string.task_did_fail));
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * Otto subscriber that runs on each plug state update. It keeps this screen in step with the
     * refresh runnable's current bean.
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {//刷新更新
        // Once finish has been called, further events are ignored until onDestroy unregisters the
        // screen.
        if (isFinishing()) {
            return;
        }
        PlugStateBean curr = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Acts only when the sensor count is non-zero and the list has at least one entry. A null
        // state, a null sensor message or a non-zero count with an empty list leaves the screen
        // unchanged.
        if (curr != null && curr.getSensorMessageBean() != null
                && curr.getSensorMessageBean().getSensorNumber() != 0 && curr.getSensorMessageBean().getSensorList() != null
                && curr.getSensorMessageBean().getSensorList().size() != 0) {
            String sensorType = curr.getSensorMessageBean().getSensorList().get(0).getSensorType();
            // The old list is non-empty because onCreate checked it. A case-insensitive match
            // keeps this screen and redraws it from the new bean.
            if (sensorType.equalsIgnoreCase(mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {
                mPlugStateBean = curr;
                initData();
            } else {//传感器类型发生变化
                // Another sensor type is now attached, so the page chosen for that type is opened
                // and this one closes.
                i3SensorPageChoose(sensorType);
                finish();
            }

        } else if (curr != null && curr.getSensorMessageBean() != null
                && curr.getSensorMessageBean().getSensorNumber() == 0) {

            // With no sensors left, the no-sensor screen replaces this one.
            startActivity(ActivityI3PlugSensorNo.class);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs after any screen started for a result returns, with any request or result code.
        // State is taken fresh from the refresh runnable rather than from the returned Intent.
        PlugStateBean curr = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Checks the sensor count and that the list is not empty; initData checks the probes.
        if (curr != null && curr.getSensorMessageBean() != null
                && curr.getSensorMessageBean().getSensorNumber() != 0
                && curr.getSensorMessageBean().getSensorList() != null
                && curr.getSensorMessageBean().getSensorList().size() != 0) {
            mPlugStateBean = curr;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in onCreate, which also runs on the early finish path.
        BusHelper.getInstance().unregister(this);

        super.onDestroy();
    }
}
