/*
 * Shows one plug-attached sensor's linkage, alert and threshold settings and changes them on the
 * device. onCreate reads a PlugStateBean from the intent. initView then binds the widgets, and
 * initData, which needs those widgets, picks the first sensor and its one or two probes and lays
 * out labels, values and row visibility by sensor type. onClick, by view id, either opens
 * ActivityI3PlugSensorThresholdSetting for a min/max pair, opens a duration dialog, or builds a
 * hex command that PassThroughTask sends to the plug's MAC. Accepted changes are written into the
 * shared probe, sensor and message beans, put back into mPlugStateBean and passed to
 * updatePlugStateInfo on the application's plug runnable.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

public class ActivityI3PlugSensorSetting extends BaseActivity implements View.OnClickListener {
    /**
     * LINKAGE_DATA, ALERT_DATA_1 and ALERT_DATA_2 are put in the bundle under "threshold" and also
     * passed as request codes, and onActivityResult matches against the same constants.
     * LINKAGE_DATA covers the action thresholds, ALERT_DATA_1 the first alert range and
     * ALERT_DATA_2 the second.
     */
    private static final int LINKAGE_DATA = 1;
    private static final int ALERT_DATA_1 = 2;
    private static final int ALERT_DATA_2 = 3;
    private static final int THRESHOLD_SETTING = 100;
    private LinearLayout llCheckboxSensor;
    private CheckBox cbLinkage;
    private LinearLayout llLinkage1;
    private ImageView ivOpenIcon;
    private TextView tvOpenLinkageContent;
    private TextView tvLinkageMinNumber;
    private LinearLayout llLinkage2;
    private ImageView ivCloseIcon;
    private TextView tvCloseLinkageContent;
    private TextView tvLinkageMaxNumber;
    private LinearLayout llLinkageContent;
    private TextView tvLinkageContent;
    private LinearLayout llAlert1;
    private TextView tvAlertContent1;
    private TextView tvAlertNumber1;
    private CheckBox cbWarnning1;
    private LinearLayout llWarnning2;
    private LinearLayout llAlert2;
    private TextView tvAlertContent2;
    private TextView tvAlertNumber2;
    private CheckBox cbWarnning2;
    private TextView tvAlertContent;
    private TextView tvAlertMessageContent;
    private TextView tvHeaterContent;

    /**
     * Plug state read from the intent. It is the object that is updated and passed to
     * updatePlugStateInfo after each accepted change.
     */
    private PlugStateBean mPlugStateBean;
    /**
     * First entry of the sensor list. Its type string chooses the layout in initData and the
     * allowed clicks in onClick, and its id and type are spliced into every on/off command.
     */
    private I3SensorMessageBean.SensorBean mSenSorInfo;
    /**
     * Second probe, taken from list index 0 for sensor types starting with "A" other than "A8",
     * and null otherwise. Null decides whether the second alert row is shown and whether
     * write-backs put one probe or two into the probe list.
     */
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeTempInfo;
    /**
     * Main probe, at index 1 when mProbeTempInfo is set and index 0 otherwise. It feeds the
     * linkage rows, the first alert row, and the linkage and first alert commands.
     */
    private I3SensorMessageBean.SensorBean.ProbeBean mProbeInfo;
    /**
     * Unit suffix chosen per sensor type in initData and appended again when onActivityResult
     * shows returned values.
     */
    private String unit;
    /**
     * Sensor message bean from mPlugStateBean. Its sensor list index 0 is overwritten with
     * mSenSorInfo on each write-back.
     */
    private I3SensorMessageBean mSensorMessageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mPlugStateBean = intent.getParcelableExtra("plug_info");
        // Without the bean or its sensor message the screen can't be built, so it shows an error
        // toast and finishes. Returning before setContentView keeps initView and initData from
        // running.
        if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        LogUtils.d("mPlugStateBean = " + mPlugStateBean);
        setContentView(R.layout.activity_i3_plug_sensor_setting);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // initView must come first because initData writes to the widgets it looks up.
        initView();
        initData();
    }

    private void initView() {
        llCheckboxSensor = (LinearLayout) findViewById(R.id.ll_checkbox_sensor);
        cbLinkage = (CheckBox) findViewById(R.id.cb_linkage);
        llLinkage1 = (LinearLayout) findViewById(R.id.ll_linkage1);
        ivOpenIcon = (ImageView) findViewById(R.id.iv_open_icon);
        tvOpenLinkageContent = (TextView) findViewById(R.id.tv_open_linkage_content);
        tvLinkageMinNumber = (TextView) findViewById(R.id.tv_linkage_min_number);
        llLinkage2 = (LinearLayout) findViewById(R.id.ll_linkage2);
        ivCloseIcon = (ImageView) findViewById(R.id.iv_close_icon);
        tvCloseLinkageContent = (TextView) findViewById(R.id.tv_close_linkage_content);
        tvLinkageMaxNumber = (TextView) findViewById(R.id.tv_linkage_max_number);
        llLinkageContent = (LinearLayout) findViewById(R.id.ll_linkage_content);
        tvLinkageContent = (TextView) findViewById(R.id.tv_linkage_content);
        llAlert1 = (LinearLayout) findViewById(R.id.ll_alert1);
        tvAlertContent1 = (TextView) findViewById(R.id.tv_alert_content1);
        tvAlertNumber1 = (TextView) findViewById(R.id.tv_alert_number1);
        cbWarnning1 = (CheckBox) findViewById(R.id.cb_warnning1);
        llWarnning2 = (LinearLayout) findViewById(R.id.ll_warnning2);
        llAlert2 = (LinearLayout) findViewById(R.id.ll_alert2);
        tvAlertContent2 = (TextView) findViewById(R.id.tv_alert_content2);
        tvAlertNumber2 = (TextView) findViewById(R.id.tv_alert_number2);
        cbWarnning2 = (CheckBox) findViewById(R.id.cb_warnning2);
        tvAlertContent = (TextView) findViewById(R.id.tv_alert_content);
        tvAlertMessageContent = (TextView) findViewById(R.id.tv_alert_message_content);
        tvHeaterContent = (TextView) findViewById(R.id.tv_heater_content);
    }

    private void initData() {
        // Called from onCreate and again at the end of onActivityResult, so every step here must
        // be safe to repeat. The probe fields are cleared and reselected from the bean each time.
        mSensorMessageInfo = mPlugStateBean.getSensorMessageBean();
        // Only the first sensor of the list is shown and edited, so the list must hold at least
        // one entry.
        mSenSorInfo = mSensorMessageInfo.getSensorList().get(0);
        mProbeInfo = null;
        mProbeTempInfo = null;
        String sensorType = mSenSorInfo.getSensorType();

        // Example: type "A2" starts with "a" ignoring case, so probe 0 becomes mProbeTempInfo and
        // probe 1 becomes mProbeInfo. Type "04" gets only probe 0 as mProbeInfo and no second
        // probe. The "A" branch reads index 1, so such a sensor needs at least two probes.
        String substring = sensorType.substring(0, 1);
        if (substring.equalsIgnoreCase("A")) {
            mProbeTempInfo = mSenSorInfo.getProbeList().get(0);
            mProbeInfo = mSenSorInfo.getProbeList().get(1);
        } else {
            mProbeTempInfo = null;
            mProbeInfo = mSenSorInfo.getProbeList().get(0);
        }
        // "A8" also starts with "A", so this check must run after the prefix branch. It turns that
        // type back into a one-probe sensor that uses index 0.
        if(sensorType.equalsIgnoreCase("A8")) {
            mProbeInfo = mSenSorInfo.getProbeList().get(0);
            mProbeTempInfo = null;
        }
        // The second alert row and its message exist only with a second probe. Its range is always
        // labelled in ℃, and its checkbox mirrors that probe's alert flag.
        if (mProbeTempInfo==null){
            tvAlertMessageContent.setVisibility(View.GONE);
            llWarnning2.setVisibility(View.GONE);
        }else {
            tvAlertMessageContent.setVisibility(View.VISIBLE);
            llWarnning2.setVisibility(View.VISIBLE);
            tvAlertNumber2.setText(mProbeTempInfo.getMinProbeThresholdData() + "~" + mProbeTempInfo.getMaxProbeThresholdData() + "℃");
            cbWarnning2.setChecked(mProbeTempInfo.isAlertFlag());

        }

        // Both checkboxes start from the main probe's stored flags; the switch below then fills
        // the labels per type.
        cbLinkage.setChecked(mProbeInfo.isRelevanceHubFlag());
        cbWarnning1.setChecked(mProbeInfo.isAlertFlag());
        String sensor = mSenSorInfo.getSensorType();
        // Unlike the checks above, this switch compares exactly, so only the listed spellings
        // match. Any other type, such as "a4" or "06", falls to default.
        switch (sensor) {
            // Temperature types show the open and close action thresholds in both linkage rows and
            // the probe range in the first alert row, all in ℃.
            case "01":
            case "a1":
            case "A8":
            case "a8":
            case "A1":
                unit = "℃";
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_temp));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_temp));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_temp_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + unit);
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_temp);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_temp);
                // The heater note is shown only when the plug's name contains the localized
                // heating-rod string.
                if (mPlugStateBean.getPlugBean().getName().contains(getString(R.string.activity_i3_heating_rods))) {
                    tvHeaterContent.setVisibility(View.VISIBLE);
                    tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_heater);
                } else {
                    tvHeaterContent.setVisibility(View.GONE);
                }

                break;
            // Humidity type "02" uses %. It hides the linkage checkbox, both action rows and the
            // linkage description, leaving the alert range row.
            case "02":
                unit = "%";
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_humidity));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_humidity));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                llCheckboxSensor.setVisibility(View.GONE);
                llLinkage1.setVisibility(View.GONE);
                llLinkage2.setVisibility(View.GONE);
                llLinkageContent.setVisibility(View.GONE);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_humidity_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + unit);
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_humidity);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_humidity);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_humidity);
                break;
            // Water types have no close threshold row and no first alert row. The open row first
            // shows a fixed open-time label, which getWaterProbeOpenTime replaces once the device
            // answers.
            case "03":
            case "A9":
            case "a9":
                // Only the a9 sensor keeps the second alert row
                if (!mSenSorInfo.getSensorType().equalsIgnoreCase("a9")) {
                    llWarnning2.setVisibility(View.GONE);
                    tvAlertMessageContent.setVisibility(View.GONE);
                }
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_low_water));
                tvLinkageMinNumber.setText(getString(R.string.activity_i3_sensor_setting_action_open_time));
                llLinkage2.setVisibility(View.GONE);
                llAlert1.setVisibility(View.GONE);

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_water);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_water);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_water);
                // Because initData repeats after each returned result, this query is sent again
                // each time for these types.
                getWaterProbeOpenTime();
                break;
            // pH types carry no unit, so the alert range is shown as a bare "min~max".
            case "04":
            case "A2":
            case "a2":
                unit = "";
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_ph));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_ph));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                llCheckboxSensor.setVisibility(View.GONE);
                llLinkage1.setVisibility(View.GONE);
                llLinkage2.setVisibility(View.GONE);
                llLinkageContent.setVisibility(View.GONE);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_ph_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData());
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_ph);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_ph);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_ph);
                break;
            // TDS types put ppm after the action and alert values and hide the linkage controls.
            case "05":
            case "A3":
            case "a3":
                unit = "ppm";
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_tds));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_tds));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                llCheckboxSensor.setVisibility(View.GONE);
                llLinkage1.setVisibility(View.GONE);
                llLinkage2.setVisibility(View.GONE);
                llLinkageContent.setVisibility(View.GONE);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_tds_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + unit);
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_tds);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_tds);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_tds);
                break;
            // "A5" and "a5" share the humidity labels and layout of "02".
            case "a5":
            case "A5":
                unit = "%";
                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_humidity));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_humidity));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                llCheckboxSensor.setVisibility(View.GONE);
                llLinkage1.setVisibility(View.GONE);
                llLinkage2.setVisibility(View.GONE);
                llLinkageContent.setVisibility(View.GONE);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_humidity_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + unit);
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_humidity);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_humidity);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_humidity);
                break;
            // Salinity types use ppt and hide the linkage controls like the other non-temperature
            // probes.
            case "a7":
            case "A7":
                unit = "ppt";

                tvOpenLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_open_salinity));
                tvCloseLinkageContent.setText(getString(R.string.activity_i3_sensor_setting_action_close_salinity));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                llCheckboxSensor.setVisibility(View.GONE);
                llLinkage1.setVisibility(View.GONE);
                llLinkage2.setVisibility(View.GONE);
                llLinkageContent.setVisibility(View.GONE);
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_salinity_range));
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + unit);
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_salinity);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_salinity);
                tvHeaterContent.setVisibility(View.VISIBLE);
                tvHeaterContent.setText(R.string.activity_sensor_setting_wanning_salinity);

                break;
            // Unknown types keep every row visible and use generic labels. They show the alert
            // range followed by a fixed bracket pair in place of a unit, and hide the note line.
            default:
                unit = "";
                tvAlertContent1.setText(getString(R.string.activity_i3_sensor_setting_alert_range));
                tvLinkageMinNumber.setText(mProbeInfo.getMinActionThresholdData() + unit);
                tvLinkageMaxNumber.setText(mProbeInfo.getMaxActionThresholdData() + unit);
                tvAlertNumber1.setText(mProbeInfo.getMinProbeThresholdData() + "~" + mProbeInfo.getMaxProbeThresholdData() + "（）");
                cbWarnning1.setChecked(mProbeInfo.isAlertFlag());

                tvLinkageContent.setText(R.string.activity_sensor_setting_linkage_content_defult);
                tvAlertContent.setText(R.string.activity_sensor_setting_alert_content_defult);
                tvHeaterContent.setVisibility(View.GONE);
        }
    }

    /**
     * 获取漏水传感器触发开启动作后持续时长
     */
    private void getWaterProbeOpenTime() {
        // Fixed query frame sent to the plug's MAC. The answer arrives in the callback and only
        // updates the open row, so the screen stays as initData left it when the reply has a
        // nonzero code, no data or any length other than 38 characters.
        String command = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 0A FF";
        PassThroughTask passThroughTask = new PassThroughTask(this, false, "");
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean result) {
                LogUtils.d("获取触发开启动作后持续时长 command = " + command + "\nresult = " + result);
                if (result.getCode() == 0 && result.getData() != null && result.getData().length() == 38) {
                    String mData = result.getData();
                    // The last 12 hex characters hold two 3-byte values stored low byte first.
                    // firstValueLE is the first value and openTimeLE the second. Each one is
                    // turned into a normal hex number by reversing its byte pairs.
                    String firstValueLE = mData.substring(mData.length() - 12, mData.length() - 6);
                    String firstValueHex = firstValueLE.substring(4) + firstValueLE.substring(2, 4) + firstValueLE.substring(0, 2);
                    // Example: data ending "2C0100580200" gives firstValueLE "2C0100" → "00012C"
                    // and openTimeLE "580200" → "000258". That parses to 600, which is formatted
                    // into the open-time string.
                    String openTimeLE = mData.substring(mData.length() - 6);
                    String openTimeHex = openTimeLE.substring(4) + openTimeLE.substring(2, 4) + openTimeLE.substring(0, 2);
                    Integer.parseInt(firstValueHex, 16);
                    int openTime = Integer.parseInt(openTimeHex, 16);
                    tvLinkageMinNumber.setText(getString(R.string.activity_i3_sensor_setting_action_open_time_number, "" + openTime));
                }
            }
        });
        passThroughTask.doExecute(command, mPlugStateBean.getPlugBean().getMac());
    }

    @Override
    public void onClick(View v) {
        // A CheckBox flips its own state before its click listener runs. So the checkbox ids pass
        // true and the row ids pass false, letting the change methods recover the state from
        // before the tap.
        switch (v.getId()) {
            case R.id.cb_linkage://点击当前
                // Linkage can be changed only for types 01, 03, A8 and A9, in any letter case. For
                // other types a toast appears and the checkbox, already flipped by the tap, is put
                // back to unchecked.
                if (mSenSorInfo.getSensorType().equalsIgnoreCase("01") || mSenSorInfo.getSensorType().equalsIgnoreCase("03") || mSenSorInfo.getSensorType().equalsIgnoreCase("A8") || mSenSorInfo.getSensorType().equalsIgnoreCase("A9")) {
                    changeLinkage(true);
                } else {
                    showToast(getString(R.string.toast_linkage_cannot_use));
                    cbLinkage.setChecked(false);
                }
                break;
            case R.id.ll_checkbox_sensor://点击父级
                if (mSenSorInfo.getSensorType().equalsIgnoreCase("01") || mSenSorInfo.getSensorType().equalsIgnoreCase("03") || mSenSorInfo.getSensorType().equalsIgnoreCase("A8") || mSenSorInfo.getSensorType().equalsIgnoreCase("A9")) {
                    changeLinkage(false);
                } else {
                    showToast(getString(R.string.toast_linkage_cannot_use));
                }

                break;
            case R.id.cb_warnning1:
                changeAlert1(true);
                break;
            case R.id.ll_warnning1:
                changeAlert1(false);
                break;
            case R.id.cb_warnning2:
                changeAlert2(true);
                break;
            case R.id.ll_warnning2_2:
                changeAlert2(false);
                break;
            // Both linkage rows behave alike and branch on the main probe's type. "01" opens the
            // threshold screen for a min/max pair, "03" opens the duration dialog, and any other
            // probe type does nothing.
            case R.id.ll_linkage1:
            case R.id.ll_linkage2:
                String open = "01";
                String close = "03";
                if (open.equalsIgnoreCase(mProbeInfo.getProbeType())) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("threshold", LINKAGE_DATA);
                    bundle.putParcelable("plug_info", mPlugStateBean);
                    startActivityForResult(LINKAGE_DATA, bundle, ActivityI3PlugSensorThresholdSetting.class);
                } else if (close.equalsIgnoreCase(mProbeInfo.getProbeType())) {
                    showEditTextDialog();
                }
                break;
            // Opens the threshold screen for the first alert range with the whole plug bean. The
            // reply comes back through onActivityResult under ALERT_DATA_1.
            case R.id.ll_alert1:
                Bundle bundle = new Bundle();
                bundle.putInt("threshold", ALERT_DATA_1);
                bundle.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(ALERT_DATA_1, bundle, ActivityI3PlugSensorThresholdSetting.class);
                break;
            case R.id.ll_alert2:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("threshold", ALERT_DATA_2);
                bundle1.putParcelable("plug_info", mPlugStateBean);
                startActivityForResult(ALERT_DATA_2, bundle1, ActivityI3PlugSensorThresholdSetting.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each matching reply reads the "min" and "max" strings, stores them on the probe its row
        // belongs to and shows them with the current unit. The ALERT_DATA_2 branch writes to
        // mProbeTempInfo, so it needs a second probe.
        if (requestCode == LINKAGE_DATA && resultCode == RESULT_OK && data != null) {
            String min = data.getStringExtra("min");
            String max = data.getStringExtra("max");
            mProbeInfo.setMaxActionThresholdData(max);
            mProbeInfo.setMinActionThresholdData(min);
            tvLinkageMinNumber.setText(min + unit);
            tvLinkageMaxNumber.setText(max + unit);
        } else if (requestCode == ALERT_DATA_1 && resultCode == RESULT_OK && data != null) {
            String min = data.getStringExtra("min");
            String max = data.getStringExtra("max");
            tvAlertNumber1.setText(min + "~" + max + unit);
            mProbeInfo.setMinProbeThresholdData(min);
            mProbeInfo.setMaxProbeThresholdData(max);
        } else if (requestCode == ALERT_DATA_2 && resultCode == RESULT_OK && data != null) {
            String min = data.getStringExtra("min");
            String max = data.getStringExtra("max");
            tvAlertNumber2.setText(min + "~" + max + unit);
            mProbeTempInfo.setMinProbeThresholdData(min);
            mProbeTempInfo.setMaxProbeThresholdData(max);
        }
        // This write-back, the redraw and the push run on every return, including a cancelled one.
        // With one probe, the main probe goes to index 0. With two, the second probe goes to index
        // 0 and the main probe to index 1, matching how initData read them.
        if(mProbeTempInfo==null){
            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
            probeList.set(0,mProbeInfo);
            mSenSorInfo.setProbeList(probeList);
            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
            sensorList.set(0,mSenSorInfo);
            mSensorMessageInfo.setSensorList(sensorList);
            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
        }else {
            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
            probeList.set(0,mProbeTempInfo);
            probeList.set(1,mProbeInfo);
            mSenSorInfo.setProbeList(probeList);
            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
            sensorList.set(0,mSenSorInfo);
            mSensorMessageInfo.setSensorList(sensorList);
            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);

        }


        // Redraws every row from the updated beans.
        initData();
        FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
    }


    /***
     *
     * 初始化 延时关闭时长弹窗
     */
    public void showEditTextDialog() {
        // Builds a dialog with a numeric EditText for the delay value. Only the positive button
        // sends anything.
        View view0 = LayoutInflater.from(this).inflate(R.layout.et_dialog,null);
        EditText et = (EditText) view0.findViewById(R.id.et);
        TextView tv = (TextView) view0.findViewById(R.id.tv_msg);
        tv.setText(getString(R.string.notice_msg_i3_sensor_water_open_time));
        //设置输入的类型
        et.setInputType(InputType.TYPE_CLASS_NUMBER);
        et.setHint(getString(R.string.notice_msg_i3_sensor_water_hint));
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the value is checked, so an invalid entry only shows a
                // toast and the dialog has to be opened again.
                dialog.dismiss();
                String value = et.getText().toString();
                // The value must be non-empty and at most 36000. The number-only input blocks
                // signs and letters, and a digit string longer than five digits once leading
                // zeros are dropped is rejected before parsing.
                if ("".equals(value)||value.replaceFirst("^0+(?=.)", "").length()>5||Integer.parseInt(value)>36000) {
                    showToast(getString(R.string.activity_invalid_value));
                } else {
                    // Example: 600 → hex "258" → padded "000000258" → last six "000258" → byte
                    // pairs reversed "580200", so the value is sent low byte first. The top value
                    // 36000 becomes "008ca0" → "a08c00", in lower case from toHexString.
                    String s = "000000" + Integer.toHexString(Integer.parseInt(value));
                    String substring = s.substring(s.length() - 6);
                    substring = substring.substring(4,6)+substring.substring(2, 4)+substring.substring(0, 2);
                    // The three value bytes follow the fixed frame directly. The entered text is
                    // reused in the success callback to show the new duration.
                    String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 11 02"+substring;
                    PassThroughTask passThroughTask = new PassThroughTask(ActivityI3PlugSensorSetting.this, getString(R.string.task_setting));
                    passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
                        @Override
                        public void onDataResult(PassThroughBean result) {
                            LogUtils.d("延迟关闭时长设置：command = "+command +"\nresult = " + result);
                            // A reply ending in "AA" in either case means the plug accepted the
                            // setting. Only then is the row updated with the entered value. A reply
                            // with code 0 but no data counts as a failure.
                            if (result.getCode() == 0 && result.getData() != null && (result.getData().endsWith("AA") || result.getData().endsWith("aa"))) {
                                showToast(getString(R.string.task_set_success));
                                tvLinkageMinNumber.setText(getString(R.string.activity_i3_sensor_setting_action_open_time_number, value));
                            } else {
                                showToast(getString(R.string.task_set_fail));
                            }
                        }
                    });
                    passThroughTask.doExecute(command, mPlugStateBean.getPlugBean().getMac());
                }
            }
        };

        // Cancel only dismisses; nothing changes on the device or in the beans.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view0)
                .setNegativeButton(getString(R.string.notice_cancel), cancelListener)
                .setPositiveButton(getString(R.string.notice_ok), confirmListener);

        builder.show();
    }

    /**
     * 设置联动的开关
     *
     * @param iFlag true来自复选框点击，false来自父级点击
     */
    private void changeLinkage(boolean iFlag) {
        // isSelected ends up as the checkbox state before the tap. A checkbox click has already
        // flipped the widget, so the current state is negated; a row click reads it as is.
        boolean isSelected;
        if (iFlag) {
            isSelected = !cbLinkage.isChecked();
        } else {
            isSelected = cbLinkage.isChecked();
        }
        // Frame prefix followed by the sensor id, sensor type, probe id and probe type, each taken
        // as stored in the beans.
        String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 05"
                + mSenSorInfo.getSensorId()
                + mSenSorInfo.getSensorType()
                + mProbeInfo.getProbeId()
                + mProbeInfo.getProbeType();
        String taskInfo;
        String successInfo;
        String faultInfo;
        // A switch that was unchecked sends the "0101" ending with the open texts; one that was
        // checked sends "0100" with the close texts. Example: unchecked before the tap →
        // "...0101", and on success the box becomes checked.
        if (!isSelected) {
            command = command + "0101";
            taskInfo = getString(R.string.task_plug_sensor_linkage_function_open);
            successInfo = getString(R.string.task_plug_sensor_function_open_success);
            faultInfo = getString(R.string.task_plug_sensor_function_open_fail);
        } else {
            command = command + "0100";
            taskInfo = getString(R.string.task_plug_sensor_linkage_function_close);
            successInfo = getString(R.string.task_plug_sensor_function_close_success);
            faultInfo = getString(R.string.task_plug_sensor_function_close_fail);
        }
        LogUtils.d("command = " + command);
        PassThroughTask passThroughTask = new PassThroughTask(this, taskInfo);
        // Effectively final copies, so the anonymous callback can read them.
        boolean finalIsSelected = isSelected;
        String finalFaultInfo = faultInfo;
        String finalSuccessInfo = successInfo;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean result) {
                // Success needs code 0 and data ending in "AA" in either case. Then the checkbox
                // and the probe's linkage flag take the new state, and the beans are written back
                // and pushed. Any other reply puts the checkbox back to its pre-tap state, and an
                // error code also appends the task's message to the toast.
                if (result.getCode() == 0 && result.getData() != null) {
                    LogUtils.d("result = " + result);
                    if (result.getData().endsWith("AA") || result.getData().endsWith("aa")) {
                        showToast(finalSuccessInfo);
                        cbLinkage.setChecked(!finalIsSelected);
                        mProbeInfo.setRelevanceHubFlag(!finalIsSelected);
                        // Same write-back layout as onActivityResult: a lone probe goes to index
                        // 0; otherwise the second probe goes to index 0 and the main one to index
                        // 1.
                        if (mProbeTempInfo==null){
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }else {
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeTempInfo);
                            probeList.set(1,mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }
                        FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                    } else {
                        showToast(finalFaultInfo);
                        cbLinkage.setChecked(finalIsSelected);
                    }
                } else {
                    showToast(finalFaultInfo + "，" + result.getMsg());
                    cbLinkage.setChecked(finalIsSelected);
                }
            }
        });
        passThroughTask.doExecute(command, mPlugStateBean.getPlugBean().getMac());
    }

    /**
     * 设置自定义告警开关
     *
     * @param iFlag true来自复选框点击，false来自父级点击
     */
    private void changeAlert1(boolean iFlag) {
        // Same pre-tap state rule as changeLinkage, read from the first alert checkbox.
        boolean isSelected;
        if (iFlag) {
            isSelected = !cbWarnning1.isChecked();
        } else {
            isSelected = cbWarnning1.isChecked();
        }
        String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 05"
                + mSenSorInfo.getSensorId()
                + mSenSorInfo.getSensorType()
                + mProbeInfo.getProbeId()
                + mProbeInfo.getProbeType();
        String taskInfo;
        String successInfo;
        String faultInfo;
        // Same frame as the linkage command, but the ending starts with "02". "0201" pairs with
        // the alert open texts and "0200" with the close texts.
        if (!isSelected) {
            command = command + "0201";
            taskInfo = getString(R.string.task_plug_sensor_alert_function_open);
            successInfo = getString(R.string.task_plug_sensor_function_open_success);
            faultInfo = getString(R.string.task_plug_sensor_function_open_fail);
        } else {
            command = command + "0200";
            taskInfo = getString(R.string.task_plug_sensor_alert_function_close);
            successInfo = getString(R.string.task_plug_sensor_function_close_success);
            faultInfo = getString(R.string.task_plug_sensor_function_close_fail);
        }
        PassThroughTask passThroughTask = new PassThroughTask(this, taskInfo);

        boolean finalIsSelected = isSelected;
        String finalFaultInfo = faultInfo;
        String finalSuccessInfo = successInfo;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean result) {
                // On an accepted reply, the first alert checkbox and the main probe's alert flag
                // take the new state, and the beans are written back and pushed. Otherwise the
                // checkbox returns to its pre-tap state.
                if (result.getCode() == 0 && result.getData() != null) {


                    if (result.getData().endsWith("AA") || result.getData().endsWith("aa")) {
                        showToast(finalSuccessInfo);
                        cbWarnning1.setChecked(!finalIsSelected);
                        mProbeInfo.setAlertFlag(!finalIsSelected);
                        if (mProbeTempInfo==null){
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }else {
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeTempInfo);
                            probeList.set(1,mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }
                        FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                    } else {
                        showToast(finalFaultInfo);
                        cbWarnning1.setChecked(finalIsSelected);
                    }
                } else {
                    showToast(finalFaultInfo + "，" + result.getMsg());
                    cbWarnning1.setChecked(finalIsSelected);
                }
            }
        });
        passThroughTask.doExecute(command, mPlugStateBean.getPlugBean().getMac());
    }

    /**
     * 设置自定义告警开关
     *
     * @param iFlag true来自复选框点击，false来自父级点击
     */
    private void changeAlert2(boolean iFlag) {
        // Works on the second probe. The command carries mProbeTempInfo's id and type, so this
        // expects initData to have found a second probe.
        boolean isSelected;
        if (iFlag) {
            isSelected = !cbWarnning2.isChecked();
        } else {
            isSelected = cbWarnning2.isChecked();
        }
        String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 05"
                + mSenSorInfo.getSensorId()
                + mSenSorInfo.getSensorType()
                + mProbeTempInfo.getProbeId()
                + mProbeTempInfo.getProbeType();
        String taskInfo;
        String successInfo;
        String faultInfo;
        // Same "0201"/"0200" endings as changeAlert1. The two commands differ only in the probe id
        // and type in the frame.
        if (!isSelected) {
            command = command + "0201";
            taskInfo = getString(R.string.task_plug_sensor_alert_function_open);
            successInfo = getString(R.string.task_plug_sensor_function_open_success);
            faultInfo = getString(R.string.task_plug_sensor_function_open_fail);
        } else {
            command = command + "0200";
            taskInfo = getString(R.string.task_plug_sensor_alert_function_close);
            successInfo = getString(R.string.task_plug_sensor_function_close_success);
            faultInfo = getString(R.string.task_plug_sensor_function_close_fail);
        }
        PassThroughTask passThroughTask = new PassThroughTask(this, taskInfo);

        boolean finalIsSelected = isSelected;
        String finalFaultInfo = faultInfo;
        String finalSuccessInfo = successInfo;
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean result) {
                if (result.getCode() == 0 && result.getData() != null) {

                    // An accepted reply sets the second checkbox and the second probe's alert flag
                    // to the new state. It then writes both probes back at indices 0 and 1 and
                    // pushes the plug state.
                    if (result.getData().endsWith("AA") || result.getData().endsWith("aa")) {
                        showToast(finalSuccessInfo);
                        cbWarnning2.setChecked(!finalIsSelected);
                        mProbeTempInfo.setAlertFlag(!finalIsSelected);
                        if (mProbeTempInfo==null){
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }else {
                            List<I3SensorMessageBean.SensorBean.ProbeBean> probeList = mSenSorInfo.getProbeList();
                            probeList.set(0, mProbeTempInfo);
                            probeList.set(1,mProbeInfo);
                            mSenSorInfo.setProbeList(probeList);
                            List<I3SensorMessageBean.SensorBean> sensorList = mSensorMessageInfo.getSensorList();
                            sensorList.set(0, mSenSorInfo);
                            mSensorMessageInfo.setSensorList(sensorList);
                            mPlugStateBean.setSensorMessageBean(mSensorMessageInfo);
                        }

                        FishApplication.getInstance().getFindPlugRunnable().updatePlugStateInfo(mPlugStateBean);
                    } else {
                        showToast(finalFaultInfo);
                        cbWarnning2.setChecked(finalIsSelected);
                    }
                } else {
                    showToast(finalFaultInfo + "，" + result.getMsg());
                    cbWarnning2.setChecked(finalIsSelected);
                }
            }
        });
        // The reply is handled by the callback above; nothing here waits for it.
        passThroughTask.doExecute(command, mPlugStateBean.getPlugBean().getMac());
    }
}
