/*
 * Creates or edits one timer entry for the current plug and sends it to the device. The launching
 * intent supplies a timer index and, for edits, a serialized TimerInfo; a null TimerInfo means a
 * new timer. The wheel picker writes the chosen time into timerTime, and the tag group holds the
 * open or close choice. updateTimerInfo turns both into the command and the next date and time at
 * which the timer should fire. A new timer goes through SaveTimerTask and an edit through
 * UpdateTimerTask; on success, either one posts UpdateTimerEvent and closes the screen.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.event.UpdateTimerEvent;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdateTimerTask;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;
import com.dranovan.android.widget.MyWheelTimePicker;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * 定时任务修改/添加
 */
public class ActivityTimer extends BaseActivity {

    private static final String TAG = "111111111";
    /**
     * These give the parity of the onOrOff value: even numbers mean switch on, and odd numbers
     * mean switch off.
     */
    private final int ON = 0;
    private final int OFF = 1;

    @BindView(R.id.timerPicker)
    MyWheelTimePicker mTimerPicker;
    @BindView(R.id.actionTagGroup)
    TagGroup mActionTagGroup;
    @BindView(R.id.llRepeate)
    LinearLayout llRepeate;

    /**
     * Timer slot number from the intent. A value of -1 means it was not supplied.
     */
    private int index;

    /**
     * Null when adding a timer. After updateTimerInfo runs, it always holds the entry being sent.
     */
    private TimerInfo mTimerInfo;

    /**
     * True when this screen was opened to add a timer, that is, when no TimerInfo was supplied.
     */
    private boolean isAddMode;

    /**
     * Picker text in hour:minute:second form, assigned only in the wheel listener. The save button
     * refuses to continue while it is empty.
     */
    private String timerTime;
    
    /**
     * Address of the plug the timer is sent to, read once in onCreate.
     */
    private String mac;
    private UpdateTimerTask updateTask;
    private SaveTimerTask saveTimerTask;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 检查id合法性
        index = getIntent().getIntExtra("index", -1);
        // Returns right after finish, so when the index or plug is missing no layout is set, no
        // views are bound and the bus registration is skipped.
        if(index == -1  || FishApplication.getInstance().getPlugInfo() == null){
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        
        setContentView(R.layout.activity_timer);
        ButterKnife.bind(this);

        initActionBar();
        initView();
        BusHelper.getInstance().register(this);

        // 初始化数据
        mTimerInfo = (TimerInfo) getIntent().getSerializableExtra("data");
        isAddMode = mTimerInfo == null;
        mac = FishApplication.getInstance().getPlugInfo().getMac();
        initData();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.actionbar_imgaction);
        ab.setDisplayHomeAsUpEnabled(false);
        View v = ab.getCustomView();

