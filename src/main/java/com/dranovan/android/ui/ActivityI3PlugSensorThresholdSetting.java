/*
 * Lets the user edit the min and max threshold pair of one probe on the first sensor of a plug,
 * and writes the pair to the device. The pair is either the linkage pair or one of two alert
 * pairs, chosen by the THRESHOLD intent extra. onCreate checks that the plug_info extra holds a
 * sensor with probes. initData then picks the probe and fills labels, units, keyboard types and
 * current values, and a click on btn_ok runs setThreshold. setThreshold validates by probe type,
 * scales and hex-encodes both values, builds a pass-through command and sends it to the plug's
 * MAC; on a reply ending in AA the typed text and the unit go back to the caller with RESULT_OK.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;

/**
 * I3 设备设置联动、报警阈值
 */
public class ActivityI3PlugSensorThresholdSetting extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the plug_info extra; supplies the first sensor and its probes, and the MAC that
     * the command is sent to.
     */
    private PlugStateBean mPlugStateBean;
    /**
     * First entry of the sensor list, set in initData; its id and type are written into the
     * command.
     */
    private I3SensorMessageBean.SensorBean mSensorInfo;
    /**
     * The probe whose thresholds are edited, chosen in initData; its type drives labels, units,
     * validation and scaling, and its stored thresholds are the bounds for cross-checks.
     */
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeInfo;

    private TextView tvMaxName, tvMinName, tvUnit1, tvUnit2, tvDataRange;
    private EditText etMax, etMin;
    private Button btnOk;

    /**
     * Holds the THRESHOLD extra: LINKAGE_DATA, ALERT_DATA_1 or ALERT_DATA_2, with 0 (no extra)
     * treated as an error.
     */
    private int type;
    /**
     * Set in initData and sent back in the result intent, so the caller can show it next to the
     * saved values.
     */
    private String unit;

    /**
     * Intent extra key carrying one of the three type constants below.
     */
    public static final String THRESHOLD = "threshold";
    private static final int LINKAGE_DATA = 1; // 联动数据
    private static final int ALERT_DATA_1 = 2; // 警告值数据 1
    private static final int ALERT_DATA_2 = 3; // 警告值数据 2

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPlugStateBean = intent.getParcelableExtra("plug_info");
        // initData reads get(0) of the sensor list and of its probe list without further checks,
        // so a plug without at least one sensor holding one probe closes the screen here.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0 ||
                mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null ||
                mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        setContentView(R.layout.activity_i3_plug_sensor_threshold_setting);
        //后退键，返回键
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initView must run before initData, which writes into the views it looks up.
        initView();
        initData();
    }

    private void initView() {
        tvMaxName = findViewById(R.id.tv_max_name);
        etMax = findViewById(R.id.et_max);
        tvMinName = findViewById(R.id.tv_min_name);
        etMin = findViewById(R.id.et_min);
        btnOk = findViewById(R.id.btn_ok);
        tvUnit1 = findViewById(R.id.tv_unit1);
        tvUnit2 = findViewById(R.id.tv_unit2);
        tvDataRange = findViewById(R.id.tv_data_range);
    }

    private void initData() {
        mSensorInfo = mPlugStateBean.getSensorMessageBean().getSensorList().get(0);
        // A missing extra yields 0, which is rejected a few lines below.
        type = getIntent().getIntExtra(THRESHOLD, 0);
        //类别以 A 开头且为报警值 1 时使用第二个探针
        if (mSensorInfo.getSensorType().substring(0, 1).equalsIgnoreCase("A") && type == ALERT_DATA_1
                && mSensorInfo.getProbeList().size() > 1) {
            // Example: sensor type "A3", type 2 and two probes gives probe index 1; with type 3 or
            // type 1 it gives index 0.
            mProbeInfo = mSensorInfo.getProbeList().get(1);
        } else {
            mProbeInfo = mSensorInfo.getProbeList().get(0);
        }
        //A8 类别始终使用第一个探针
        if (mSensorInfo.getSensorType().equalsIgnoreCase("A8")) {
            // Runs after the selection above, so sensor type "A8" lands on probe 0 even for alert
            // data 1.
            mProbeInfo = mSensorInfo.getProbeList().get(0);
        }
        if (type == 0) {
            showToast(getString(R.string.activity_type_err));
            finish();
        } else if (type == LINKAGE_DATA) {
            tvMaxName.setText(getString(R.string.activity_i3_sensor_setting_action_close));
            tvMinName.setText(getString(R.string.activity_i3_sensor_setting_action_open));
            // Prefills the current linkage values stored on the probe; the alert branch below
            // prefills the probe's alert values instead.
            etMax.setText(mProbeInfo.getMaxActionThresholdData());
            etMin.setText(mProbeInfo.getMinActionThresholdData());
        } else if (type == ALERT_DATA_1 || type == ALERT_DATA_2) {
            tvMaxName.setText(getString(R.string.activity_i3_sensor_setting_alert_max));
            tvMinName.setText(getString(R.string.activity_i3_sensor_setting_alert_min));
            etMax.setText(mProbeInfo.getMaxProbeThresholdData());
            etMin.setText(mProbeInfo.getMinProbeThresholdData());
        }
        // Puts the cursor after the prefilled text in both fields.
        etMin.setSelection(etMin.length());
        etMax.setSelection(etMax.length());

        // Full-width empty brackets are the default unit, kept for any probe type not handled
        // below.
        unit = "（）";
        String minLabel = "";
        String maxLabel = "";
        // Each case sets the field labels, the soft keyboard and the unit for one probe type; the
        // same type string selects the scaling in setThreshold, so the two switches must stay in
        // step.
        switch (mProbeInfo.getProbeType()) {
            case "01":
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open_temp);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close_temp);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min_temp);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max_temp);
                }
                // Only the soft keyboard changes; the typed text is still checked by
                // StringUtil.isNumericWithout in setThreshold.
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER);//调出0~9键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER);
                unit = "（℃）";
                break;
            case "02":
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open_humidity);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close_humidity);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min_humidity);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max_humidity);
                }
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER);//调出0~9键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER);
                unit = "（%）";
                break;
            case "04":
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open_ph);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close_ph);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min_ph);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max_ph);
                }
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//带小数点的数字键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // pH has no unit, so two tabs stand in the unit views to keep the layout width.
                unit = "\t\t";
                break;
            case "05":
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open_tds);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close_tds);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min_tds);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max_tds);
                }
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER);//调出0~9键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER);
                unit = "（ppm）";
                break;
            case "08":
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open_salinity);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close_salinity);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min_salinity);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max_salinity);
                }
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER);//调出0~9键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER);
                unit = "（ppt）";
                break;
            default:
                if (type == LINKAGE_DATA) {
                    minLabel = getString(R.string.activity_i3_sensor_setting_action_open);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_action_close);
                } else {
                    minLabel = getString(R.string.activity_i3_sensor_setting_alert_min);
                    maxLabel = getString(R.string.activity_i3_sensor_setting_alert_max);
                }
                etMax.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);//带小数点的数字键盘
                etMin.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
        }
        // Overrides the labels set in the type branch above. minLabel is the lower bound and goes to
        // the min field, maxLabel to the max field.
        tvMinName.setText(minLabel);
        tvMaxName.setText(maxLabel);
        // Both unit views show the same unit, one beside each field.
        tvUnit1.setText(unit);
        tvUnit2.setText(unit);
        LogUtils.d("mPlugStateBean = " + mPlugStateBean + "\ntype = " + type);
    }

    /**
     * Handles any click routed to this listener, acting only for the btn_ok id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_ok) {
            // The keyboard is hidden before sending, so the progress shown by the task and any
            // toast are not covered.
            hideKeyBoard();
            setThreshold();
        }
    }

    /**
     * Checks the two fields, encodes them for the probe type and sends one pass-through command.
     * Any rejection shows a toast and returns without sending. The result callback closes the
     * screen only on success.
     */
    private void setThreshold() {
        // max and min keep the typed text; that text, not the encoded hex, is what goes back in
        // the result intent.
        final String max = etMax.getText().toString();
        final String min = etMin.getText().toString();
        LogUtils.d("max = " + max + "，min = " + min + "\n" + StringUtil.isNumericWithout(max, "."));
        // Both fields must pass the numeric check that allows a dot, before any parse below runs.
        if (!StringUtil.isNumericWithout(max, ".") || !StringUtil.isNumericWithout(min, ".")) {
            showToast(getString(R.string.activity_invalid_value));
            return;
        }
        // 值在可用范围判断
        boolean ifRangeOk = true;
        // Each case below replaces these with the hex of the scaled value; the default case keeps
        // the typed text.
        String maxString = max;
        String minString = min;
        switch (mProbeInfo.getProbeType()) {
            case "01":
                // Temperature is sent in tenths; the cast drops the rest, so 30.57 becomes 305 and
                // hex "131".
                double imax = Double.parseDouble(max);
                int maxInt = (int)(imax * 10);
                maxString = Integer.toHexString(maxInt);
                imax = Double.parseDouble(min);
                int minInt = (int)(imax * 10);
                minString = Integer.toHexString(minInt);
                //联动值温差要大于1度
                if ((Double.parseDouble(max) - Double.parseDouble(min)) < 1.0) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_temp_err1, tvMaxName.getText(), tvMinName.getText()));
                } //最高温度阈值不 能大于 100
                else if (Double.parseDouble(max) > 100.0
                        && type == ALERT_DATA_1) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_temp_err2));
                } //联动最高值不能大于 32
                else if (Double.parseDouble(max) > 32 && type == LINKAGE_DATA) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_temp_err3));
                } //报警范围要包含联动范围
                else if (type == ALERT_DATA_1 && (Double.parseDouble(min) > Double.parseDouble(mProbeInfo.getMinActionThresholdData())
                        || Double.parseDouble(max) < Double.parseDouble(mProbeInfo.getMaxActionThresholdData()))) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_temp_err4));
                }//联动范围要在报警范围内
                else if (type == LINKAGE_DATA && (Double.parseDouble(min) < Double.parseDouble(mProbeInfo.getMinProbeThresholdData())
                        || Double.parseDouble(max) > Double.parseDouble(mProbeInfo.getMaxProbeThresholdData()))) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_temp_err5));
                }
                break;
            case "02":
                double d_max = Double.parseDouble(max);
                double d_min = Double.parseDouble(min);
                // Equal humidity values pass here but are refused later by the hex comparison.
                if (d_max < d_min) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_err, tvMaxName.getText(), tvMinName.getText()));
                }
                // Humidity is sent in tenths: 55.5 becomes 555, hex "22b".
                int ihx_max = (int)(d_max * 10);
                maxString = Integer.toHexString(ihx_max);
                int ihx_min = (int)(d_min * 10);
                minString = Integer.toHexString(ihx_min);
                break;
            case "04":
                double d_pH_max = Double.parseDouble(max);
                double d_pH_min = Double.parseDouble(min);
                //联动值pH差要大于0.5
                if (d_pH_max < d_pH_min + 0.5) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_ph_err, tvMaxName.getText(), tvMinName.getText()));
                }//pH联动范围要在可用范围的4.0-9.5内
                else if (d_pH_max > 9.5 || d_pH_max < 4.0 || d_pH_min > 9.5 || d_pH_min < 4.0) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_ph_err1));
                }
                // pH is sent in hundredths: 7.25 becomes 725, hex "2d5".
                int ihx_pH_max = (int)(d_pH_max * 100);
                maxString = Integer.toHexString(ihx_pH_max);
                int ihx_pH_min = (int)(d_pH_min * 100);
                minString = Integer.toHexString(ihx_pH_min);
                break;
            case "05":
                // TDS is parsed as a whole number and sent unscaled: 1500 becomes hex "5dc".
                int i_tds_max = Integer.parseInt(max);
                int i_tds_min = Integer.parseInt(min);
                int ihx_tds_max, ihx_tds_min;
                //联动值差要大于200
                if ((i_tds_max - i_tds_min) < 200) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_tds_err, tvMaxName.getText(), tvMinName.getText()));
                }//最大值在2000范围内
                else if (i_tds_max > 2000 || i_tds_max < 0 || i_tds_min > 2000 || i_tds_max < 0) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_tds_err1));
                }
                ihx_tds_max = Integer.parseInt(max);
                maxString = Integer.toHexString(ihx_tds_max);
                ihx_tds_min = Integer.parseInt(min);
                minString = Integer.toHexString(ihx_tds_min);
                break;
            case "08":
                double d_salinity_max = Double.parseDouble(max);
                double d_salinity_min = Double.parseDouble(min);
                //最大值不能小于最小值
                if (d_salinity_max < d_salinity_min) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_i3_sensor_setting_threshold_err, tvMaxName.getText(), tvMinName.getText()));
                }
                // Salinity is sent in hundredths: 35 becomes 3500, hex "dac".
                int ihx_salinity_max = (int)(d_salinity_max * 100);
                maxString = Integer.toHexString(ihx_salinity_max);
                int ihx_salinity_min = (int)(d_salinity_min * 100);
                minString = Integer.toHexString(ihx_salinity_min);
                break;
            default:
                // Unknown probe types send the typed digits as they are, so the comparison and the
                // command read them as hex: 20 is taken as 0x20.
                maxString = max;
                minString = min;
                if (max.contains(".") || min.contains(".")) {
                    ifRangeOk = false;
                    showToast(getString(R.string.activity_invalid_value));
                }
                break;
        }
        // Only one toast appears per attempt, since the checks in each case are else-if chains or
        // a single test.
        if (!ifRangeOk) {
            return;
        }
        // Compares the scaled values parsed back from hex, so a max equal to or below the min is
        // refused for every probe type. Example: humidity 50 and 50 both give 500.
        if ((Integer.parseInt(maxString, 16) <= Integer.parseInt(minString, 16))) {
            showToast(getString(R.string.activity_i3_sensor_setting_threshold_err, tvMaxName.getText(), tvMinName.getText()));
            return;
        }
        //最高范围的 值
        String maxHighHexString = "0000" + maxString;
        // Pads to four hex digits and keeps the last four, then swaps the two bytes, so "131"
        // becomes "0131" and then "3101". Only the low 16 bits survive.
        maxHighHexString = maxHighHexString.substring(maxHighHexString.length() - 4);
        String tempString = maxHighHexString.substring(maxHighHexString.length() - 4);
        maxString = tempString.substring(2, 4) + tempString.substring(0, 2);
        //最低范围的 值
        String minHighHexString = "0000" + minString;
        // Same encoding for the min: temperature 20 gives 200, hex "c8", then "00c8" and "c800".
        minHighHexString = minHighHexString.substring(minHighHexString.length() - 4);
        String tempString1 = minHighHexString.substring(minHighHexString.length() - 4);
        minString = tempString1.substring(2, 4) + tempString1.substring(0, 2);
        LogUtils.d("max = " + maxString + "\n" + "min = " + minString);
        // Final so that the callback below can log it.
        final String cmd;
        // 报警值用 0E 命令，联动值用 10 命令，后跟传感器ID；阈值按低字节在前写入
        if (type == ALERT_DATA_1 || type == ALERT_DATA_2) {
            // Alert thresholds use the 0E command and linkage thresholds use 10. Both go on with
            // sensor id, sensor type, probe id and probe type, then min before max, each as the
            // byte-swapped four-digit hex.
            cmd = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 "
                    + "0E" + mSensorInfo.getSensorId() + mSensorInfo.getSensorType() + mProbeInfo.getProbeId() + mProbeInfo.getProbeType() + minString + maxString;
        } else {
            cmd = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 " +
                    "10" + mSensorInfo.getSensorId() + mSensorInfo.getSensorType() + mProbeInfo.getProbeId() + mProbeInfo.getProbeType() + minString + maxString;
        }
        // The task sends the command to the plug, and the callback below receives its reply.
        PassThroughTask mTask = new PassThroughTask(this, getString(R.string.task_setting));
        mTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean result) {
                LogUtils.d("command = " + cmd + "\nresult = " + result);
                // A non-zero code or no data counts as a failure, and the task's message is
                // appended to the toast.
                if (result.getCode() == 0 && result.getData() != null) {
                    // A reply ending in AA, in either case, counts as success. Only then are the
                    // typed values and the unit returned to the caller and the screen closed.
                    if (result.getData().endsWith("AA") || result.getData().endsWith("aa")) {
                        Intent intent = new Intent();
                        intent.putExtra("max", max);
                        intent.putExtra("min", min);
                        intent.putExtra("unit", unit);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (result.getData().endsWith("01")) {
                        showToast(getString(R.string.task_did_fail_err));
                    } else {
                        showToast(getString(R.string.task_did_fail));
                    }
                } else {
                    showToast(getString(R.string.task_did_fail) + result.getMsg());
                }
            }
        });
        // Sends the command to the plug's MAC; the result comes back only through the callback
        // above.
        mTask.doExecute(cmd, mPlugStateBean.getPlugBean().getMac());
    }

    /**
     * Sets the window to keep the soft keyboard hidden and closes it now. etMin's window token
     * serves both fields, since they share this activity's window.
     */
    private void hideKeyBoard() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                etMin.getWindowToken(), 0);
    }
}
