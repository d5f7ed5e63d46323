/*
 * A screen for creating or editing one weekly repeating on/off timer of the current plug, chosen
 * by the "index" extra. An existing PeriodInfo passed as "data" means edit mode, and its absence
 * means add mode. onCreate reads the extras and the plug MAC, then initData fills the time wheel,
 * the open/close action tags and the day tags. The action-bar button checks the picked time and
 * days, builds a seven-slot day mask and takes the add or update path. Both paths first write the
 * form into mPeriodInfo, then send it to the plug in a task; on success they post an
 * UpdateTimerEvent and close.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.event.UpdateTimerEvent;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdateCycleTimerTask;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;
import com.dranovan.android.widget.MyWheelTimePicker0;

import java.util.Calendar;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

/**
 * 设置循环定时
 *
 */

public class RecyclerTimerActivity extends BaseActivity {

    /**
     * These views are assigned by ButterKnife.bind in onCreate and are null before that call.
     */
    MyWheelTimePicker0 mTimerPicker;
    TagGroup mDayTagGroup;
    TagGroup mActionTagGroup;

    /**
     * Timer slot from the intent, where -1 means the extra was missing; it also sets the encoded
     * action, index*2 for open and index*2+1 for close.
     */
    private int index;
    private String mac;
    /**
     * Only the wheel listener sets this; while it is null or empty, saving is refused with a
     * toast.
     */
    private String timerTime;

