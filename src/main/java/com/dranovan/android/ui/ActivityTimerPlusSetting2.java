/*
 * Edits one timer for a socket group of a plug and sends it to the device. onCreate takes the plug
 * from the application and the socket index from the intent. initClockElement then fills the hex
 * command fields and initClockAttr the editable state, from defaults or a stored clock, and
 * refreshUI draws it. Pickers, dialogs, week tags and the socket-group screen change that state;
 * the confirm button runs parseCommand, which checks it and stamps dates before setTimer builds
 * the open and close command strings. ClockPlugSettingTask sends them off the main thread, in
 * three of its four cases linking the two clocks by IDs read from the replies.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.plug.I8PlusClockRealBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.DateUtil;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.widget.MyWheelTimePicker;
import com.dranovan.android.widget.MyWheelTimePicker_3;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * Handles clicks on the layout rows through the onClick switch on view IDs. All editing state
 * lives in the fields below and is read again by refreshUI and parseCommand, so a change to any
 * field must be followed by refreshUI for the screen to match.
 */
public class ActivityTimerPlusSetting2 extends BaseActivity implements View.OnClickListener{
    /**
     * Request code for the socket-group screen started from onClick; onActivityResult only reacts
     * to this value.
     */
    private static final int HUBS_SELECET = 100;    //插座束选择
    /**
     * The three cycle constants are screen-side codes, not protocol bytes: getClockCycleType maps
     * loop type "02", "07" and "05" to them, and parseCommand maps them back the same way.
     */
    private static final int CLOCK_CYCLE_TYPE_ONCE = 1;    //仅一次
    private static final int CLOCK_CYCLE_TYPE_WEEK = 2;    //每周
    private static final int CLOCK_CYCLE_TYPE_HOUR = 3;   //每小时

    /**
     * The plug being edited. Its MAC addresses every passThrough call in the task, and its type
     * decides whether the socket group may be changed.
     */
    private PlugBean mPlugBean;
    /**
     * Socket names read by plug MAC; the entry at index becomes the action bar title.
     */
    private List<String> names;
    /**
     * Socket position from the "index" extra. It sets the default socket mask to 2^index and the
     * title; -1 means the extra was absent and ends the activity.
     */
    private int index;

    /**
     * cmd 以及 各个对应的cmd发送部分
     */
    //开启定时部分cmd
    private String cmdClockOpenType;    //1b 0x06表示动作、0x07表示条件
    private String cmdClockOpenId;    //1字节
    private String cmdClockHubs;        //1b 插座束
    private String cmdClockCycleType;  //1b 循环类型
    /**
     * Eight hex characters. For weekly loops the first byte is the weekday mask, for hourly loops
     * it is the interval, and the other three bytes stay "000000".
     */
    private String cmdClockCycleContent;    //4b 循环内容
    private String cmdClockOpenAction = "01"; //1b 动作类型
    /**
     * Fourteen characters written as yyyyMMddHHmmss decimal digits, e.g. "20240307083000" for
     * 08:30:00 on 7 March 2024 (4+2+2+2+2+2 = 14).
     */
    private String cmdClockOpenActionTime = "00000000000000";    //7b 打开时，表示动作时间；关闭时，表示条件判断时间
    /**
     * The task overwrites this flag with an ID read from a device reply when it links an open
     * clock to its close clock.
     */
    private String cmdClockOpenRelevanceFlag = "00";    //1b 开启定时（条件定时）的关联定时ID 如果是开启动作定时，则关联关闭动作（条件）定时
    private String cmdClockEnabledFlag = "00";   //1b 定时启用标志位   0x00 表示不启用   0x01 标识启用
    /**
     * Filled by parseCommand with the phone's current time in the same 14-digit form as the action
     * times.
     */
    private String cmdClockNetTime = "00000000000000";     //表示插座的日历时间。(这个也是手机时间）

    //关闭定时部分cmd
    private String cmdClockCloseType;    //1b （0x06表示动作、0x07表示条件）
    private String cmdClockCloseId;    //1b
    private String cmdClockCloseAction = "02"; //1b 动作类型
    private String cmdClockCloseActionTime = "00000000000000";    //7b
    private String cmdClockCloseRelevanceFlag = "00";    //1b 关闭定时的关联定时ID

    /**
     * Full command strings, null until setTimer first builds them. The task reads them and in
     * linked cases rewrites both before resending.
     */
    private String openClockCMD = null;
    private String closeClockCMD = null;

    /**
     * Times in "HH:mm:ss" form used for once and weekly loops; the pickers split them on ':' and
     * parse three integers, so they must keep that shape.
     */
    private String mOpenActionTime;//定时打开时间
    private String mCloseActionTime;//定时关闭时间
    /**
     * Hour-loop times, also "HH:mm:ss"; their hour part is kept below mClockHourCycleContent by
     * the picker range and by showCycleTimeNotication.
     */
    private String mOpenActionHourTime;//定时打开时间 - 按小时循环
    private String mCloseActionHourTime;//定时关闭时间 - 按小时循环

    /**
     * Whether the open side is part of the timer. parseCommand refuses to submit when both sides
     * are false, and setTimer and the task only send sides whose flag is true.
     */
    private boolean mOpenActionState;//定时打开设置开关
    private boolean mCloseActionState;//定时关闭设置开关

    /**
     * One of the CLOCK_CYCLE_TYPE constants; refreshUI, the picker choice and parseCommand all
     * branch on it.
     */
    private int mClockCycleType;//定时循环方式 1、仅一次  2、按星期循环 3、按小时
    /**
     * Eight hex characters whose first byte is the weekday mask, bit i standing for weeks[i]; null
     * when no week tag is checked.
     */
    private String mClockCycleContent;//按周设置的时候的星期数内容
    /**
     * Hour interval for hourly loops, one of 1, 2, 3, 4, 6, 8 or 12 as set by
     * showCycleTimeNotication.
     */
    private int mClockHourCycleContent;//按小时循环的时候的时间间隔
    /**
     * Socket bitmask: bit 0 is S1, bit 1 is S2, and so on, so 5 means S1 and S3; 0 blocks
     * submission.
     */
    private int mClockHubs;//定时关联的插座束
    /**
     * Dialog labels; positions 0, 1 and 2 map to once, weekly and hourly in
     * showCycleTypeNotication.
     */
    private String[] cycles = Config.I8PLUS_CLOCK_TYPE;
    /**
     * Week tag labels; the array position of a label is its bit in the weekday mask.
     */
    private String[] weeks = Config.WEEKS_1;
    /**
     * Stored clock from the "clockInfo" extra; null means a new timer is being created.
     */
    private I8PlusClockRealBean mClockInfo;

    /**
     * Kept so that a second confirm while a send is running only shows its progress again instead
     * of starting another send.
     */
    private ClockPlugSettingTask clockPlugSettingTask;

    //UI部分
    private Button btnOk;
    private TextView tv1;
    private RelativeLayout activityTimerPlus;
    /**
     * 条件 对象 部分
     */
    private RelativeLayout rlOjb;//条件对象选择布局
    private TextView tvCheckedHubs;//选择的插座束信息

    /**
     * 开启时间 部分
     */
    private RelativeLayout rlOpen;//开启定时布局
    private TextView rlOpenTitle;
    private TextView tvOpenTime;//定时开启时间显示
    private TextView rlCloseTitle;
    private TextView tvOpenGone;//设置取消关闭
    /**
     * 关闭时间部分
     */
    private RelativeLayout rlClose;//关闭定时布局
    private TextView tvCloseTime;//定时关闭时间显示
    private TextView tvCloseGone;//设置取消关闭
    /**
     * 循环方式部分
     */
    private TextView tvCycleName;//定时循环类型显示
    private ImageView ivCycleSelect;//选择循环类型的小箭头
    /**
     * 根据时间循环
     */
    private FrameLayout flLast;//根据小时循环部分布局
    private RelativeLayout rlNumber;//定时循环之间布局
    private TextView rlCycleNumberTitle;
    private TextView tvCycleNumber;//定时循环时间间隔显示
    private ImageView ivCycleNumberSelect;//选择循环时间间隔的小三角
    /**
     * 根据星期循环
     */
    private TagGroup tagGroupWeek;//星期几标签


