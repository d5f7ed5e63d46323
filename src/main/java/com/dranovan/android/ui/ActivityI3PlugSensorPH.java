/*
 * Shows the detail screen for the first sensor attached to a plug: it reads its pH value,
 * threshold range, optional temperature, usage days and hub switch state. The current
 * PlugStateBean comes from the application's plug-finding runnable and is checked before any view
 * is filled, and initData redraws everything from it. Device requests go out as pass-through
 * command strings whose callbacks update the views, while a two-step task chain compares the
 * device firmware version with the latest published package. Bus events and returns from the
 * settings screen re-read the shared bean and either redraw, switch to another sensor page or move
 * to the no-sensor page. Hub toggles write the new state back to the runnable so later refreshes
 * carry it.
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
import com.dranovan.android.utils.SpUtils;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * I3plug的PH Sensor详细界面
 */
public class ActivityI3PlugSensorPH extends BaseActivity implements View.OnClickListener {

    /**
     * Snapshot of the runnable's current refresh bean. It is replaced only after the checks in
     * onCreate, refreshPlugState or onActivityResult pass, and it is handed as a parcelable to the
     * log and settings screens.
     */
    private PlugStateBean mPlugStateBean;
    private PlugBean mPlugBean;
    /**
     * Taken from mPlugStateBean by initData; mSensorBean is always the first entry of its sensor
     * list and supplies the id and type used in every sensor command.
     */
    private I3SensorMessageBean mSensorMessageBean;
    private I3SensorMessageBean.SensorBean mSensorBean;

    private TextView mActionTitle;
    private TextView tvPhNumber1;
    private TextView tvPhNumber2;
    private TextView tvWorkingLong;
    private TextView tvSensorState;
    private TextView tvThresholdNumber;
    private TextView tvCurrentTemp;
    private ImageView ivI3PlugState;
    private TextView tvI3PlugState;
    private Button btnDebugTempCalibration;
    private Button btnDebugPhCalibration;
    private Button btnDebugPhCalibrationNumber;
    private Button btnDebugDateClear;
    /**
     * Mirrors the hub switch shown on screen and picks which toggle command is sent; it flips only
     * after a successful toggle response.
     */
    private boolean mHubState;
    /**
     * Calibration-liquid pH entered in the debug dialog; it stays null until that dialog is
     * accepted with a parseable number.
     */
    private Double mPH;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the validity check, so an early finish still reaches onDestroy, which
        // unregisters.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();

        // Leaves before any layout is set if the current refresh bean has no first sensor with the
        // probes its type needs. initData and getUseTimeLong read the first sensor and its probes
        // with no further checks.
        if (mPlugStateBean == null
                || mPlugStateBean.getSensorMessageBean() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                || !hasEnoughProbes(mPlugStateBean.getSensorMessageBean().getSensorList().get(0))) {
            // Calling finish inside onCreate makes the framework skip onStart, so getUseTimeLong
            // never runs without mSensorBean.
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        setContentView(R.layout.activity_i3_plug_sensor_ph);

        // Order matters: initActionBar sets mActionTitle and initView finds the views, and
        // initData writes into both.
        initActionBar();
        initView();
        initData();
        // Starts the asynchronous firmware check once per creation, unlike the usage-days query,
        // which repeats in onStart.
        getPlugVersionInfo();
    }