        // 动作配置
        ImageButton actionbarAction = (ImageButton) v.findViewById(R.id.actionbar_action);
        actionbarAction.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(timerTime)) {
                    showToast(getString(R.string.activity_timer_time_empty));
                    return;
                }
                // isAddMode means this screen was opened to add a timer.
                if(isAddMode){
                    handleAddTimer();
                }else{
                    handleUpdateTimer();
                }
            }
        });

        // 返回配置
        v.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) v.findViewById(R.id.actionbar_title)).setText(getTitle());
    }

    private void initView() {
        llRepeate.setVisibility(View.GONE);

        // 自定义的时间选择器
        mTimerPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {

            @Override
            public void onWheelSelected(int position, String data) {
                Log.d(TAG, "Time change to : " + data);
                timerTime = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
            }

            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
            }
        });
    }

    private void initData() {
        mActionTagGroup.setTags(getString(R.string.activity_actionsheet_open), getString(R.string.activity_actionsheet_close));
        if(mTimerInfo != null){
            mTimerPicker.setCurrentTime(mTimerInfo.getHour(), mTimerInfo.getMinute(), mTimerInfo.getSecond());
            // Even onOrOff values select the open tag and odd values select the close tag; a
            // stored 6 shows open and a stored 7 shows close.
            mActionTagGroup.checkTags(mTimerInfo.getOnOrOff() % 2 == ON ?getString(R.string.activity_actionsheet_open) : getString(R.string.activity_actionsheet_close));
        }else{
            // New timers start at the current clock time with the open action preselected.
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            
            mTimerPicker.setCurrentTime(hour, minute, second);
            mActionTagGroup.checkTags( getString(R.string.activity_actionsheet_open)   );
        }
    }
    
    @Subscribe public void receiveUpdatePlug(UpdatePlugInfoEvent event){
        // Any plug update that leaves no current plug ends this screen.
        if(FishApplication.getInstance().getPlugInfo() == null){
            showToast(getString(R.string.activity_plug_outline));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        UpdateTimerTask.cancle(updateTask);
        SaveTimerTask.cancle(saveTimerTask);
        BusHelper.getInstance().unregister(this);
        
        super.onDestroy();
    }
    
    private void handleUpdateTimer(){
        // A tap while the update is still running only shows its progress again, instead of
        // starting a second request.
        if(updateTask != null && updateTask.isRunning()){
            updateTask.showProgress();
        }else{
            // The entry is rebuilt from the widgets before the task is created, so the request
            // carries the chosen time and action.
            updateTimerInfo();
            updateTask = new UpdateTimerTask(mContext, mac, getString(R.string.task_setting));
            updateTask.addDataCallback(new OnDataCallback<BasePlugResult>() {
                @Override
                public void onDataResult(BasePlugResult result) {
                    if(result.isOk()){
                        showToast(getString(R.string.task_set_success));
                        BusHelper.getInstance().post(new UpdateTimerEvent());
                        finish();
                    }else{
                        showToast(result.getMsg());
                    }
                }
            });
            updateTask.doExecute(mTimerInfo);
        }
    }
    
    private void handleAddTimer(){
        if(saveTimerTask != null && saveTimerTask.isRunning()){
            saveTimerTask.showProgress();
        }else{
            // The entry is built from the widgets here, before the task starts.
            updateTimerInfo();
            saveTimerTask = new SaveTimerTask();
            saveTimerTask.doExecute();
        }
    }

    /**
     * 是否是打开操作
     */
    private boolean isActionOpen() {
        String[] tags = mActionTagGroup.getCheckedTags();
        boolean isActionOpen = false;
        try {
            // tags[0] throws when no tag is checked. The catch turns that, and any other failure,
            // into false, which means a close action.
            isActionOpen = getString(R.string.activity_actionsheet_open).equals(tags[0]);
        } catch (Exception e) {
        }

        LogUtils.d("Is action open : " + isActionOpen);
        return isActionOpen;
    }
    
    private void updateTimerInfo(){
        if(mTimerInfo == null){
            mTimerInfo = new TimerInfo();
            mTimerInfo.setEnable(1);
        }
        
        // 动作/定时器号码
        int action = isActionOpen() ? index * 2 + ON : index * 2 + OFF;
        mTimerInfo.setOnOrOff(action);
        mTimerInfo.setCmd(StringUtil.parseStringToByte(PlugCommand.getTimerCommandByDescribe(action)));
        
        // 执行时间
        Calendar now = Calendar.getInstance();
        int nowHour = now.get(Calendar.HOUR_OF_DAY);
        int nowMinute = now.get(Calendar.MINUTE);
        
        int hour = Integer.parseInt(timerTime.split(":")[0]);
        int minute = Integer.parseInt(timerTime.split(":")[1]);
        int second = Integer.parseInt(timerTime.split(":")[2]);
        
        // If the chosen time has already passed today, the run date moves to tomorrow. At
        // 14:30:00, a choice of 09:15:00 is set for the next day, while 14:30:05 stays today.
        if(hour < nowHour || hour == nowHour && minute < now.get(Calendar.MINUTE) || hour == nowHour && minute == nowMinute && second < now.get(Calendar.SECOND)){
            // Calendar is lenient by default, so day 31 plus one rolls over into the next month,
            // and into the next year in December.
            now.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH) + 1);
        }
        
        mTimerInfo.setYear(now.get(Calendar.YEAR));
        // Calendar months start at 0, so one is added to store January as 1.
        mTimerInfo.setMonth(now.get(Calendar.MONTH) + 1); 
        mTimerInfo.setDay(now.get(Calendar.DAY_OF_MONTH));
        
        mTimerInfo.setHour(hour);
        mTimerInfo.setMinute(minute);
        mTimerInfo.setSecond(second);
        
    }
    
    /**
     * Adds a new timer on a background thread behind a progress dialog, then reports the outcome
     * through onTaskResult.
     */
    class SaveTimerTask extends BaseLoadingTask<TimerInfo, DefaultPlugResult>{

        public SaveTimerTask() {
            super(mContext);
            setProgressDialog(true, null);
        }

        @Override
        protected String getLoadingMsg() {
            return getString(R.string.task_setting);
        }

        @Override
        protected DefaultPlugResult runInBackground(List<TimerInfo> params) {
            DefaultPlugResult result = new DefaultPlugResult();
            
            ModuleTimerParse mtp = ModuleTimerParse.getInstance();
            // The entry was built before the task started, from the picker and tag state.
            
            // The parser encodes the entry into the bytes that are passed through to the plug at
            // mac.
            byte[] msg = mtp.addTimerTask(0, mTimerInfo);
            TimerDataResultEntity handleResult = BLNetworkHelper.getInstance().timerPassThrough(msg, mac);
            
            // 连接失败
            if(handleResult == null){
                result.setCode(-100);
                result.setMsg("网络连接失败");
                
            }else if(!handleResult.isOk()){
                result.setCode(handleResult.getCode());
                // Device error codes are turned into readable text by Config.parserErrorCode.
                result.setMsg(Config.parserErrorCode(context, handleResult.getCode()));
            }else{
                
                result.setCode(handleResult.getCode());
                result.setMsg(handleResult.getMsg());
            }
            
            return result;
        }
        
        
        @Override
        protected void onTaskResult(DefaultPlugResult result) {
            super.onTaskResult(result);
            
            // On failure, the whole result object is shown through toString, whereas the update
            // path shows only its message.
            if(result.isOk()){
                showToast(getString(R.string.task_set_success));
                BusHelper.getInstance().post(new UpdateTimerEvent());
                finish();
            }else{
                showToast(result.toString());
            }
        }
        
    }
}