    /**
     * Order matters: the plug and index checks finish the activity before any layout is inflated,
     * and initView must run before initData because refreshUI writes into the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPlugBean = FishApplication.getInstance().getPlugInfo();
        if (mPlugBean == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The names are needed by initActionBar for the title and by onActivityResult.
        names = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
        index = getIntent().getIntExtra("index", -1);
        if (index == -1) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The layout has to be set before initActionBar and initView look up their views.
        setContentView(R.layout.activity_timer_plus_setting);
        initActionBar();
        initView();
        initData();


    }

    /**
     * Shows a custom action bar whose back view finishes without setting a result, so callers see
     * RESULT_CANCELED.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View view = actionBar.getCustomView();
        TextView tvAction = (TextView) view.findViewById(R.id.actionbar_action);
        // The action text is blanked; submission goes through btn_ok in the layout.
        tvAction.setText("");
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
        // Needs names to hold at least index+1 entries.
        tvTitle.setText(names.get(index));
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // Looks up the views refreshUI and the pickers write into, and fills the week tags with
        // the labels from weeks.
        rlOjb = (RelativeLayout) findViewById(R.id.rl_ojb);
        tvCheckedHubs = (TextView) findViewById(R.id.tv_checked_hubs);
        tvOpenTime = (TextView) findViewById(R.id.tv_open_time);
        tvOpenGone = (TextView) findViewById(R.id.tv_open_gone);
        tvCloseTime = (TextView) findViewById(R.id.tv_close_time);
        tvCloseGone = (TextView) findViewById(R.id.tv_close_gone);
        tvCycleName = (TextView) findViewById(R.id.tv_cycle_name);
        flLast = (FrameLayout) findViewById(R.id.fl_last);
        rlNumber = (RelativeLayout) findViewById(R.id.rl_number);
        tvCycleNumber = (TextView) findViewById(R.id.tv_cycle_number);
        tagGroupWeek = (TagGroup) findViewById(R.id.tag_group_week);
        tagGroupWeek.setTags(weeks);
        // Each tap rebuilds the whole weekday mask from every checked tag rather than toggling one
        // bit. Example: tags weeks[0] and weeks[2] give 1+4 = 5, "00"+"5"+"000000" = "005000000",
        // and the last eight characters are "05000000".
        tagGroupWeek.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String text) {
                String[] checkeds = tagGroupWeek.getCheckedTags();
                // With nothing checked the content becomes null, which parseCommand rejects for a
                // weekly loop.
                if (checkeds==null||checkeds.length==0){
                    mClockCycleContent=null;
                    return;
                }
                int weekend = 0;
                for (String key : checkeds) {
                    for (int i = 0; i < weeks.length; i++) {
                        if (key.equals(weeks[i])) {
                            // Math.pow returns a double; the compound assignment converts the sum
                            // back to int.
                            weekend += Math.pow(2, i);
                        }
                    }
                }
                // Taking the last eight characters keeps the mask in the first byte whether its
                // hex has one or two digits, e.g. 127 gives "007f000000" and then "7f000000".
                if (weekend != 0) {
                    String end = "00" + Integer.toHexString(weekend) + "000000";
                    mClockCycleContent=end.substring(end.length() - 8);
                }
            }
        });
    }

    /**
     * initClockElement and initClockAttr both read mClockInfo, so it is taken from the intent
     * first, and refreshUI runs last to show the state they build.
     */
    private void initData() {
        mClockInfo = getIntent().getParcelableExtra("clockInfo");
        initClockElement();
        initClockAttr();
        refreshUI();
    }

