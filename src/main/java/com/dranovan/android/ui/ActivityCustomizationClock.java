/*
 * Lets the user pick a repeat cycle in hours and an on-duration, then programs the plug with a
 * pair of clocks sent as hex pass-through commands. onClick routes taps to the cycle dialog, the
 * duration wheel popup or setTimer. The two choices live in number and in the tvOpenLong text.
 * setTimer checks them, builds the shared command fields (target mask, cycle, open and close
 * times, device clock) and starts ClockPlugSettingTask. That task sends the open clock, then the
 * close clock, then re-sends the open clock linked to the close one, and deletes the open clock if
 * the close clock is rejected.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.widget.MyWheelTimePicker_3;

import java.util.Calendar;
import java.util.List;

public class ActivityCustomizationClock extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rlCycle;
    private TextView tvCycleNumber;
    private RelativeLayout rlTime;
    private TextView tvOpenLong;
    private Button btnOk;
    /**
     * Cycle length in hours, 0 until a choice is made in the cycle dialog; it is used as a modulus
     * in setTimer and sets the wheel's hour range, so both are blocked while it is 0.
     */
    private int number;
    /**
     * Fields holding command pieces built by setTimer and read by the background task.
     */
    private String objCommand;
    private String cycleNumberCommand;
    private String openHubTimeCommand;
    private String netTimeCommand;
    private String closeHubTimeCommand;
    private String clockOpenCommand;
    private String clockCloseCommand;
    /**
     * Value of the "index" intent extra, used as the bit position of the target mask in
     * objCommand; -1 means the extra was absent.
     */
    private int index;
    private ClockPlugSettingTask clockSettingTask;
    /**
     * Supplies the MAC address every pass-through command is sent to.
     */
    private PlugBean mPlugBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customization_clock);
        // initData may finish the activity at once if the intent lacks the index extra.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    private void initView(){
        rlCycle = (RelativeLayout) findViewById(R.id.rl_cycle);
        tvCycleNumber = (TextView)findViewById(R.id.tv_cycle_number);
        rlTime = (RelativeLayout)findViewById(R.id.rl_time);
        tvOpenLong = (TextView)findViewById(R.id.tv_open_long);
        btnOk = (Button)findViewById(R.id.btn_ok);
    }

    private void initData(){
        // May be null here; setTimer fetches it again and refuses to send while it is null.
        mPlugBean = FishApplication.getInstance().getPlugInfo();
        number = 0;
        index = getIntent().getIntExtra("index",-1);
        // Without a valid index no target mask can be built, so the screen closes right away.
        if (index == -1){
            showToast(getString(R.string.activity_plug_i8_hub_index_err));
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_cycle:
                showCycleTimeNotication();
                break;
            case R.id.rl_time:
                // The duration wheel's hour range is 0 to number-1, so it cannot be built before a
                // cycle is chosen.
                if (number == 0){
                    showToast(getString(R.string.activity_clock_choose_clock_cycle));
                    return ;
                }
                showOpenLongNotication();
                break;
            case R.id.btn_ok:
                setTimer();
                break;
            default:
                break;
        }
    }
    private void setTimer() {
        // The plug info is fetched again for the next tap, but this attempt still stops.
        if (mPlugBean == null){
            mPlugBean = FishApplication.getInstance().getPlugInfo();
            showToast(getString(R.string.plug_info_err));
            return;
        }
        if (number == 0){
            showToast(getString(R.string.activity_clock_choose_clock_cycle));
            return ;
        }
        String time = tvOpenLong.getText().toString();
        // The label still shows the placeholder text until a duration is confirmed in the wheel
        // popup.
        if (time.equals(getString(R.string.activity_clock_customization_not_choose))){
            showToast(getString(R.string.activity_clock_customization_not_choose_time));
            return;
        }
        // The label holds the wheel's "h:m:s" string, so three numeric parts are expected.
        String[] timeList = time.split(":");
        int sumHour = Integer.parseInt(timeList[0]);
        int sumMinute = Integer.parseInt(timeList[1]);
        int sumSecond = Integer.parseInt(timeList[2]);
        if ((sumHour + sumMinute + sumSecond) == 0){
            showToast(getString(R.string.activity_clock_customization_duration_err));
            return;
        }
        String objCommandValue = "";
        // The target mask is a single set bit written as two lowercase hex digits, e.g. index 3
        // gives 8 → "08" and index 5 gives 32 → "20".
        double powNumber = Math.pow(2,index);
        objCommandValue = Integer.toHexString((int) powNumber);
        if (objCommandValue.length() < 2){
            objCommandValue = "0" + objCommandValue;
        }
        this.objCommand = objCommandValue;
        String cycleNumberCommand = "";
        // The cycle is widened to 8 hex digits, e.g. number 12 gives "c" → "0000000c", which the
        // reordering below turns into "0c000000".
        cycleNumberCommand = Integer.toHexString(number);
        cycleNumberCommand = "00000000" + cycleNumberCommand;
        cycleNumberCommand = cycleNumberCommand.substring(cycleNumberCommand.length() - 8);
        // reverse the byte order of the 4-byte hex value
        cycleNumberCommand = cycleNumberCommand.substring(6) + cycleNumberCommand.substring(4,6) + cycleNumberCommand.substring(2,4) + cycleNumberCommand.substring(0,2);

        this.cycleNumberCommand = cycleNumberCommand;
        Calendar calendarNow = Calendar.getInstance();
        // All timestamps are taken 3 seconds ahead of the current time.
        calendarNow.add(Calendar.SECOND, 3);
        int nowYear = calendarNow.get(Calendar.YEAR);
        int nowMonth = calendarNow.get(Calendar.MONTH)+1;
        int nowDay = calendarNow.get(Calendar.DAY_OF_MONTH);
        int nowHour = calendarNow.get(Calendar.HOUR_OF_DAY);
        int nowMinute = calendarNow.get(Calendar.MINUTE);
        int nowSecond = calendarNow.get(Calendar.SECOND);
        // The device clock is written as yyyyMMddHHmmss with zero-padded fields, for example
        // 20XX0305091507.
        this.netTimeCommand = nowYear + "" +(nowMonth < 10 ? "0"+nowMonth : nowMonth)+ "" + (nowDay < 10 ? "0" + nowDay : nowDay) +""+ (nowHour < 10 ? "0" + nowHour : nowHour) + "" + (nowMinute < 10 ? "0" + nowMinute : nowMinute) + "" +(nowSecond < 10 ? "0" + nowSecond : nowSecond);
        // The open time keeps today's date, minute and second, but its hour field carries the hour
        // modulo the cycle, e.g. 14:xx with a 6-hour cycle gives "02".
        int beginHour = (nowHour % number);
        String hourBegin;
        if (beginHour < 10){
            hourBegin = "0" + beginHour;
        }else {
            hourBegin = beginHour + "";
        }
        openHubTimeCommand = "";
        if (number == 1){
            openHubTimeCommand = "" + nowYear + "" + (nowMonth < 10 ? "0" + nowMonth : nowMonth) + "" + (nowDay < 10 ? "0" + nowDay : nowDay) + hourBegin + (nowMinute < 10 ? "0" + nowMinute : nowMinute) + "" + (nowSecond < 10 ? "0" + nowSecond : nowSecond);
        }else {
            openHubTimeCommand = "" + nowYear + "" + (nowMonth < 10 ? "0" + nowMonth : nowMonth) + "" + (nowDay < 10 ? "0" + nowDay : nowDay) + hourBegin + (nowMinute < 10 ? "0" + nowMinute : nowMinute) + "" + (nowSecond < 10 ? "0" + nowSecond : nowSecond);
        }

        Calendar calendarClose = Calendar.getInstance();
        // Close time is now plus 3 seconds plus the chosen duration; Calendar rolls minutes, hours
        // and the date over as needed.
        calendarClose.add(Calendar.SECOND, 3 + sumSecond);
        calendarClose.add(Calendar.MINUTE, sumMinute);
        calendarClose.add(Calendar.HOUR_OF_DAY, sumHour);
        int closeYear = calendarClose.get(Calendar.YEAR);
        int closeMonth = calendarClose.get(Calendar.MONTH)+1;
        int closeDay = calendarClose.get(Calendar.DAY_OF_MONTH);
        int closeHour = calendarClose.get(Calendar.HOUR_OF_DAY);
        int closeMinute = calendarClose.get(Calendar.MINUTE);
        int closeSecond = calendarClose.get(Calendar.SECOND);

        // As with the open time, the hour field is reduced modulo the cycle, e.g. a close at 17:xx
        // with a 6-hour cycle gives "05".
        int closeBeginHour = (closeHour % number);
        String closeHourBegin;
        if (closeBeginHour < 10){
            closeHourBegin = "0" + closeBeginHour;
        }else {
            closeHourBegin = closeBeginHour + "";
        }
        closeHubTimeCommand = "";
        if (number == 1){
            closeHubTimeCommand = "" + closeYear + "" + (closeMonth < 10 ? "0" + closeMonth : closeMonth) + "" + (closeDay < 10 ? "0" + closeDay : closeDay) + closeHourBegin + (closeMinute < 10 ? "0" + closeMinute : closeMinute) + "" + (closeSecond < 10 ? "0" + closeSecond : closeSecond);
        }else {
            closeHubTimeCommand = "" + closeYear + "" + (closeMonth < 10 ? "0" + closeMonth : closeMonth) + "" + (closeDay < 10 ? "0" + closeDay : closeDay) + closeHourBegin + (closeMinute < 10 ? "0" + closeMinute : closeMinute) + "" + (closeSecond < 10 ? "0" + closeSecond : closeSecond);
        }
        LogUtils.e("openTime = " + openHubTimeCommand + "\n" + "closeTime = " + closeHubTimeCommand);
        // After the time: relation flag 00 (set below) and enabled 01, then the device clock.
        this.clockOpenCommand = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 06 FF" + objCommand + "0105" + cycleNumberCommand  + openHubTimeCommand + "0001" + netTimeCommand;
        // The close command stops after its time here, because the task appends the open clock's
        // id and the device clock once the open reply arrives.
        this.clockCloseCommand = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 06 FF" + objCommand + "0205" + cycleNumberCommand + closeHubTimeCommand;
        LogUtils.d("");
        // A tap while a task is still running only shows its progress again, so the commands are
        // never sent twice at once.
        if (clockSettingTask != null && clockSettingTask.isRunning()){
            clockSettingTask.showProgress();
        }else {
            clockSettingTask = new ClockPlugSettingTask(this);
            clockSettingTask.addDataCallback(new OnDataCallback<Boolean>() {
                @Override
                public void onDataResult(Boolean data) {
                    // The screen closes whether or not setting succeeded; RESULT_OK is set only on
                    // success.
                    if (data){
                        showToast(getString(R.string.activity_clock_set_success));
                        setResult(RESULT_OK);
                    }else {
                        showToast(getString(R.string.activity_clock_set_fail));
                    }
                    finish();
                }
            });
            clockSettingTask.doExecute();
        }
    }
    /**
     * Inner class so it reads the command fields and mPlugBean of the activity; it returns true
     * only if both the open and the close clock were accepted.
     */
    class ClockPlugSettingTask extends BaseLoadingTask<Void, Boolean> {
        public ClockPlugSettingTask(Context context) {
            super(context);
            // Shows a progress dialog with the "setting" text while the commands run.
            setProgressDialog(true, getString(R.string.task_setting));
        }

        @Override
        protected Boolean runInBackground(List<Void> params) {
            // Accepted means code 0 and reply data not ending in "0000"; each later step checks
            // its reply the same way.
            PassThroughBean clockOpenSettingResult = BLNetworkHelper.getInstance().passThrough(clockOpenCommand, mPlugBean.getMac());
            LogUtils.e("clockOpenSettingResult = " + clockOpenSettingResult);
            if (clockOpenSettingResult.getCode() == 0 && !clockOpenSettingResult.getData().endsWith("0000")){
                String clockOpenData = clockOpenSettingResult.getData();
                // The id assigned to the new clock is read as the two hex digits that end 6
                // characters before the end of the reply.
                String openId = clockOpenData.substring(clockOpenData.length()-8, clockOpenData.length() - 6);
                String flag01 = openId + "01";
                String flag02 = "";
                // The open clock's id (with enabled 01) and the device clock are appended to the
                // close command here, after the open reply arrives. For that reason the close
                // command cannot be fully built in setTimer.
                clockCloseCommand = clockCloseCommand + flag01 + netTimeCommand;
                LogUtils.e("openId = " + openId + "\n" + "clockCloseCommand = " + clockCloseCommand + "\n" + "clockOpenData = " + clockOpenData);
                PassThroughBean clockCloseSettingResult = BLNetworkHelper.getInstance().passThrough(clockCloseCommand, mPlugBean.getMac());
                if (clockCloseSettingResult.getCode() == 0 && !clockCloseSettingResult.getData().endsWith("0000")){
                    String clockCloseData = clockCloseSettingResult.getData();
                    // The close clock's id is taken from the same position in its own reply.
                    String closeId = clockCloseData.substring(clockCloseData.length()-8, clockCloseData.length() - 6);
                    flag02 = closeId + "01";
                    // Once both ids are known, the open clock is sent again under its own id. This
                    // time it carries the close clock's id where the first send had "00", which
                    // links the pair.
                    String updataClockOpenCommand = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 07" + openId + objCommand + "0105" + cycleNumberCommand + openHubTimeCommand + flag02 + netTimeCommand;
                    PassThroughBean clockOpenUpdataResult = BLNetworkHelper.getInstance().passThrough(updataClockOpenCommand, mPlugBean.getMac());
                    if (clockOpenUpdataResult.getCode() == 0 && !clockOpenUpdataResult.getData().endsWith("0000")){
                        LogUtils.w("flag 修改成功 " + "flagOpen = " + flag02 + ", flagClose = " + flag01);

                    }else {
                        LogUtils.w("update openClock's flag fail " + " updataClockOpenCommand = " + updataClockOpenCommand + "\n" + "clockOpenUpdataResult = " + clockOpenUpdataResult);
                    }
                }else {
                    LogUtils.e("setTimer()  command : " + clockCloseCommand.replace(" ","") + " fail" + "\n" + "result = " + clockCloseSettingResult);
                    // When the close clock is rejected, command 08 with the id at characters 26 to
                    // 28 of the open reply deletes the open clock just made, so no unpaired open
                    // clock stays on the plug.
                    String deleteCommand = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + clockOpenSettingResult.getData().substring(26, 28) + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00" + netTimeCommand;
                    PassThroughBean  deleteResult = BLNetworkHelper.getInstance().passThrough(deleteCommand, mPlugBean.getMac());
                    // A delete counts as done when the reply ends in FFFF in either letter case;
                    // the outcome is only logged and false is returned either way.
                    if (deleteResult.getCode() == 0 && (deleteResult.getData().endsWith("FFFF") || deleteResult.getData().endsWith("ffff"))){
                        LogUtils.e("setTimer()  delete  succese");
                    }else {
                        LogUtils.e("setTimer()  delete  fail");
                    }
                    return false;
                }
                // True is returned once both clocks were accepted, even if the link update failed
                // afterwards.
                return true;
            }else {
                LogUtils.e("setTimer()  command : " + clockOpenCommand + " fail" + "\n" + "result = " + clockOpenSettingResult);
            }
            return false;
        }
    }
    /**
     * Choice positions 0 to 6 map to cycles of 1, 2, 3, 4, 6, 8 and 12 hours, so the order of the
     * labels in Config.HOUR_CYCLE_CLOCKS must match this switch.
     */
    private void showCycleTimeNotication() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Picking a new cycle does not clear an earlier duration, which may then
                        // exceed number-1 hours.
                        number = 1;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 1:
                        number = 2;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 2:
                        number = 3;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 3:
                        number = 4;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 4:
                        number = 6;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 5:
                        number = 8;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    case 6:
                        number = 12;
                        tvCycleNumber.setText(getString(R.string.n_hour,number));
                        break;
                    default:
                        break;
                }
            }
        };
        // Choosing only updates number and the label; nothing is sent until the OK button is
        // tapped.
        NoticeDialogUtil.showChoiceDialog(this, getString(R.string.notice_title_choose_clock_cycle),listener, Config.HOUR_CYCLE_CLOCKS);
    }
    private void showOpenLongNotication() {
        // The activity window is dimmed while the popup is open; the dismiss listener restores
        // full opacity.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.7f;
        getWindow().setAttributes(params);

        final PopupWindow popupWindow = new PopupWindow(this);
        View view = LayoutInflater.from(this).inflate(R.layout.wheel_time_pick_hour,
                null);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        // A background drawable together with focusable and outside-touchable lets a tap outside
        // or the back key dismiss the popup, which also runs the dismiss listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(rlTime, Gravity.CENTER, 0, 0);
        MyWheelTimePicker_3 myWheelTimePicker = (MyWheelTimePicker_3) view.findViewById(R.id.my_time_pick);
        TextView bt = (TextView) view.findViewById(R.id.tv_ok);
        // A one-element array lets the wheel listener store the latest selection where the OK
        // listener can read it.
        final String[] timeData = new String[1];
        myWheelTimePicker.setDigitType(2);
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String time = timeData[0];
                // If the wheel was never moved nothing was selected, so the label keeps its
                // previous text.
                if (time == null){
                    return;
                }
                String[] timeList = time.split(":");
                int timeHour = Integer.parseInt(timeList[0]);
                int timeMinute = Integer.parseInt(timeList[1]);
                int timeSecond = Integer.parseInt(timeList[2]);
                tvOpenLong.setText(time);
            }
        });
        // Hours run from 0 to number-1, so the chosen on-duration stays shorter than one cycle.
        myWheelTimePicker.setHourDatas(0,number-1);
        myWheelTimePicker.setMinuteDatas(0,59);
        myWheelTimePicker.setSecondDatas(0,59);
        myWheelTimePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }

            @Override
            public void onWheelSelected(int index, String data) {
                // The wheel reports the whole selection as a single "h:m:s" string, which the OK
                // listener copies into tvOpenLong.
                timeData[0] = data;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });
    }

}
