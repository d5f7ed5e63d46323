/*
 * Lets the user pick a time of day and an on or off action, then adds a new timer or updates an
 * existing one on the device at the fixed `mac`. `onCreate` requires a "command" extra and may
 * take a `TimerInfo` "data" extra. When that extra is present, the picker and tags are seeded from
 * it and the action button updates it; otherwise the button adds a new timer. Both paths fill
 * `mTimerInfo` through `updateTimerInfo`, which turns the picked time into the date of its next
 * occurrence. On success an `UpdateTimerEvent` is posted on the bus and the screen finishes;
 * `onDestroy` cancels both tasks and unregisters from the bus.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.norvidor.datapassthroughtimerparse.ModuleTimerParse;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.event.UpdateTimerEvent;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdateTimerTask;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;
import com.dranovan.android.widget.MyWheelTimePicker;

import java.util.Calendar;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class DebugLightTimerSetting extends BaseActivity {

	private static final String TAG = "111111111";
	MyWheelTimePicker mTimerPicker;
	LinearLayout llRepeate;
	TagGroup mActionTagGroup;
	/**
	 * Holds the wheel's last selected value as colon-separated hour, minute and second; it stays
	 * empty until the wheel reports a selection, and the action button refuses to save while it is
	 * empty.
	 */
	private String timerTime;
	/**
	 * A null value means add mode and a non-null value means update mode; `updateTimerInfo`
	 * creates it on demand.
	 */
	private TimerInfo mTimerInfo;
	private String mac = "02:00:00:00:00:01";
	private UpdateTimerTask updateTask;
	private SaveTimerTask saveTimerTask;
	/**
	 * Required extra; it is parsed to bytes and stored as the timer's cmd only when the chosen
	 * action is "开启".
	 */
	private String lightCommand;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_light_timer_setting);
		ButterKnife.bind(this);
		lightCommand = getIntent().getStringExtra("command");
		// Returns before the views, bus registration and data are set up, so nothing else runs for
		// a missing command.
		if(TextUtils.isEmpty(lightCommand)){
			showToast("参数错误");
			finish();
			return;
		}
		initActionBar();
		initView();
		BusHelper.getInstance().register(this);
		// This extra may be absent, and null selects add mode in the click handler below.
		mTimerInfo = (TimerInfo)getIntent().getSerializableExtra("data");
		initData();
	}
	private void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(R.layout.actionbar_imgaction);
		actionBar.setDisplayHomeAsUpEnabled(false);
		View customView = actionBar.getCustomView();
		ImageButton imageButton = (ImageButton)customView.findViewById(R.id.actionbar_action);
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (TextUtils.isEmpty(timerTime)) {
					showToast("请选择定时时间");
					return;
				} else {
					// Chooses the path from the mode set in `onCreate`; an add does not store its
					// new `TimerInfo`'s mode, because `SaveTimerTask` finishes on success.
					if (mTimerInfo == null) {
						handleAddTimer();
					} else {
						handleUpdateTimer();
					}
				}
			}

		});
		customView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)customView.findViewById(R.id.actionbar_title)).setText(getTitle());
	}
	private void initView(){
		// The repeat row is not used on this screen.
		llRepeate.setVisibility(View.GONE);
		mTimerPicker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
			@Override public void onWheelScrolling(float deltaX, float deltaY) {
			}

			@Override public void onWheelSelected(int position, String data) {
				Log.d(TAG, "Time change to : " + data);
				timerTime = data;
			}

			@Override public void onWheelScrollStateChanged(int state) {

			}
		});
	}
	private void initData(){
		mActionTagGroup.setTags("开启","关闭");
		if(mTimerInfo!=null){
			mTimerPicker.setCurrentTime(mTimerInfo.getHour(), mTimerInfo.getMinute(), mTimerInfo.getSecond());
			// Odd values select "关闭" and even values select "开启", matching `updateTimerInfo`,
			// which stores 2 for open and 1 for closed; for example, 1 checks "关闭".
			mActionTagGroup.checkTags(mTimerInfo.getOnOrOff()%2 != 0 ? "关闭" : "开启");
		}else{
			// A new timer starts at the current clock time with the open action checked.
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			int minute = calendar.get(Calendar.MINUTE);
			int second = calendar.get(Calendar.SECOND);
			mTimerPicker.setCurrentTime(hour, minute, second);
			mActionTagGroup.checkTags("开启");
		}

	}
	@Override protected void onDestroy() {
		UpdateTimerTask.cancle(this.updateTask);
		SaveTimerTask.cancle(this.saveTimerTask);
		BusHelper.getInstance().unregister(this);
		super.onDestroy();
	}
	private void handleUpdateTimer() {
		// A second tap while the task runs only re-shows its progress, so two updates are never in
		// flight at once.
		if (this.updateTask != null && this.updateTask.isRunning()) {
			this.updateTask.showProgress();
		} else {
			// `mTimerInfo` is filled on the UI thread here, before the task is built, and the same
			// object is passed to the task below.
			updateTimerInfo();
			this.updateTask = new UpdateTimerTask(this.mContext, mac,
					"更新定时任务中...");
			updateTask.addDataCallback(new OnDataCallback<BasePlugResult>() {
				@Override public void onDataResult(BasePlugResult data) {
					if (data.isOk()) {
						showToast("更新成功");
						BusHelper.getInstance().post(new UpdateTimerEvent());
						setResult(RESULT_OK);
						finish();
					} else {
						showToast(data.getMsg());
					}
				}
			});
			this.updateTask.doExecute(new TimerInfo[] { this.mTimerInfo });
		}
	}
	private void handleAddTimer() {
		if (this.saveTimerTask != null && this.saveTimerTask.isRunning()) {
			this.saveTimerTask.showProgress();
		} else {
			this.saveTimerTask = new SaveTimerTask();
			// The array is empty because `runInBackground` reads the `mTimerInfo` field and calls
			// `updateTimerInfo` itself, on the worker thread.
			this.saveTimerTask.doExecute(new TimerInfo[0]);
		}
	}
	private boolean isActionOpen(){
		String []tag = mActionTagGroup.getCheckedTags();
		boolean isOpen = false;
		// If no tag is checked, the array access throws and is swallowed, so the action counts as
		// closed.
		try{
			isOpen = "开启".equals(tag[0]);
		}catch (Exception e){

		}
		LogUtils.d("Is action open : " + isOpen);
		return isOpen;
	}
	private void updateTimerInfo() {
		// Only the add path reaches this branch; the new timer is created enabled.
		if (this.mTimerInfo == null) {
			this.mTimerInfo = new TimerInfo();
			this.mTimerInfo.setEnable(1);
		}
		// 开启为2，关闭为1
		int onoroff = isActionOpen()?2:1;
		this.mTimerInfo.setOnOrOff(onoroff);
		if(isActionOpen()){
			// When the action is closed, setCmd is not called, so any cmd the timer already held
			// is kept.
			mTimerInfo.setCmd(StringUtil.parseStringToByte(lightCommand));
		}
		// 顺便更新时间
		Calendar calendar = Calendar.getInstance();
		// Each call splits `timerTime` again; the value needs at least three colon-separated
		// integers, or parsing throws.
		int hour = Integer.parseInt(timerTime.split(":")[0]);
		int minute = Integer.parseInt(timerTime.split(":")[1]);
		int second = Integer.parseInt(timerTime.split(":")[2]);
		int current_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int current_minute = calendar.get(Calendar.MINUTE);
		// Moves the date to tomorrow when the picked time is already past. For example, at
		// 14:30:00 a pick of 09:00:00 gives tomorrow, and an exact match of 14:30:00 stays today.
		// Calendar is lenient, so day 31 + 1 rolls into the next month when read back.
		if (hour < current_hour) {
			//定时时间小于当前小时数，日期+1
			calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH)+1);
		} else if (hour == current_hour) {
			if (minute < calendar.get(Calendar.MINUTE)) {
				//定时时间小于当前分钟数，日期+1
				calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH) + 1);
			} else if (minute == current_minute){
				if (second < calendar.get(Calendar.SECOND)) {
					calendar.set(Calendar.DAY_OF_MONTH,calendar.get(Calendar.DAY_OF_MONTH) + 1);
				}
			}
		}
		this.mTimerInfo.setYear(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so 1 is added to store January as 1.
		this.mTimerInfo.setMonth(calendar.get(Calendar.MONTH)+1);
		this.mTimerInfo.setDay(calendar.get(Calendar.DAY_OF_MONTH));
		this.mTimerInfo.setHour(hour);
		this.mTimerInfo.setMinute(minute);
		this.mTimerInfo.setSecond(second);
	}
	/**
	 * Runs the add path: it builds the timer bytes, sends them to `mac` and maps the reply into a
	 * `DefaultPlugResult` for `onTaskResult`.
	 */
	class SaveTimerTask
			extends BaseLoadingTask<TimerInfo, DefaultPlugResult> {

		public SaveTimerTask() {
			super(mContext);
			setProgressDialog(true, null);
		}

		@Override protected DefaultPlugResult runInBackground(
				List<TimerInfo> paramList) {
			DefaultPlugResult result = new DefaultPlugResult();
			ModuleTimerParse moduleTimerParse = ModuleTimerParse.getInstance();
			updateTimerInfo();
			// add task
			byte[] buf = moduleTimerParse.addTimerTask(0, mTimerInfo);
			TimerDataResultEntity timerDataResult = BLNetworkHelper.getInstance()
					.timerPassThrough(buf, mac);
			// A null reply is reported as code -100 with the network-delay message.
			if (timerDataResult == null) {
				result.setCode(-100);
				result.setMsg("网络延迟，请检查网络或重试。");
			} else {
				if (!timerDataResult.isOk()) {
					result.setCode(timerDataResult.getCode());
					// A failed reply keeps the device code and replaces the message with a text
					// looked up from that code.
					result.setMsg(Config.parserErrorCode(context,
							timerDataResult.getCode()));
				} else {
					setResult(RESULT_OK);
					result.setCode(timerDataResult.getCode());
					result.setMsg(timerDataResult.getMsg());
				}
			}
			return result;
		}

		@Override protected void onTaskResult(DefaultPlugResult result) {
			super.onTaskResult(result);
			if (result.isOk()) {
				showToast("添加成功");
				BusHelper.getInstance().post(new UpdateTimerEvent());
				finish();
			} else {
				// A failure shows the whole result's string form, not just its message.
				showToast(result.toString());
			}
		}

		@Override protected String getLoadingMsg() {
			return "添加定时任务中...";
		}
	}
}