    /**
     * 初始化定时各种cmd部分
     */
    private void initClockElement(){
        if (mClockInfo==null){
            cmdClockOpenType = "06";
            cmdClockCloseType="06";
            cmdClockOpenId = "ff";
            cmdClockCloseId="ff";
            cmdClockHubs = getHubsCMD(index);
            // Placeholder values: parseCommand overwrites the cycle type and content on every
            // submit from mClockCycleType.
            cmdClockCycleType = "02";
            cmdClockCycleContent = "00000000";
            // Left null here; parseCommand fills the action time only for a side whose state is
            // true, and only such sides are put into a command.
            cmdClockOpenActionTime = null;
            cmdClockCloseActionTime=null;
            cmdClockOpenRelevanceFlag = "00";
            cmdClockCloseRelevanceFlag="00";
            // A clock set here is stored switched on (01); the list's check box switches it off.
            cmdClockEnabledFlag = "01";
            cmdClockNetTime = null;
        }else{
            if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL){
                cmdClockOpenType="07";
                cmdClockCloseType="07";
            }else if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_OPEN){
                cmdClockOpenType="07";
                cmdClockCloseType="06";
            }else if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_CLOSE){
                cmdClockOpenType="06";
                cmdClockCloseType="07";
            }else {
                cmdClockOpenType="06";
                cmdClockCloseType="06";
            }
            // A side the stored clock lacks may give null here; its type is then "06" and the side
            // is only sent as a new clock.
            cmdClockOpenId = mClockInfo.getOpenId();
            cmdClockCloseId = mClockInfo.getCloseId();
            // Copied for completeness, but parseCommand rebuilds cmdClockHubs from mClockHubs
            // before each send.
            cmdClockHubs = mClockInfo.getHubs();
            cmdClockCycleType = mClockInfo.getLoopType();
            cmdClockCycleContent = mClockInfo.getCycle();
            cmdClockOpenActionTime = getClockTimeCMD(I8PlusClockRealBean.CLOCK_OPEN);
            // getClockTimeCMD returns null when that side is absent from the stored clock.
            cmdClockCloseActionTime=getClockTimeCMD(I8PlusClockRealBean.CLOCK_CLOSE);
            // A missing stored link flag falls back to "00".
            cmdClockOpenRelevanceFlag =mClockInfo.getOpenFlag()==null?"00":mClockInfo.getOpenFlag();
            cmdClockCloseRelevanceFlag=mClockInfo.getCloseFlag()==null?"00":mClockInfo.getCloseFlag();
            // A clock set here is stored switched on (01); the list's check box switches it off.
            cmdClockEnabledFlag = "01";
            cmdClockNetTime = null;
        }
    }

    /**
     * 初始化定时属性
     */
    private void initClockAttr(){
        if (mClockInfo==null){
            mClockHubs =(int)Math.pow(2,index);
            mOpenActionTime=getCurrTime();
            mCloseActionTime=getCurrTime();
            mOpenActionHourTime = "00:00:00";
            mCloseActionHourTime="00:00:00";
            mOpenActionState = true;
            mCloseActionState=true;
            mClockCycleType = CLOCK_CYCLE_TYPE_ONCE;
            mClockCycleContent = "00000000";
            mClockHourCycleContent=1;
        }else{
            // Stored socket text is hex, e.g. "05" gives 5, shown as S1 and S3.
            mClockHubs = Integer.parseInt(mClockInfo.getHubs(),16);
            // Only the hourly and weekly loop types carry cycle content; for any other loop
            // mClockCycleContent stays null and parseCommand resets it to zeros for a once loop.
            if (mClockInfo.getLoopType().equals("05")){
                mClockHourCycleContent=getCycleHourContent(mClockInfo.getCycle());
            }else if (mClockInfo.getLoopType().equals("07")){
                mClockCycleContent=mClockInfo.getCycle();
            }
            // For hourly loops the stored time goes into the hour-loop field and the daily field
            // gets the current time; for other loops the reverse. A side the stored clock lacks is
            // switched off but still gets a parseable time so its picker can open. A clock type
            // matching no case leaves both states false.
            switch (mClockInfo.getClockType()){
                case I8PlusClockRealBean.CLOCK_NORMAL://开启&&关闭  同时关联
                    if (mClockInfo.getLoopType().equals("05")){
                        //循环方式是按照小时 这里只显示cmd刷新时间
                        mOpenActionTime = getCurrTime();
                        mCloseActionTime=getCurrTime();
                        mOpenActionHourTime = mClockInfo.getOpenHopeTime();
                        mCloseActionHourTime=mClockInfo.getCloseHopeTime();
                    }else{
                        mOpenActionTime = mClockInfo.getOpenHopeTime();
                        mCloseActionTime=mClockInfo.getCloseHopeTime();
                        mOpenActionHourTime = "00:00:00";
                        mCloseActionHourTime="00:00:00";
                    }
                    mOpenActionState = true;
                    mCloseActionState=true;
                    break;
                case I8PlusClockRealBean.CLOCK_OPEN: //仅开启
                    if (mClockInfo.getLoopType().equals("05")){
                        mOpenActionTime = getCurrTime();
                        mCloseActionTime=getCurrTime();
                        mOpenActionHourTime = mClockInfo.getOpenHopeTime();
                        mCloseActionHourTime="00:00:00";
                    }else{
                        mOpenActionTime = mClockInfo.getOpenHopeTime();
                        mCloseActionTime=getCurrTime();
                        mOpenActionHourTime = "00:00:00";
                        mCloseActionHourTime="00:00:00";
                    }
                    mOpenActionState = true;
                    mCloseActionState=false;
                    break;
                case I8PlusClockRealBean.CLOCK_CLOSE: //仅关闭
                    if (mClockInfo.getLoopType().equals("05")){
                        //循环方式是按照小时 这里只显示cmd刷新时间
                        mOpenActionTime = getCurrTime();
                        mCloseActionTime=getCurrTime();
                        mOpenActionHourTime = "00:00:00";
                        mCloseActionHourTime=mClockInfo.getCloseHopeTime();
                    }else{
                        mOpenActionTime = getCurrTime();
                        mCloseActionTime=mClockInfo.getCloseHopeTime();
                        mOpenActionHourTime = "00:00:00";
                        mCloseActionHourTime="00:00:00";
                    }
                    mOpenActionState = false;
                    mCloseActionState=true;
                    break;
            }
            // Derived after the switch because it depends only on the stored loop type.
            mClockCycleType =getClockCycleType();
        }
    }

    /**
     * 获取 定时 循环 小时数
     * @param hexCmd
     */
    private int getCycleHourContent(String hexCmd){
        return Integer.parseInt(hexCmd.substring(0,2),16);
    }

    /**
     * 根据插座index值 获取当前插座束的cmd
     * @param index
     */
    private String getHubsCMD(int index){
        String hubs=Integer.toHexString((int)Math.pow(2,index)) ;
        if (hubs.length()==1){
            hubs="0"+hubs;
        }
        return hubs;
    }

    /**
     * 根据定时类型 获取开启或者 关闭 预设置时间
     * @param clockType I8PlusClockRealBean.CLOCK_OPEN 获取开启定时时间  CLOCK_CLOSE 获取关闭定时时间
     */
    private String getClockTimeCMD(int clockType){
        if (mClockInfo==null){
            return null;
        }
        if (mClockInfo.getClockType()!=clockType&&mClockInfo.getClockType()!=I8PlusClockRealBean.CLOCK_NORMAL){
            return null;
        }
        if (clockType==I8PlusClockRealBean.CLOCK_OPEN){
            return  mClockInfo.getOpenHopeYear()+mClockInfo.getOpenHopeMonth()+mClockInfo.getOpenHopeDay()
                    +mClockInfo.getOpenHopeHour()+mClockInfo.getOpenHopeMinute()+mClockInfo.getOpenHopeSecond();
        }else{
            return  mClockInfo.getCloseHopeYear()+mClockInfo.getCloseHopeMonth()+mClockInfo.getCloseHopeDay()
                    +mClockInfo.getCloseHopeHour()+mClockInfo.getCloseHopeMinute()+mClockInfo.getCloseHopeSecond();
        }
    }

    /**
     * 根据CMD获取当前定时循环类型，1b 循环类型 0x02：一次循环（单次定时）  0x07：一周执行一次（每周定时）  0x05：按小时循环（循环定时）
     */
    private int getClockCycleType(){
        if (mClockInfo == null){
            return CLOCK_CYCLE_TYPE_ONCE;
        }
        switch (mClockInfo.getLoopType()){
            case "02":
                return CLOCK_CYCLE_TYPE_ONCE;
            case "05":
                return CLOCK_CYCLE_TYPE_HOUR;
            case "07":
                return CLOCK_CYCLE_TYPE_WEEK;
            default:
                return CLOCK_CYCLE_TYPE_ONCE;
        }
    }

    /**
     * 根据各种属性信息刷新UI
     */
    private void refreshUI(){
        //先刷新 已关联插座束
        String hubsMessage = getHubsMessage();
        tvCheckedHubs.setText(hubsMessage);
        //控制打开关闭情况
        if (mOpenActionState){
            tvOpenGone.setText(getString(R.string.plug_clock_action_clear));
            tvOpenGone.setTextColor(getResources().getColor(R.color.text_red));
        }else{
            tvOpenGone.setText(getString(R.string.plug_clock_action_use));
            tvOpenGone.setTextColor(getResources().getColor(R.color.connect_blue));
        }
        if (mCloseActionState){
            tvCloseGone.setText(getString(R.string.plug_clock_action_clear));
            tvCloseGone.setTextColor(getResources().getColor(R.color.text_red));
        }else{
            tvCloseGone.setText(getString(R.string.plug_clock_action_use));
            tvCloseGone.setTextColor(getResources().getColor(R.color.connect_blue));
        }
        //修改开启时间展现  以及循环模式相关控制
        if (mClockCycleType == CLOCK_CYCLE_TYPE_ONCE){
            if (!mOpenActionState){
                tvOpenTime.setText("--:--:--");
            }else{
                tvOpenTime.setText(mOpenActionTime);
            }
            if(!mCloseActionState){
                tvCloseTime.setText("--:--:--");
            }else{
                tvCloseTime.setText(mCloseActionTime);
            }
            tvCycleName.setText(R.string.plug_clock_type_once);
            flLast.setVisibility(View.GONE);
            rlNumber.setVisibility(View.GONE);
            tagGroupWeek.setVisibility(View.GONE);
        }else if (mClockCycleType == CLOCK_CYCLE_TYPE_WEEK){
            if (!mOpenActionState){
                tvOpenTime.setText("--:--:--");
            }else{
                tvOpenTime.setText(mOpenActionTime);
            }
            if(!mCloseActionState){
                tvCloseTime.setText("--:--:--");
            }else{
                tvCloseTime.setText(mCloseActionTime);
            }
            tvCycleName.setText(R.string.plug_clock_type_week);
            flLast.setVisibility(View.VISIBLE);
            rlNumber.setVisibility(View.GONE);
            tagGroupWeek.setVisibility(View.VISIBLE);
            // Re-checks the tags from the stored mask each time so switching to weekly shows the
            // current selection.
            tagGroupWeek.checkTags(checkWeekTags());
        }else if (mClockCycleType == CLOCK_CYCLE_TYPE_HOUR){
            if (!mOpenActionState){
                tvOpenTime.setText("--:--:--");
            }else{
                tvOpenTime.setText(mOpenActionHourTime);
            }
            if(!mCloseActionState){
                tvCloseTime.setText("--:--:--");
            }else{
                tvCloseTime.setText(mCloseActionHourTime);
            }
            tvCycleName.setText(R.string.plug_clock_type_hour);
            flLast.setVisibility(View.VISIBLE);
            rlNumber.setVisibility(View.VISIBLE);
            tagGroupWeek.setVisibility(View.GONE);
            // Shows the interval with the hour unit appended, e.g. 6 becomes "6小时".
            tvCycleNumber.setText(String.format("%d小时",mClockHourCycleContent));
        }
    }

    /**
     * 获取已选择插座束信息
     */
    private String getHubsMessage(){
        if (mClockHubs == 0){
            return "";
        }else{
            String checked = "";
            String weekend = "0000000" +Integer.toBinaryString(mClockHubs);
            String bits[] = weekend.substring(weekend.length() - 6).split("");
            LogUtils.e("e.length = " + bits.length);
            for (int i = bits.length - 1; i >= bits.length - 6; i --) {
                if (bits[i].equals("1")) {
                    checked += "S" + (bits.length - i) + "、";
                }
            }
            return checked;
        }
    }

    /**
     * 获取系统当前时间
     */
    private String getCurrTime(){
        Calendar calendar= Calendar.getInstance();
        int h=calendar.get(Calendar.HOUR_OF_DAY);
        int m=calendar.get(Calendar.MINUTE);
        int s=calendar.get(Calendar.SECOND);
        return (h>=10?h:("0"+h))+":"+(m>=10?m:("0"+m))+":"+(s>=10?s:("0"+s));
    }

    /**
     * 根据星期几循环初始化已选择星期几
     */
    private List<String> checkWeekTags(){
        List<String> tags=new ArrayList<>();
        if (mClockCycleType!=CLOCK_CYCLE_TYPE_WEEK){
            return tags;
        }
        if (tagGroupWeek==null||tagGroupWeek.getTags().length==0){
            return tags;
        }
        if (mClockCycleContent==null){
            return tags;
        }
        //mClockCycleContent 为空表示无选择星期
        String weekend = "0000000" + Integer.toBinaryString(Integer.parseInt(mClockCycleContent
                .substring(0, 2), 16));
        // The first byte is expanded to a leading "0" and 7 bits, and split("") yields one entry
        // per character. Bits are walked from the low end, so tag 7-i maps bit 0 to weeks[0].
        String bits[] = weekend.substring(weekend.length() - 8).split("");
        // Example: "05000000" has first byte 5, padded to "00000101", which checks weeks[0] and
        // weeks[2].
        for (int i = bits.length - 1; i >= bits.length - 8; i --) {
            if (bits[i].equals("1")) {
                tags.add(weeks[7 - i]);
            }
        }
        return tags;
    }

    /**
     * 弹出 时间滚轮
     * @param tvTime 时间显示控件
     */
    private void openWheelTimePicker(final TextView tvTime) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = 0.7f;
        getWindow().setAttributes(layoutParams);
        final PopupWindow popupWindow = new PopupWindow(this);
        // The hour wheel runs from 0 to interval-1, e.g. interval 4 allows hours 0 to 3, so an
        // hour-loop time stays inside one interval.
        if (mClockCycleType==CLOCK_CYCLE_TYPE_HOUR){
            int max = mClockHourCycleContent-1;
            View view = LayoutInflater.from(this).inflate(R.layout.wheel_time_pick_hour, null);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            // The background drawable together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Centred on the screen; the anchor view only supplies the window to attach to, so
            // tvOpenTime serves both rows.
            popupWindow.showAtLocation(tvOpenTime, Gravity.CENTER, 0, 0);
            final MyWheelTimePicker_3 timePicker = (MyWheelTimePicker_3) view.findViewById(R.id.my_time_pick);//时间选择栏
            TextView tvRight = (TextView) view.findViewById(R.id.tv_ok);
            // A one-element array so the anonymous listeners can store and read the last wheel
            // selection.
            final String[] timeData = new String[1];
            timePicker.setDigitType(2);
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    String temp = timeData[0] != null ? timeData[0]
                            : (tvTime.getId() == R.id.tv_open_time ? mOpenActionHourTime : mCloseActionHourTime);
                    // timeData stays null when the wheel was never moved, so confirming without
                    // scrolling keeps the time already stored.
                    tvTime.setText(temp);
                    // The row is identified by view ID, so the same method serves both sides.
                    if (tvTime.getId() == R.id.tv_open_time) {
                        mOpenActionHourTime=temp;
                        if (!mOpenActionState){
                            mOpenActionState=true;
                            tvOpenGone.setText(getString(R.string.plug_clock_action_clear));
                            tvOpenGone.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    } else {
                        mCloseActionHourTime=temp;
                        if (!mCloseActionState){
                            mCloseActionState=true;
                            tvCloseGone.setText(getString(R.string.plug_clock_action_clear));
                            tvCloseGone.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    }
                }
            });
            // The wheel ranges are set before the current value so the value lands inside them.
            timePicker.setHourDatas(0,max);
            timePicker.setMinuteDatas(0,59);
            timePicker.setSecondDatas(0,59);
            if (tvTime.getId() == R.id.tv_open_time) {
                String temp[] = mOpenActionHourTime.split(":");
                // A stored hour above max starts the wheel at max-1; otherwise the stored hour is
                // used.
                timePicker.setCurrentData(Integer.parseInt(temp[0])>max?max-1:Integer.parseInt(temp[0]),
                        Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            } else {
                String temp[] = mCloseActionHourTime.split(":");
                timePicker.setCurrentData(Integer.parseInt(temp[0])>max? max-1:Integer.parseInt(temp[0]),
                        Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            }
            timePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {

                }

                @Override
                public void onWheelSelected(int position, String data) {
                    // Keeps the most recent selection; onClick of the confirm view reads it.
                    timeData[0] = data;
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.alpha = 1f;
                    getWindow().setAttributes(layoutParams);
                }
            });
        }else{
            // Daily version: same popup and confirm logic but writes mOpenActionTime or
            // mCloseActionTime.
            View view = LayoutInflater.from(this).inflate(R.layout.wheel_time_pick, null);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(view);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAtLocation(tvOpenTime, Gravity.CENTER, 0, 0);
            final MyWheelTimePicker timePicker = (MyWheelTimePicker) view.findViewById(R.id.my_time_pick);//时间选择栏
            TextView tvRight = (TextView) view.findViewById(R.id.tv_ok);
            final String[] timeData = new String[1];
            timePicker.setDigitType(2);
            tvRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    String temp = timeData[0] != null ? timeData[0]
                            : (tvTime.getId() == R.id.tv_open_time ? mOpenActionTime : mCloseActionTime);
                    tvTime.setText(temp);
                    if (tvTime.getId() == R.id.tv_open_time) {
                        mOpenActionTime=temp;
                        if (!mOpenActionState){
                            mOpenActionState=true;
                            tvOpenGone.setText(getString(R.string.plug_clock_action_clear));
                            tvOpenGone.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    } else {
                        mCloseActionTime=temp;
                        if (!mCloseActionState){
                            mCloseActionState=true;
                            tvCloseGone.setText(getString(R.string.plug_clock_action_clear));
                            tvCloseGone.setTextColor(getResources().getColor(R.color.text_red));
                        }
                    }
                }
            });

            // Starts the wheel at the side's current daily time, which initClockAttr always fills
            // in "HH:mm:ss" form for a stored clock case.
            if (tvTime.getId() == R.id.tv_open_time) {
                String temp[] = mOpenActionTime.split(":");
                timePicker.setCurrentTime(Integer.parseInt(temp[0]),
                        Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            } else {
                String temp[] = mCloseActionTime.split(":");
                timePicker.setCurrentTime(Integer.parseInt(temp[0]),
                        Integer.parseInt(temp[1]), Integer.parseInt(temp[2]));
            }
            timePicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
                @Override
                public void onWheelScrolling(float deltaX, float deltaY) {

                }

                @Override
                public void onWheelSelected(int position, String data) {
                    timeData[0] = data;
                }

                @Override
                public void onWheelScrollStateChanged(int state) {

                }
            });
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
                    layoutParams.alpha = 1f;
                    getWindow().setAttributes(layoutParams);
                }
            });
        }
    }

    /**
     * Dispatches taps by view ID. Toggling a side flips its state and redraws, opening a row shows
     * its picker, and btn_ok starts submission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_ojb:
                // The i3, i3 Plus and i3S plug types only get a notice and cannot change the
                // socket group.
                if (mPlugBean.getType().equals(Types.PLUG_TYPE_I3PLUS)||mPlugBean.getType().equals(Types.PLUG_TYPE_I3)||
                        mPlugBean.getType().equals(Types.PLUG_TYPE_I3S)){
                    showToast(getString(R.string.activity_i3_notice));
                }else{
                    Intent intent = new Intent(ActivityTimerPlusSetting2.this,
                            ActivityTimerPlusHubsSelecet.class);
                    intent.putExtra("index", index);
                    // Passes the current mask as unpadded hex, e.g. 5 becomes "5".
                    intent.putExtra("hub", Integer.toHexString(mClockHubs));
                    startActivityForResult(intent, HUBS_SELECET);
                }
                break;
            case R.id.rl_open:
                openWheelTimePicker(tvOpenTime);
                break;
            case R.id.tv_open_gone:
                mOpenActionState = !mOpenActionState;
                refreshUI();
                break;
            case R.id.rl_close:
                openWheelTimePicker(tvCloseTime);
                break;
            case R.id.tv_close_gone:
                mCloseActionState = !mCloseActionState;
                refreshUI();
                break;
            case R.id.rl_cycle:
                showCycleTypeNotication();
                break;
            case R.id.rl_number:
                showCycleTimeNotication();
                break;
            case R.id.btn_ok:
                parseCommand();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case HUBS_SELECET:
                if (resultCode == RESULT_OK && data != null) {
                    String hubs = data.getStringExtra("hubCommand");
                    mClockHubs = Integer.parseInt(hubs, 16);
                    DateUtil.compareHubs(hubs, names);
                    String checked = getString(R.string.activity_plug_hubs_choosed);
                    String weekend = "0000000" + Integer.toBinaryString(mClockHubs);
                    String bits[] = weekend.substring(weekend.length() - 6).split("");
                    LogUtils.e("e.length = " + bits.length);
                    for (int i = bits.length - 1; i >= bits.length - 6; i --) {
                        if (bits[i].equals("1")) {
                            checked += "S" + (bits.length - i) + "、";
                        }
                    }
                    tvCheckedHubs.setText(checked);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 定时循环类型选择
     */
    private void showCycleTypeNotication() {
        DialogInterface.OnClickListener cycleTypeListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tvCycleName.setText(cycles[which]);
                switch (which){
                    case 0://仅一次
                        mClockCycleType=CLOCK_CYCLE_TYPE_ONCE;
                        break;
                    case 1://每周
                        mClockCycleType=CLOCK_CYCLE_TYPE_WEEK;
                        break;
                    case 2://按小时
                        mClockCycleType=CLOCK_CYCLE_TYPE_HOUR;
                        break;
                    default:
                        break;
                }
                refreshUI();
            }
        };
        NoticeDialogUtil.showChoiceDialog(ActivityTimerPlusSetting2.this, getString(R.string.notice_title_timer_type_choose),
                cycleTypeListener, cycles[0],cycles[1],cycles[2]);
    }

    /**
     * 小时定时选择  打开关闭时间的小时数需小于所选的循环小时数
     */
    private void showCycleTimeNotication() {
        DialogInterface.OnClickListener cycleTimeListener=new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int openHomeHour=0;
                int closeHomeHour=0;
                if (mOpenActionHourTime!=null){
                    openHomeHour=Integer.parseInt(mOpenActionHourTime.split(":")[0]);
                }
                if (mCloseActionHourTime!=null){
                    closeHomeHour=Integer.parseInt(mCloseActionHourTime.split(":")[0]);
                }
                int selectHours=0;//选择小时间隔时间
                switch (which){
                    case 0:
                        selectHours=1;
                        break;
                    case 1:
                        selectHours=2;
                        break;
                    case 2:
                        selectHours=3;
                        break;
                    case 3:
                        selectHours=4;
                        break;
                    case 4:
                        selectHours=6;
                        break;
                    case 5:
                        selectHours=8;
                        break;
                    case 6:
                        selectHours=12;
                        break;
                    default:
                        break;
                }
                //先依据选择项  对现有时间进行设置
                //打开时间
                if (openHomeHour!=0&&openHomeHour>=selectHours){
                    String tmp=""+(selectHours-1);
                    if (tmp.length()==1){
                        tmp="0"+tmp;
                    }
                    mOpenActionHourTime=tmp+":59:59";
                }
                if (closeHomeHour!=0&closeHomeHour>=selectHours){
                    String tmp=""+(selectHours-1);
                    if (tmp.length()==1){
                        tmp="0"+tmp;
                    }
                    mCloseActionHourTime=tmp+":59:59";
                }
                mClockHourCycleContent=selectHours;
                refreshUI();
            }
        };
        NoticeDialogUtil.showChoiceDialog(ActivityTimerPlusSetting2.this,getString(R.string.activity_clock_choose_clock_cycle),cycleTimeListener,Config.HOUR_CYCLE_CLOCKS);
    }

    /**
     * 点击提交后 解析数据
     */
    private void parseCommand(){
        if (clockPlugSettingTask != null && clockPlugSettingTask.isRunning()) {
            clockPlugSettingTask.showProgress();
            return;
        }
        if (mClockHubs==0){
            showToast(getString(R.string.activity_plug_clock_hubs_empty));
            return;
        }
        //重新赋值插座
        cmdClockHubs = Integer.toHexString(mClockHubs);
        if (cmdClockHubs.length()==1){
            cmdClockHubs="0"+cmdClockHubs;
        }
        if (!mOpenActionState&&!mCloseActionState){
            showToast(getString(R.string.activity_plug_clock_action_empty));
            return;
        }
        // A once loop always sends empty cycle content, whatever was chosen earlier.
        if (mClockCycleType== CLOCK_CYCLE_TYPE_ONCE&&!("00000000".equals(mClockCycleContent))){
            mClockCycleContent = "00000000";
        }
        if (mClockCycleType== CLOCK_CYCLE_TYPE_WEEK&&(mClockCycleContent==null||mClockCycleContent.equals("00000000"))){
            showToast(getString(R.string.activity_plug_clock_cycle_empty));
            return;
        }
        if (mClockCycleType== CLOCK_CYCLE_TYPE_HOUR&&(mClockHourCycleContent==0)){
            showToast(getString(R.string.activity_plug_clock_cycle_empty));
            return;
        }
        switch (mClockCycleType){
            case CLOCK_CYCLE_TYPE_ONCE:
                cmdClockCycleType="02";
                cmdClockCycleContent="00000000";
                break;
            case CLOCK_CYCLE_TYPE_WEEK:
                cmdClockCycleType="07";
                cmdClockCycleContent=mClockCycleContent;
                break;
            case CLOCK_CYCLE_TYPE_HOUR:
                cmdClockCycleType="05";
                // The interval fits in one hex digit for every choice, so the content stays eight
                // characters: 6 gives "06000000", 12 gives "0c000000".
                cmdClockCycleContent="0"+Integer.toHexString(mClockHourCycleContent)+"000000";
                break;
                default:
        }
        // Today's date and time as zero-padded text, e.g. March 7 becomes "03" and "07"; these
        // form the action dates and the device clock time.
        Calendar cal= Calendar.getInstance();//使用日历类
        String year=""+cal.get(Calendar.YEAR);
        String month=""+(cal.get(Calendar.MONTH)+1);
        if (month.length()==1){
            month="0"+month;
        }
        String day=""+cal.get(Calendar.DAY_OF_MONTH);
        if (day.length()==1){
            day="0"+day;
        }
        String hour=""+cal.get(Calendar.HOUR_OF_DAY);
        if (hour.length()==1){
            hour="0"+hour;
        }
        String minute=""+cal.get(Calendar.MINUTE);
        if (minute.length()==1){
            minute="0"+minute;
        }
        String second=""+cal.get(Calendar.SECOND);
        if (second.length()==1){
            second="0"+second;
        }

        //仅一次时，若设定的时分秒已早于当前时间，则使用后一天的日期
        if (mOpenActionState){
            if (mClockCycleType== CLOCK_CYCLE_TYPE_ONCE){
                String openHope[] = mOpenActionTime.split(":");
                boolean isChange=false;
                String openTime=openHope[0];
                String openMinu=openHope[1];
                String openSecond=openHope[2];
                int openH=Integer.parseInt(openTime);
                int openM=Integer.parseInt(openMinu);
                int openS=Integer.parseInt(openSecond);
                int currH=Integer.parseInt(hour);
                int currM=Integer.parseInt(minute);
                int currS=Integer.parseInt(second);
                if (openH<currH||(openH==currH&&openM<currM)||(openH==currH&&openM==currM&&openS<currS)){
                    isChange=true;
                }
                if (isChange){
                    cal= Calendar.getInstance();//使用日历类
                    // Calendar is lenient by default, so day 32 rolls into the next month and
                    // year.
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                    String nextYear=""+cal.get(Calendar.YEAR);
                    String nextMonth=""+(cal.get(Calendar.MONTH)+1);
                    if (nextMonth.length()==1){
                        nextMonth="0"+nextMonth;
                    }
                    String nextDay=""+cal.get(Calendar.DAY_OF_MONTH);
                    if (nextDay.length()==1){
                        nextDay="0"+nextDay;
                    }
                    cmdClockOpenActionTime=nextYear+nextMonth+nextDay+openTime+openMinu+openSecond;
                }else{
                    cmdClockOpenActionTime=year+month+day+openTime+openMinu+openSecond;
                }
            }else if (mClockCycleType== CLOCK_CYCLE_TYPE_WEEK){
                String openHope[] = mOpenActionTime.split(":");
                String openTime=openHope[0];
                String openMinu=openHope[1];
                String openSecond=openHope[2];
                cmdClockOpenActionTime=year+month+day+openTime+openMinu+openSecond;
            }else if (mClockCycleType== CLOCK_CYCLE_TYPE_HOUR){
                // Uses the hour-loop time, e.g. "02:15:00" gives today's date followed by
                // "021500".
                String openHope[] = mOpenActionHourTime.split(":");
                String openTime=openHope[0];
                String openMinu=openHope[1];
                String openSecond=openHope[2];
                cmdClockOpenActionTime=year+month+day+openTime+openMinu+openSecond;
            }
        }
        // The close side follows the same rules as the open side with its own time fields.
        if (mCloseActionState){
            if (mClockCycleType== CLOCK_CYCLE_TYPE_ONCE){
                String closeHope[] = mCloseActionTime.split(":");
                boolean isChange=false;
                String closeTime=closeHope[0];
                String closeMinu=closeHope[1];
                String closeSecond=closeHope[2];
                int closeH=Integer.parseInt(closeTime);
                int closeM=Integer.parseInt(closeMinu);
                int closeS=Integer.parseInt(closeSecond);
                int currH=Integer.parseInt(hour);
                int currM=Integer.parseInt(minute);
                int currS=Integer.parseInt(second);
                if (closeH<currH||(closeH==currH&&closeM<currM)||(closeH==currH&&closeM==currM&&closeS<currS)){
                    isChange=true;
                }
                if (isChange){
                    cal= Calendar.getInstance();//使用日历类
                    cal.set(Calendar.DATE, cal.get(Calendar.DATE) + 1);
                    String nextYear=""+cal.get(Calendar.YEAR);
                    String nextMonth=""+(cal.get(Calendar.MONTH)+1);
                    if (nextMonth.length()==1){
                        nextMonth="0"+nextMonth;
                    }
                    String nextDay=""+cal.get(Calendar.DAY_OF_MONTH);
                    if (nextDay.length()==1){
                        nextDay="0"+nextDay;
                    }
                    cmdClockCloseActionTime=nextYear+nextMonth+nextDay+closeTime+closeMinu+closeSecond;
                }else{
                    cmdClockCloseActionTime=year+month+day+closeTime+closeMinu+closeSecond;
                }
            }else if (mClockCycleType== CLOCK_CYCLE_TYPE_WEEK){
                String closeHope[] = mCloseActionTime.split(":");
                String closeTime=closeHope[0];
                String closeMinu=closeHope[1];
                String closeSecond=closeHope[2];
                cmdClockCloseActionTime=year+month+day+closeTime+closeMinu+closeSecond;
            }else if (mClockCycleType== CLOCK_CYCLE_TYPE_HOUR){
                String closeHope[] = mCloseActionHourTime.split(":");
                String closeTime=closeHope[0];
                String closeMinu=closeHope[1];
                String closeSecond=closeHope[2];
                cmdClockCloseActionTime=year+month+day+closeTime+closeMinu+closeSecond;
            }
        }
        // Taken from the same Calendar read as the dates above.
        cmdClockNetTime = year+month+day+hour+minute+second;
        setTimer();
    }


    /**
     * 提交定时，发送定时指令
     */
    private void setTimer(){
        if (mClockInfo!=null){
            if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL){
                if (mOpenActionState&&!mCloseActionState){
                    cmdClockOpenRelevanceFlag="00";
                }else if (!mOpenActionState&&mCloseActionState){
                    cmdClockCloseRelevanceFlag="00";
                }
            }
        }
        if (mOpenActionState) {
            // Field order is fixed: prefix, type, ID, sockets, action, cycle type, cycle content,
            // action time, link flag, enabled flag, device time.
            openClockCMD = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00"+cmdClockOpenType+cmdClockOpenId
                    +cmdClockHubs+cmdClockOpenAction+cmdClockCycleType+cmdClockCycleContent
                    +cmdClockOpenActionTime+cmdClockOpenRelevanceFlag+cmdClockEnabledFlag+cmdClockNetTime;
        }
        if (mCloseActionState){
            closeClockCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00"+cmdClockCloseType+cmdClockCloseId
                    +cmdClockHubs+cmdClockCloseAction+cmdClockCycleType+cmdClockCycleContent
                    +cmdClockCloseActionTime+cmdClockCloseRelevanceFlag+cmdClockEnabledFlag+cmdClockNetTime;
        }
        LogUtils.d(openClockCMD+"\n"+closeClockCMD);
        // A new task is made for every send; on success the activity returns RESULT_OK and closes,
        // on failure it stays open so the user can retry.
        if (clockPlugSettingTask != null && clockPlugSettingTask.isRunning()) {
            clockPlugSettingTask.showProgress();
        } else {
            clockPlugSettingTask = new ClockPlugSettingTask(this);
            clockPlugSettingTask.addDataCallback(new OnDataCallback<Boolean>() {
                @Override
                public void onDataResult(Boolean result) {
                    if (result) {
                        showToast(getString(R.string.task_did_success));
                        Intent intent = new Intent();
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showToast(getString(R.string.task_did_fail));
                    }
                }
            });

            clockPlugSettingTask.doExecute();
        }
    }


    /**
     * Sends the built commands through BLNetworkHelper.passThrough on the background side of
     * BaseLoadingTask and reports true or false to the callback. It reads and rewrites the
     * activity's command fields, so setTimer must have run first. A reply counts as success when
     * its code is 0 and its data does not end in "0000".
     */
    class ClockPlugSettingTask extends BaseLoadingTask<Void, Boolean> {

        public ClockPlugSettingTask(Context context) {
            super(context);
            // The progress dialog shows while the commands are sent.
            setProgressDialog(true, getString(R.string.task_plug_clock_set));
        }

        @Override
        protected Boolean runInBackground(List<Void> params) {
            // Picks a strategy from the type pair: both "06" is 1, both "07" is 2, open "06" with
            // close "07" is 3, the reverse is 4. Type 1 covers every new clock; the other three
            // only arise from a stored clock, so mClockInfo is non-null in them.
            int type = 0;
            if (cmdClockOpenType.equals(cmdClockCloseType)&&cmdClockOpenType.equals("06")){
                type=1;
            }else if (cmdClockOpenType.equals(cmdClockCloseType)&&cmdClockOpenType.equals("07")){
                type=2;
            }else if (cmdClockOpenType.equals("06")&&cmdClockCloseType.equals("07")){
                type=3;
            }else if (cmdClockOpenType.equals("07")&&cmdClockCloseType.equals("06")){
                type=4;
            }
            switch (type){
                case 1:
                    // Both sides are new: the open clock is sent first so its ID can be written
                    // into the close clock's link flag.
                    if (mOpenActionState&&mCloseActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        if (openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000")) {
                            String clockOpenData = openActionResult.getData();
                            // The ID is the two characters eight to six from the end of the reply.
                            String openId = clockOpenData.substring(clockOpenData.length() - 8, clockOpenData.length() - 6);
                            // The close command ends with link flag (2), enabled flag (2) and
                            // device time (14), so dropping the last 18 characters and re-adding
                            // the last 16 replaces exactly the link flag with openId.
                            closeClockCMD = closeClockCMD.substring(0, closeClockCMD.length() - 18) + openId
                                    + closeClockCMD.substring(closeClockCMD.length() - 16);
                            LogUtils.e("openId = " + openId + "\nclockCloseCommand = " + closeClockCMD + "\nclockOpenData = " + clockOpenData);
                            PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                            LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                            if (closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000")) {
                                String clockCloseData = closeActionResult.getData();
                                // The close clock's ID is read the same way and becomes the open
                                // clock's link flag.
                                String closeId = clockCloseData.substring(clockOpenData.length() - 8, clockCloseData.length() - 6);
                                cmdClockOpenRelevanceFlag = closeId;
                                // Resends the open clock with type "07" and its new ID so it now
                                // carries the link; a failed update is tried once more and the
                                // result is true either way.
                                openClockCMD = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00" + "07" + openId
                                        + cmdClockHubs + cmdClockOpenAction + cmdClockCycleType
                                        + cmdClockCycleContent + cmdClockOpenActionTime
                                        + cmdClockOpenRelevanceFlag + cmdClockEnabledFlag+cmdClockNetTime;
                                openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                LogUtils.d("修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                if (openActionResult.getCode() != 0 || openActionResult.getData().endsWith("0000")) {
                                    openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                    LogUtils.d("再次修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                }
                                return true;
                            } else {
                                LogUtils.e("setTimer()  command : " + closeClockCMD.replace(" ", "") + " fail\nresult = "+closeActionResult);
                                // When the close clock fails, the open clock already created is
                                // removed with an "08" command whose ID is read from offset 26 of
                                // the open reply. Only the delete result is logged, and the method
                                // then reaches its final return false.
                                String deleteId = openActionResult.getData().substring(26, 28);//删除开启定时
                                Calendar cal= Calendar.getInstance();//使用日历类
                                String year=""+cal.get(Calendar.YEAR);
                                String month=""+(cal.get(Calendar.MONTH)+1);
                                String day=""+cal.get(Calendar.DAY_OF_MONTH);
                                String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                                String minute=""+cal.get(Calendar.MINUTE);
                                String second=""+cal.get(Calendar.SECOND);
                                // The delete command carries the ID, zero filler and the current
                                // time padded to two digits per part.
                                String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+deleteId
                                        +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                        +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                        +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                        +(second.length()==1?("0"+second):second);
                                PassThroughBean openActionDeleteResult = BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                                // A delete reply ending in "FFFF" or "ffff" is logged as success.
                                if (openActionDeleteResult.getCode() == 0 && (openActionDeleteResult.getData().endsWith("FFFF")||openActionDeleteResult.getData().endsWith("ffff"))) {
                                    LogUtils.e("setTimer()  delete  succese");
                                }else{
                                    LogUtils.e("setTimer()  delete  fail");
                                }
                            }
                        }
                    }else if (mOpenActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        return openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000");
                    }else if (mCloseActionState){
                        PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                        LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                        return closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000");
                    }
                    break;
                case 2:
                    // Both sides of a stored two-sided clock are updated in place with their own
                    // IDs, so no linking is needed. If one send fails, that command is sent once
                    // more and the result is true without checking the retry; only two failures
                    // give false.
                    if (mOpenActionState&&mCloseActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                        LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                        boolean openOk=openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000");
                        boolean closeOk=closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000");
                        if (openOk&&closeOk){
                            return true;
                        }else if (openOk){
                            BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                            return true;
                        }else if (closeOk){
                            BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                            return true;
                        }else{
                            return false;
                        }
                    }else if (mOpenActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL||mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_CLOSE){
                            Calendar cal= Calendar.getInstance();//使用日历类
                            String year=""+cal.get(Calendar.YEAR);
                            String month=""+(cal.get(Calendar.MONTH)+1);
                            String day=""+cal.get(Calendar.DAY_OF_MONTH);
                            String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                            String minute=""+cal.get(Calendar.MINUTE);
                            String second=""+cal.get(Calendar.SECOND);
                            String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+mClockInfo.getCloseId()
                                    +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                    +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                    +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                    +(second.length()==1?("0"+second):second);
                            BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                        }
                        return openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000");
                    }else if (mCloseActionState){
                        PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                        LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                        if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL||mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_OPEN){
                            Calendar cal= Calendar.getInstance();//使用日历类
                            String year=""+cal.get(Calendar.YEAR);
                            String month=""+(cal.get(Calendar.MONTH)+1);
                            String day=""+cal.get(Calendar.DAY_OF_MONTH);
                            String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                            String minute=""+cal.get(Calendar.MINUTE);
                            String second=""+cal.get(Calendar.SECOND);
                            String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+mClockInfo.getOpenId()
                                    +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                    +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                    +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                    +(second.length()==1?("0"+second):second);
                            BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                        }
                        return closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000");
                    }
                    break;
                case 3:
                    // Stored close-only clock with an open side added: the open clock is new, so
                    // it is created and linked exactly as in strategy 1, returning false after
                    // cleanup if the close send fails.
                    if (mOpenActionState&&mCloseActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        if (openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000")) {
                            String clockOpenData = openActionResult.getData();
                            String openId = clockOpenData.substring(clockOpenData.length() - 8, clockOpenData.length() - 6);
                            closeClockCMD = closeClockCMD.substring(0, closeClockCMD.length() - 18) + openId
                                    + closeClockCMD.substring(closeClockCMD.length() - 16);
                            LogUtils.e("openId = " + openId + "\nclockCloseCommand = " + closeClockCMD + "\nclockOpenData = " + clockOpenData);
                            PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                            LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                            if (closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000")) {
                                String clockCloseData = closeActionResult.getData();
                                String closeId = clockCloseData.substring(clockOpenData.length() - 8, clockCloseData.length() - 6);
                                cmdClockOpenRelevanceFlag = closeId;
                                openClockCMD = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00" + "07" + openId
                                        + cmdClockHubs + cmdClockOpenAction + cmdClockCycleType
                                        + cmdClockCycleContent + cmdClockOpenActionTime
                                        + cmdClockOpenRelevanceFlag + cmdClockEnabledFlag+cmdClockNetTime;
                                openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                LogUtils.d("修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                if (openActionResult.getCode() != 0 || openActionResult.getData().endsWith("0000")) {
                                    openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                    LogUtils.d("再次修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                }
                                return true;
                            } else {
                                LogUtils.e("setTimer()  command : " + closeClockCMD.replace(" ", "") + " fail\nresult = "+closeActionResult);
                                String deleteId = openActionResult.getData().substring(26, 28);//删除开启定时
                                Calendar cal= Calendar.getInstance();//使用日历类
                                String year=""+cal.get(Calendar.YEAR);
                                String month=""+(cal.get(Calendar.MONTH)+1);
                                String day=""+cal.get(Calendar.DAY_OF_MONTH);
                                String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                                String minute=""+cal.get(Calendar.MINUTE);
                                String second=""+cal.get(Calendar.SECOND);
                                String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+deleteId
                                        +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                        +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                        +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                        +(second.length()==1?("0"+second):second);
                                PassThroughBean openActionDeleteResult = BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                                if (openActionDeleteResult.getCode() == 0 && (openActionDeleteResult.getData().endsWith("FFFF")||openActionDeleteResult.getData().endsWith("ffff"))) {
                                    LogUtils.e("setTimer()  delete  succese");
                                }else{
                                    LogUtils.e("setTimer()  delete  fail");
                                }
                                return false;
                            }
                        }
                    }else if (mOpenActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL||mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_CLOSE){
                            Calendar cal= Calendar.getInstance();//使用日历类
                            String year=""+cal.get(Calendar.YEAR);
                            String month=""+(cal.get(Calendar.MONTH)+1);
                            String day=""+cal.get(Calendar.DAY_OF_MONTH);
                            String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                            String minute=""+cal.get(Calendar.MINUTE);
                            String second=""+cal.get(Calendar.SECOND);
                            String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+mClockInfo.getCloseId()
                                    +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                    +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                    +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                    +(second.length()==1?("0"+second):second);
                            BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                        }
                        return openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000");
                    }else if (mCloseActionState){
                        PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                        LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                        return closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000");
                    }
                    break;
                case 4:
                    // Stored open-only clock with a close side added: the open command is sent
                    // first and the two clocks are linked as in strategy 1.
                    if (mOpenActionState&&mCloseActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        if (openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000")) {
                            String clockOpenData = openActionResult.getData();
                            String openId = clockOpenData.substring(clockOpenData.length() - 8, clockOpenData.length() - 6);
                            closeClockCMD = closeClockCMD.substring(0, closeClockCMD.length() - 18) + openId
                                    + closeClockCMD.substring(closeClockCMD.length() - 16);
                            LogUtils.e("openId = " + openId + "\nclockCloseCommand = " + closeClockCMD + "\nclockOpenData = " + clockOpenData);
                            PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                            LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                            if (closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000")) {
                                String clockCloseData = closeActionResult.getData();
                                String closeId = clockCloseData.substring(clockOpenData.length() - 8, clockCloseData.length() - 6);
                                cmdClockOpenRelevanceFlag = closeId;
                                openClockCMD = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00" + "07" + openId
                                        + cmdClockHubs + cmdClockOpenAction + cmdClockCycleType
                                        + cmdClockCycleContent + cmdClockOpenActionTime
                                        + cmdClockOpenRelevanceFlag + cmdClockEnabledFlag+cmdClockNetTime;
                                openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                LogUtils.d("修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                if (openActionResult.getCode() != 0 || openActionResult.getData().endsWith("0000")) {
                                    openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                                    LogUtils.d("再次修改开启定时标志位 ： openClockUpdataFlagCMD = "+openClockCMD+"\nupdataOpenActionResult = "+openActionResult);
                                }
                                return true;
                            } else {
                                LogUtils.e("setTimer()  command : " + closeClockCMD.replace(" ", "") + " fail\nresult = "+closeActionResult);
                                String deleteId = openActionResult.getData().substring(26, 28);//删除开启定时
                                Calendar cal= Calendar.getInstance();//使用日历类
                                String year=""+cal.get(Calendar.YEAR);
                                String month=""+(cal.get(Calendar.MONTH)+1);
                                String day=""+cal.get(Calendar.DAY_OF_MONTH);
                                String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                                String minute=""+cal.get(Calendar.MINUTE);
                                String second=""+cal.get(Calendar.SECOND);
                                String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+deleteId
                                        +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                        +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                        +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                        +(second.length()==1?("0"+second):second);
                                PassThroughBean openActionDeleteResult = BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                                if (openActionDeleteResult.getCode() == 0 && (openActionDeleteResult.getData().endsWith("FFFF")||openActionDeleteResult.getData().endsWith("ffff"))) {
                                    LogUtils.e("setTimer()  delete  succese");
                                }else{
                                    LogUtils.e("setTimer()  delete  fail");
                                }
                                return false;
                            }
                        }
                    }else if (mOpenActionState){
                        PassThroughBean openActionResult = BLNetworkHelper.getInstance().passThrough(openClockCMD, mPlugBean.getMac());
                        LogUtils.d("开启动作定时 openClockCMD = "+openClockCMD+"\nopenActionResult = "+openActionResult);
                        return openActionResult.getCode() == 0 && !openActionResult.getData().endsWith("0000");
                    }else if (mCloseActionState){
                        PassThroughBean closeActionResult = BLNetworkHelper.getInstance().passThrough(closeClockCMD, mPlugBean.getMac());
                        LogUtils.d("关闭动作定时 closeClockCMD = "+closeClockCMD+"\ncloseActionResult = "+closeActionResult);
                        if (mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_NORMAL||mClockInfo.getClockType()==I8PlusClockRealBean.CLOCK_OPEN){
                            Calendar cal= Calendar.getInstance();//使用日历类
                            String year=""+cal.get(Calendar.YEAR);
                            String month=""+(cal.get(Calendar.MONTH)+1);
                            String day=""+cal.get(Calendar.DAY_OF_MONTH);
                            String hour=""+cal.get(Calendar.HOUR_OF_DAY);
                            String minute=""+cal.get(Calendar.MINUTE);
                            String second=""+cal.get(Calendar.SECOND);
                            String openDeleteCMD="A5 A5 5A 5A AA AA 02 0B 19 00 00 00 "+"08"+mClockInfo.getOpenId()
                                    +"00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00"
                                    +year+""+(month.length()==1?("0"+month):month)+""+(day.length()==1?("0"+day):day)
                                    +""+(hour.length()==1?("0"+hour):hour)+""+(minute.length()==1?("0"+minute):minute)+""
                                    +(second.length()==1?("0"+second):second);
                            BLNetworkHelper.getInstance().passThrough(openDeleteCMD, mPlugBean.getMac());
                        }
                        return closeActionResult.getCode() == 0 && !closeActionResult.getData().endsWith("0000");
                    }
                    break;
            }
            // Reached when no type pair matched or a branch ended without returning, and reports
            // failure.
            return false;
        }
    }
}