    private SaveTimerTask saveTimerTask;
    /**
     * A null value means add mode, and a non-null value means edit mode; updatePeriodInfo changes
     * this object in place before each send.
     */
    private PeriodInfo mPeriodInfo;
    private UpdateCycleTimerTask updateTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_timer);
        ButterKnife.bind(this);

        initActionBar();
        initView();

        // Both checks finish the screen before initData, so initData never runs without a valid
        // index and plug MAC.
        index = getIntent().getIntExtra("index", -1);
        if (index == -1) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        mPeriodInfo = (PeriodInfo) getIntent().getSerializableExtra("data");

        if (FishApplication.getInstance().getPlugInfo() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        mac = FishApplication.getInstance().getPlugInfo().getMac();

        initData();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.actionbar_imgaction);
        ab.setDisplayHomeAsUpEnabled(false);

        View view = ab.getCustomView();

        ImageButton ibAction = (ImageButton) view.findViewById(R.id.actionbar_action);
        ibAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(timerTime)) {
                    showToast(getString(R.string.activity_timer_time_empty));
                    return;
                }
                String[] cycleArray = mDayTagGroup.getCheckedTags();
                if (ArrayUtil.isEmpty(cycleArray)) {
                    showToast(getString(R.string.activity_timer_cycle_empty));
                    return;
                }

                List<String> cycleList = ArrayUtil.arrayToList(cycleArray);
                // Slot 0 holds WEEKS[6] and slots 1 to 6 hold WEEKS[0] to WEEKS[5]; for example,
                // if only WEEKS[0] and WEEKS[6] are checked, the mask is {1,1,0,0,0,0,0}.
                int[] cyclePosition = new int[7];
                for (int i = 1; i < 7; i++) {
                    cyclePosition[i] = cycleList.contains(Config.WEEKS[i - 1]) ? 1 : 0;
                }
                cyclePosition[0] = cycleList.contains(Config.WEEKS[6]) ? 1 : 0;

                // The chosen path depends only on whether mPeriodInfo is null, not on the intent,
                // so a failed add that resets it is retried as an add.
                if (mPeriodInfo == null) {
                    handleAddTimer(cyclePosition);
                } else {
                    handleUpdateTimer(cyclePosition);
                }

            }
        });
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) view.findViewById(R.id.actionbar_title);
        tvTitle.setText(getTitle());
    }


    private void initView() {
        // The tags are labelled with Config.WEEKS, the same strings the save button matches when
        // it builds the day mask.
        mDayTagGroup.setTags(Config.WEEKS);

        mTimerPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int index, String data) {
                LogUtils.d("Time change to : " + data);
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
        mActionTagGroup.setTags(getString(R.string.activity_actionsheet_open),
                getString(R.string.activity_actionsheet_close));

        if (mPeriodInfo != null) {
            mTimerPicker.setCurrentTime(mPeriodInfo.getHour(), mPeriodInfo.getMinute());
            // An even onOrOff means open and an odd one means close, the reverse of
            // updatePeriodInfo's encoding; for example, index 3 open was stored as 6, and 6 % 2 ==
            // 0 checks the open tag.
            mActionTagGroup.checkTags(((mPeriodInfo.getOnOrOff() % 2) == 0) ? getString(R.string.activity_actionsheet_open) : getString(R.string.activity_actionsheet_close));
            mDayTagGroup.checkTags(StringUtil.parseWeek(mPeriodInfo.getWeek()));
        } else {
            // A new timer starts at the current hour and minute, with the open action checked.
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            int second = cal.get(Calendar.SECOND);
            mTimerPicker.setCurrentTime(hour, minute);
            mActionTagGroup.checkTags(getString(R.string.activity_actionsheet_open));
        }
    }

    @Override
    protected void onDestroy() {
        // Only an add task that is still running is cancelled here.
        if (saveTimerTask != null && saveTimerTask.isRunning()) {
            saveTimerTask.cancel(true);
        }
        super.onDestroy();
    }

    private void handleUpdateTimer(int[] cyclePosition) {
        // A second click while the request is running only shows its progress again, so no
        // duplicate command is sent.
        if (updateTask != null && updateTask.isRunning()) {
            updateTask.showProgress();
        } else {
            updatePeriodInfo(cyclePosition);
            updateTask = new UpdateCycleTimerTask(mContext, mac, getString(R.string.task_setting));
            updateTask.addDataCallback(new OnDataCallback<BasePlugResult>() {
                @Override
                public void onDataResult(BasePlugResult basePlugResult) {
                    // On failure the plug's own message is shown, and the screen stays open for
                    // another try.
                    if (basePlugResult.isOk()) {
                        showToast(getString(R.string.task_set_success));
                        BusHelper.getInstance().post(new UpdateTimerEvent());
                        finish();
                    } else {
                        showToast(basePlugResult.getMsg());
                    }
                }
            });
            updateTask.doExecute(mPeriodInfo);
        }
    }

    private void handleAddTimer(int[] cyclePosition) {
        // This has the same duplicate-click guard as the update path, but it uses the inner
        // SaveTimerTask instead of a callback.
        if (saveTimerTask != null && saveTimerTask.isRunning()) {
            saveTimerTask.showProgress();
        } else {
            updatePeriodInfo(cyclePosition);
            saveTimerTask = new SaveTimerTask();
            saveTimerTask.doExecute();
        }
    }

    /**
     * Returns true only when the first checked action tag equals the open label; if nothing is
     * checked, the array access throws, the exception is swallowed and the result stays false,
     * meaning close.
     */
    private boolean isActionOpen() {
        boolean isOpen = false;
        String[] actions = mActionTagGroup.getCheckedTags();
        try {
            isOpen = getString(R.string.activity_actionsheet_open).equals(actions[0]);
        } catch (Exception e) {
        }
        LogUtils.d("Is action open : " + isOpen);
        return isOpen;
    }


    /**
     * Copies the form into mPeriodInfo: the day mask, the command bytes that PlugCommand derives
     * from onOrOff, the hour, the minute and onOrOff itself.
     */
    private void updatePeriodInfo(int[] cycleWeek) {
        // A new PeriodInfo is created only when adding. A failed add sets mPeriodInfo back to
        // null, so a later click takes the add path again.
        if (mPeriodInfo == null) {
            mPeriodInfo = new PeriodInfo();
            mPeriodInfo.setEnable(1);
        }
        mPeriodInfo.setWeek(cycleWeek);

        // For example, index 2 gives 4 for open and 5 for close.
        int onOrOff = 0;
        if (isActionOpen()) onOrOff = index * 2;
        else onOrOff = index * 2 + 1;

        String cmdHex = PlugCommand.getTimerCommandByDescribe(onOrOff);
        mPeriodInfo.setCmd(StringUtil.parseStringToByte(cmdHex));
        // timerTime must hold the hour and minute separated by a colon; for example, "07:30" gives
        // hour 7 and minute 30.
        mPeriodInfo.setHour(Integer.parseInt(timerTime.split(":")[0]));
        mPeriodInfo.setMinute(Integer.parseInt(timerTime.split(":")[1]));
        mPeriodInfo.setOnOrOff(onOrOff);
    }

    /**
     * Sends mPeriodInfo to the plug as an add-period command, reading the activity's mPeriodInfo
     * and mac rather than its parameter list.
     */
    class SaveTimerTask extends BaseLoadingTask<PeriodInfo, DefaultPlugResult> {

        public SaveTimerTask() {
            super(mContext);
            setProgressDialog(true, null);
        }

        @Override
        protected String getLoadingMsg() {
            return getString(R.string.task_setting);
        }

        @Override
        protected DefaultPlugResult runInBackground(List<PeriodInfo> paramList) {
            // The plug reply maps to three cases: no reply gives code -100 with a fixed
            // network-failure message, and an error code gets its text from
            // Config.parserErrorCode.
            DefaultPlugResult rs = new DefaultPlugResult();
            byte[] addPeriodCmd = ModuleTimerParse.getInstance().addPeriodTask(mPeriodInfo);
            TimerDataResultEntity entity = BLNetworkHelper.getInstance().timerPassThrough(addPeriodCmd, mac);

            if (entity == null) {
                rs.setCode(-100);
                rs.setMsg("网络连接失败");
                return rs;
            } else if (!entity.isOk()) {
                rs.setCode(entity.getCode());
                rs.setMsg(Config.parserErrorCode(context, entity.getCode()));
                return rs;
            } else {
                rs.setCode(entity.getCode());
                rs.setMsg(entity.getMsg());
                return rs;
            }
        }

        @Override
        protected void onTaskResult(DefaultPlugResult rs) {
            // The base result handling runs first; the failure branch then shows a generic failure
            // toast instead of rs's message.
            super.onTaskResult(rs);
            if (rs.isOk()) {
                showToast(getString(R.string.task_set_success));
                BusHelper.getInstance().post(new UpdateTimerEvent());
                finish();
            } else {
                mPeriodInfo = null;
                showToast(getString(R.string.task_set_fail));
            }
        }
    }
}
