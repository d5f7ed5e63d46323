/*
 * Edits the settings of one thermometer node. The five fields are filled from the
 * ZigbeeTempDeviceBean passed under the "info" extra. Pressing OK encodes them into a
 * DEVICE_UPDATE pass-through frame, which PassThroughTask sends. A reply whose data ends in "AA"
 * counts as success, so the screen returns RESULT_OK and closes; any other reply leaves it open
 * with a toast. initView must run before initData, because initData writes into the views that
 * initView looks up.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;

/**
 * 温度计对应的管理界面
 */

public class JuniorTempManageActivity extends BaseActivity implements View.OnClickListener {

    private EditText etReportCycle;
    private EditText etTempMax;
    private EditText etTempMin;
    private EditText etVoltage;
    private EditText etElectricPercent;

    /**
     * Node being edited; its deviceId and type are copied into the frame, and its values stand in
     * for any field left empty.
     */
    private ZigbeeTempDeviceBean tempBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junior_temp_manage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    private void initView(){
        etReportCycle = findViewById(R.id.et_report_cycle);
        etTempMax = findViewById(R.id.et_temp_max);
        etTempMin = findViewById(R.id.et_temp_min);
        etVoltage = findViewById(R.id.et_voltage);
        etElectricPercent = findViewById(R.id.et_electric_percent);
    }

    private void initData(){
        tempBean = getIntent().getParcelableExtra("info");
        // Without a bean there is nothing to show or send, so the screen closes before any getter
        // is called on it.
        if(tempBean == null){
            finish();
            return;
        }
        LogUtils.e("tempBean = " + tempBean.toString());

        etReportCycle.setText(tempBean.getReportCycle());
        etTempMax.setText(tempBean.getTempMax());
        etTempMin.setText(tempBean.getTempMin());
        etVoltage.setText(tempBean.getVoltage());
        etElectricPercent.setText(tempBean.getElectricPercent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the OK button triggers an update; any other id is ignored.
            case R.id.junior_setting_ok:
                alterTempDeviceInfo();
                break;
        }
    }

    /**
     * Builds a DEVICE_UPDATE frame from the five fields. An empty field falls back to the bean's
     * stored value; both are encoded as little-endian hex.
     */
    private void alterTempDeviceInfo(){
        String reportCycle = etReportCycle.getText().toString();
        String tempMax = etTempMax.getText().toString();
        String tempMin = etTempMin.getText().toString();
        String voltage = etVoltage.getText().toString();
        String electricPercent = etElectricPercent.getText().toString();

        String reportCycleCMD, tempMaxCMD, tempMinCMD, voltageCMD, electricPercentCMD;

        if(reportCycle.isEmpty()){
            // The bean holds decoded text, such as "30" or "25.5", so the fallback is encoded the
            // same way as a typed value.
            reportCycleCMD = ZigbeeResultHelper.compareString2Hexstring(tempBean.getReportCycle(), 4);
        }else{
            // Report cycle and battery percent are parsed as whole numbers, so a value such as
            // "30.5" in these fields throws NumberFormatException inside the helper.
            reportCycleCMD = ZigbeeResultHelper.compareString2Hexstring(reportCycle, 4);
        }

        if(tempMax.isEmpty()){
            // Temperatures go out as signed tenths of a degree in two bytes. "25.5" becomes 255,
            // hex "00ff", sent as "ff00". "-10" becomes -100, whose hex "ffffff9c" is cut to
            // "ff9c" and sent as "9cff". The int cast drops further decimals, so "25.57" also
            // becomes 255.
            tempMaxCMD = ZigbeeResultHelper.compareString2Hexstring((int)(Double.parseDouble(tempBean.getTempMax()) * 10) + "", 4);
        }else{
            double max = Double.parseDouble(tempMax) * 10;
            tempMaxCMD = ZigbeeResultHelper.compareString2Hexstring((int)max + "", 4);
        }

        if(tempMin.isEmpty()){
            tempMinCMD = ZigbeeResultHelper.compareString2Hexstring((int)(Double.parseDouble(tempBean.getTempMin()) * 10) + "", 4);
        }else{
            double min = Double.parseDouble(tempMin) * 10;
            tempMinCMD = ZigbeeResultHelper.compareString2Hexstring((int)min + "", 4);
        }

        if(voltage.isEmpty()){
            // Voltage goes out in tenths of a volt in a single byte, so "3.3" becomes 33 and is
            // sent as "21". Only the lowest byte is kept, so 25.5 V is the largest value that
            // survives.
            voltageCMD = ZigbeeResultHelper.compareString2Hexstring((int)(Double.parseDouble(tempBean.getVoltage()) * 10) + "", 2);
        }else{
            double vo = Double.parseDouble(voltage) * 10;
            voltageCMD = ZigbeeResultHelper.compareString2Hexstring((int)vo + "", 2);
        }

        if(electricPercent.isEmpty()){
            electricPercentCMD = ZigbeeResultHelper.compareString2Hexstring(tempBean.getElectricPercent(), 2);
        }else{
            electricPercentCMD = ZigbeeResultHelper.compareString2Hexstring(electricPercent, 2);
        }

        LogUtils.e("reportCycleCMD = " + reportCycleCMD +
                "\ntempMaxCMD = " + tempMaxCMD +
                "\ntempMinCMD = " + tempMinCMD +
                "\nvoltageCMD = " + voltageCMD +
                "\nelectricPercentCMD = " + electricPercentCMD);

        // The frame is the DEVICE_UPDATE text, then node id and type (one byte each), then eight
        // bytes of settings in the order cycle, max, min, voltage, percent, all as hex text.
        String passThrough = ZigbeeCommand.DEVICE_UPDATE + tempBean.getDeviceId() + tempBean.getType()
                + reportCycleCMD + tempMaxCMD + tempMinCMD + voltageCMD + electricPercentCMD;

        PassThroughTask task = new PassThroughTask(this, "数据修改中...");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                // Code 0 with non-null data means the device answered. The answer must still end
                // in AA, in either letter case, for the change to count.
                if(data.getCode() == 0 && data.getData() != null){
                    if(data.getData().endsWith("AA") || data.getData().endsWith("aa")){
                        showToast("修改成功");
                        // RESULT_OK tells the launching screen that the node was changed.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        showToast("修改失败  result = " + data.getData());
                    }
                }else{
                    showToast("修改失败 PassThroughBean data = \n" + data);
                }
            }
        });
        task.doExecute(passThrough);
    }
}