    /**
     * A type "04" sensor needs one probe and every other type needs two, matching the indices
     * initData reads. For example, a sensor of any other type with a single probe gives false.
     */
    private boolean hasEnoughProbes(I3SensorMessageBean.SensorBean sensor) {
        return sensor.getProbeList() != null
                && sensor.getProbeList().size() >= ("04".equals(sensor.getSensorType()) ? 1 : 2);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, so the usage days are re-queried after
        // returning from other screens.
        getUseTimeLong();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();

        //设置自定义Bar
        actionBar.setCustomView(R.layout.actionbar_imgaction);

        //设置返回按钮页
        ImageView ivBack = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 设置右侧设置按钮
        ImageButton btnSetting = (ImageButton) actionBar.getCustomView()
                .findViewById(R.id.actionbar_action);
        // The right-hand action button opens the plug settings screen, and the back image finishes
        // this activity.
        btnSetting.setImageResource(R.drawable.setting_icon_white);
        btnSetting.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(PlugSettingActivity.class);
            }
        });

        // 设置标题
        mActionTitle = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
    }

    private void initView() {
        tvPhNumber1 = (TextView) findViewById(R.id.tv_ph_number1);
        tvPhNumber2 = (TextView) findViewById(R.id.tv_ph_number2);
        tvWorkingLong = (TextView) findViewById(R.id.tv_working_long);
        tvSensorState = (TextView) findViewById(R.id.tv_sensor_state);
        tvThresholdNumber = (TextView) findViewById(R.id.tv_threshold_number);
        tvCurrentTemp = (TextView) findViewById(R.id.tv_current_temp);
        ivI3PlugState = (ImageView) findViewById(R.id.iv_i3_plug_state);
        tvI3PlugState = (TextView) findViewById(R.id.tv_i3_plug_state);

        btnDebugTempCalibration = (Button) findViewById(R.id.btn_debug_temp_calibration);
        btnDebugPhCalibration = (Button) findViewById(R.id.btn_debug_ph_calibration);
        btnDebugPhCalibrationNumber = (Button) findViewById(R.id.btn_debug_ph_calibration_number);
        btnDebugDateClear = (Button) findViewById(R.id.btn_debug_date);

        // The four debug buttons start hidden; their branches in onClick act only once they are
        // shown.
        btnDebugTempCalibration.setVisibility(View.GONE);
        btnDebugPhCalibration.setVisibility(View.GONE);
        btnDebugPhCalibrationNumber.setVisibility(View.GONE);
        btnDebugDateClear.setVisibility(View.GONE);
    }

    private void initData() {
        // Everything is re-read from mPlugStateBean, so assigning a new bean and calling this
        // again redraws the whole screen.
        mSensorMessageBean = mPlugStateBean.getSensorMessageBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        mSensorBean = mSensorMessageBean.getSensorList().get(0);

        mActionTitle.setText(I3SersonMessageHelp.getSensorTypeStr(mSensorBean.getSensorType()));

        // The hub image's selected state and its label both follow mHubState.
        mHubState = mSensorMessageBean.getHubState();
        ivI3PlugState.setSelected(mHubState);
        tvI3PlugState.setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open : R.string.activity_i3_sensor_hub_status_close));

        I3SensorMessageBean.SensorBean.ProbeBean probePh = null, probeTemp = null;
        // Sensor type "04" carries only a pH probe at index 0. Any other type is read as
        // temperature at index 0 and pH at index 1, so such a sensor needs at least two probes.
        // The onCreate check ensures that.
        if ("04".equals(mSensorBean.getSensorType())) { // ph only
            probePh = mSensorBean.getProbeList().get(0);
        } else { // ph & temp
            probeTemp = mSensorBean.getProbeList().get(0);
            probePh = mSensorBean.getProbeList().get(1);
        }

        // The reading is split into a leading part and a last digit shown in two views. "7.25"
        // gives "7.2" and "5", "7.3" gives "7.3" and "0", and "7" gives "7" and "0". With three or
        // more decimals, as in "7.251", it gives "7" and "0" because neither length branch
        // matches.
        String probeData = probePh.getCurrProbeData();

        String int1;
        String int2 = "0";

        String[] split = probeData.split("\\.");
        int1 = split[0];
        if (split.length != 1) {
            if (split[1].length() == 1) {
                int1 = probeData;
            } else if (split[1].length() == 2) {
                int1 = probeData.substring(0, probeData.length() - 1);
                int2 = probeData.substring((probeData.length() - 1));
            }
        }

        tvPhNumber1.setText(int1);
        tvPhNumber2.setText(int2);

        // Both parts turn red while the pH probe reports its threshold exceeded, otherwise blue.
        tvPhNumber1.setTextColor(probePh.isExceededThreshold() ? getResources().getColor(R.color.text_red)
                : getResources().getColor(R.color.connect_blue));
        tvPhNumber2.setTextColor(probePh.isExceededThreshold() ? getResources().getColor(R.color.text_red)
                : getResources().getColor(R.color.connect_blue));

        // Shown as "min~max" from the pH probe's thresholds.
        tvThresholdNumber.setText(probePh.getMinProbeThresholdData() + "~" + probePh.getMaxProbeThresholdData());
        // Only non-"04" sensors have a temperature probe; the field is cleared otherwise so an
        // earlier value does not linger.
        if (probeTemp != null) {
            tvCurrentTemp.setText(probeTemp.getCurrProbeData() + "℃");
        } else {
            tvCurrentTemp.setText("");
        }
    }

    /**
     * Asks the device, by MAC, for its firmware version, then prefixes it with the IAP version
     * head for the plug type and asks for the latest package info. A null device version ends the
     * chain before the second request.
     */
    private void getPlugVersionInfo() {

        //请求版本信息
        CheckDeviceVersionTask task = new CheckDeviceVersionTask(ActivityI3PlugSensorPH.this);
        task.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String version) {

                if (version != null) {
                    final String deviceVersionCMD = PlugCommand.getIAPVersionHead(mPlugBean.getType())
                            + version;

                    //请求升级包最新发布信息
                    GetLastestBinFileMsgTask task = new GetLastestBinFileMsgTask(ActivityI3PlugSensorPH.this);
                    task.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean data) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + data);

                            // Only the success code "CM0000" is acted on; any other reply or null
                            // data is ignored apart from the log line.
                            if (data != null && data.getCode().equalsIgnoreCase("CM0000")) {

                                String versionNews = data.getVersion();

                                // Runs before the global suppression flag is checked, so it is
                                // called even when the dialog is suppressed.
                                PlugUpdateNoticeUtil
                                        .checkCanNotice(getApplicationContext(),
                                                mPlugStateBean.getState(), versionNews,
                                                data.getImportant(), data.getAlert());

                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }

                                // Plain string inequality: any difference, including an older
                                // server version, counts as an update and shows the notice.
                                if (!versionNews.equals(version)) {//有新的升级包

                                    showUpdataNotice(version, data);
                                }
                            }
                        }
                    });
                    task.doExecute(deviceVersionCMD);
                }
            }
        });
        task.doExecute(mPlugBean.getMac());
    }

    /**
     * 显示升级提示
     *
     * @param version  当前版本号
     * @param hardware 新版本相关
     */
    private void showUpdataNotice(final String version, HardwareBean hardware) {

        PlugUpdateNoticeUtil.showUpdataNotice(ActivityI3PlugSensorPH.this,
                version, hardware, mPlugBean, hardware.getDescription());
    }

    /**
     * Queries the sensor's usage time with a command built from the fixed frame plus the sensor id
     * and type. On a valid reply the helper converts the last 14 characters of the data into a day
     * count.
     */
    private void getUseTimeLong() {
        tvSensorState.setVisibility(View.GONE);

        // The sensor id and type are read at call time from mSensorBean, so the query follows
        // whichever sensor initData last loaded.
        String command = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 08" + mSensorBean.getSensorId()
                + mSensorBean.getSensorType() + "000004";

        PassThroughTask task = new PassThroughTask(this, false ,"");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("getUseTimeLong() command = " + command
                        + "\ndata = " + data);

                // Anything but code 0 with exactly 64 characters of data leaves the previous day
                // text unchanged.
                if (data.getCode() != 0
                        || data.getData() == null
                        || data.getData().length() != 64) {
                    return;
                }

                String dateStr = data.getData();
                // For a 64-character reply this is substring(50), the final 14 characters.
                int daysLong = I3SersonMessageHelp.getSensorUsedLong(dateStr.substring(dateStr.length() - 14));

                tvWorkingLong.setText(getString(R.string.n_day, daysLong));
            }
        });
        task.doExecute(command);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; where an icon and its label share a case, tapping either does the
        // same thing.
        switch (v.getId()) {
            case R.id.iv_check_accuracy:
            case R.id.tv_check_accuracy:
                startActivity(ActivityI3PlugSensorPHAccuracy.class);
                break;
            case R.id.iv_data_history:
            case R.id.tv_data_history:
                Bundle temp = new Bundle();
                // The web type selects which log page the web screen shows, and the whole state
                // bean goes with it.
                temp.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_SENSOR_LOG);
                temp.putParcelable("data", mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, temp);
                break;
            case R.id.ll_clocks_setting:
                startActivity(ActivityI3PlugClockSetting.class);
                break;
            case R.id.iv_i3_plug_state:
            case R.id.tv_i3_plug_state:
                openOrCloseHub();
                break;
            case R.id.ll_things:
                Bundle bundle = new Bundle();
                bundle.putInt("web_type", ActivityWebViewI8PowerMessage.WEB_TYPE_I3_STATE_LOG);
                bundle.putParcelable("data",
                        mPlugStateBean);
                startActivity(ActivityWebViewI8PowerMessage.class, bundle);
                break;

            case R.id.iv_curr_temp:
            case R.id.iv_curr_ph:
                Bundle b = new Bundle();
                b.putParcelable("plug_info", mPlugStateBean);
                // Request code 100; onActivityResult re-reads the shared bean without checking the
                // request or result code.
                startActivityForResult(100, b, ActivityI3PlugSensorSetting.class);
                break;

            case R.id.btn_debug_date:
                // Today's date as yyyyMMdd, for example 8 digits such as 20240101 style, spliced
                // into the clear command.
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
                String commandDateClear = "A5A55A5AXXXX020B000000000F01A203" + date + "00000000000000000000";
                PassThroughTask tasks = new PassThroughTask(ActivityI3PlugSensorPH.this, "清除出厂日期中...");
                tasks.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean data) {
                        LogUtils.d("debug  清除出厂日期：command = " + commandDateClear
                                + "\nresult = " + data);

                        // Success needs code 0 and data ending in "aa" in either case; the shown
                        // usage is then reset to 0 days.
                        if (data.getCode() == 0
                                && (data.getData().endsWith("aa") || data.getData().endsWith("AA"))) {
                            showToast("清除成功");
                            tvWorkingLong.setText(getString(R.string.n_day, 0));
                        } else {
                            showToast("清除失败");
                            LogUtils.w("设出场日期失败：result = " + data);
                        }
                    }
                });
                tasks.doExecute(commandDateClear);
                break;
            case R.id.btn_debug_ph_calibration:
                // pH is sent as hundredths in four hex digits, low byte first. For example 7.0
                // gives 700, hex "2bc", padded to "02bc", then sent as "bc02". It reads mPH, which
                // is set only by the calibration-number dialog.
                String phHex = "0000" + Integer.toHexString((int) (mPH * 100));
                String phHex1 = phHex.substring(phHex.length() - 4);
                // Uses the id and type of the probe at index 1 of the current sensor.
                String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 0C"
                        + mSensorBean.getSensorId() + mSensorBean.getSensorType()
                        + mSensorBean.getProbeList().get(1).getProbeId() + mSensorBean.getProbeList().get(1).getProbeType()
                        + phHex1.substring(2, 4) + phHex1.substring(0, 2) + "0000";
                PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorPH.this, true, "发起校准中...");
                task.addDataCallback(new OnDataCallback<PassThroughBean>() {

                    @Override
                    public void onDataResult(PassThroughBean data) {

                        LogUtils.d("debug   result = " + data);
                    }
                });
                task.doExecute(command);

                LogUtils.d("debug   command = " + command);
                break;
            case R.id.btn_debug_ph_calibration_number:
                //根据自定义View创建alertDialog实例
                View view = LayoutInflater.from(ActivityI3PlugSensorPH.this).inflate(R.layout.et_dialog, null);
                final EditText et = (EditText) view.findViewById(R.id.et);
                TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
                tvMsg.setText("请输入参数");
                et.setHint("输入一个整数");
                final DialogInterface.OnClickListener dialogOnClickListener1
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                final DialogInterface.OnClickListener dialogOnClickListener2
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            // A non-numeric entry shows a toast and leaves mPH and the saved value
                            // unchanged.
                            mPH = Double.parseDouble(et.getText().toString());
                        } catch (NumberFormatException e) {
                            showToast("错误的参数");
                            return;
                        }
                        // Persists the accepted value under "debug_ph_calibration" and echoes it
                        // on the button label.
                        SpUtils.setString("debug_ph_calibration", "" + String.valueOf(mPH));

                        btnDebugPhCalibrationNumber.setText("校准液PH：" + String.valueOf(mPH));
                    }
                };
                AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityI3PlugSensorPH.this);
                builder1.setView(view)
                        .setNegativeButton("取消", dialogOnClickListener1)
                        .setPositiveButton("确定", dialogOnClickListener2);
                builder1.show();
                break;
            case R.id.btn_debug_temp_calibration:
                View view2 = LayoutInflater.from(ActivityI3PlugSensorPH.this).inflate(R.layout.et_dialog, null);
                final EditText et2 = (EditText) view2.findViewById(R.id.et);
                TextView tvMsg2 = (TextView) view2.findViewById(R.id.tv_msg);
                tvMsg2.setText("请输入温度数据");
                et2.setHint("输入一个温度值");
                // Restricts the keyboard to decimal numbers; the value is still range-checked
                // after parsing.
                et2.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                final DialogInterface.OnClickListener dialogOnClickListener3
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
                final DialogInterface.OnClickListener dialogOnClickListener4
                        = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        String s = et2.getText().toString();
                        double t = Double.parseDouble(s);
                        // Accepted range is 0 to 50 inclusive; anything outside stops before a
                        // command is built.
                        if (t < 0 || t > 50) {
                            showToast("错误的温度值");
                            return;
                        }
                        // Tenths of a degree in four hex digits, low byte first: 25.5 gives 255,
                        // hex "ff", padded "00ff", swapped to "ff00".
                        String hex = "0000" + Integer.toHexString((int) (t * 10));
                        String hex2 = hex.substring(hex.length() - 4);
                        hex2 = hex2.substring(2) + hex2.substring(0, 2);
                        final String command = "A5A55A5AXXXX020B000000000C01A20101" + hex2 + "0000";

                        PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorPH.this, "校准中...");
                        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                            @Override
                            public void onDataResult(PassThroughBean data) {
                                LogUtils.d("command = " + command + "\nresult = " + data.toString());

                                // Unlike the date-clear check, only a lowercase "aa" ending counts
                                // as success here.
                                if (data.isOk() && data.getData().endsWith("aa")) {
                                    showToast("校准完成");
                                } else {
                                    showToast("校准失败");
                                }
                            }
                        });
                        // This task is given the plug's MAC along with the command, unlike the
                        // other pass-through calls in this screen.
                        task.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                    }
                };
                AlertDialog.Builder builder2 = new AlertDialog.Builder(ActivityI3PlugSensorPH.this);
                builder2.setView(view2)
                        .setNegativeButton("取消", dialogOnClickListener3)
                        .setPositiveButton("确定", dialogOnClickListener4);
                builder2.show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the off command when the hub is shown open and the on command otherwise. The screen
     * state changes only when the reply has code 0 and non-null data; any other reply shows a
     * failure toast and keeps the old state.
     */
    private void openOrCloseHub() {
        String command;

        if (mHubState) {// 关闭
            command = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00"; // off
        } else {
            command = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00"; // on
        }

        PassThroughTask task = new PassThroughTask(this,
                getString(R.string.task_do));
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("command = " + command
                        + "\nresult = " + data);

                if (data.getCode() == 0 && data.getData() != null) {
                    // Flipped locally instead of re-read from the device, so the display assumes
                    // the command took effect.
                    mHubState = !mHubState;
                    ivI3PlugState.setSelected(mHubState);
                    tvI3PlugState
                            .setText(getString(mHubState ? R.string.activity_i3_sensor_hub_status_open
                                    : R.string.activity_i3_sensor_hub_status_close));

                    // Written back in order, sensor message bean then plug state bean then
                    // runnable, so later refresh events and other screens see the new hub state.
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
     * 从Runnable中接收到刷新后，更新界面
     * <p/>
     * 当Runnable发送的刷新时，如遇sensorType发生了变化，则说明是点击不同的sensor进入界面
     * 此时需要finish掉该activity，并打开对应sensor的界面
     *
     * @param event
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        // Events can still arrive after finish is requested but before onDestroy unregisters; they
        // are ignored then.
        if (isFinishing()) {
            return;
        }
        // The event's payload is not read; the state always comes from the runnable's current
        // refresh bean.
        PlugStateBean alterPlugState = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();

        if (alterPlugState != null
                && alterPlugState.getSensorMessageBean() != null
                && alterPlugState.getSensorMessageBean().getSensorNumber() != 0
                && alterPlugState.getSensorMessageBean().getSensorList() != null
                && alterPlugState.getSensorMessageBean().getSensorList().size() != 0) { // 有sensor

            String newSensorType = alterPlugState.getSensorMessageBean().getSensorList().get(0).getSensorType();// 当前的
            // Types are compared ignoring case. The same type means a data refresh of this sensor,
            // redrawn only if its probe count still fits the type; otherwise the old display
            // stays.
            if (newSensorType.equalsIgnoreCase(mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getSensorType())) {// 不是点击进入另一个sensor
                if (!hasEnoughProbes(alterPlugState.getSensorMessageBean().getSensorList().get(0))) {
                    return;
                }
                mPlugStateBean = alterPlugState;
                initData();
            } else { // 不同的sensor type
                // A different type means another sensor was chosen, so the type goes to
                // i3SensorPageChoose and this screen closes.
                i3SensorPageChoose(newSensorType);
                finish();
            }
        } else if (alterPlugState != null
                && alterPlugState.getSensorMessageBean() != null
                && alterPlugState.getSensorMessageBean().getSensorNumber() == 0) {
            // 无sensor接
            startActivity(ActivityI3PlugSensorNo.class);
            // A sensor count of zero moves to the no-sensor screen. A null bean, or a nonzero
            // count with an empty list, leaves the screen as it is.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 重新获取数据状态
        PlugStateBean alterPlugState = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Checks the sensor count, the first sensor and its probes before initData, which reads
        // them directly.
        if (alterPlugState != null
                && alterPlugState.getSensorMessageBean() != null
                && alterPlugState.getSensorMessageBean().getSensorNumber() != 0
                && alterPlugState.getSensorMessageBean().getSensorList() != null
                && alterPlugState.getSensorMessageBean().getSensorList().size() != 0
                && hasEnoughProbes(alterPlugState.getSensorMessageBean().getSensorList().get(0))) { // 有sensor
            mPlugStateBean = alterPlugState;
            initData();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches a destroyed activity.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }
}
