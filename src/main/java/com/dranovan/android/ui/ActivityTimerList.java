/*
 * Shows the one-shot and repeating timers of one plug socket, chosen by the "index" extra, in a
 * single list between an editable name header and an "add timer" footer. QueryAllTimerTaskByIndex
 * fills mTimer and mRecylerTimer, and TimerAdapter draws the one-shot rows first and the repeating
 * rows after them, so each position past the one-shot rows is mapped by subtracting mTimer.size().
 * A tap opens ActivityTimer or RecyclerTimerActivity, and a long press deletes through
 * DelTimeTask, changing the lists only after the plug replies ok. Row checkboxes flip the model's
 * enable flag first and undo the flip if the update fails. Bus events reload the list or close the
 * screen, and finish() hands an edited name back to the caller.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.event.UpdateTimerEvent;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.DelTimeTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.QueryAllTimerTaskByIndex;
import com.dranovan.android.task.UpdateCycleTimerTask;
import com.dranovan.android.task.UpdateTimerTask;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.StringUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

public class ActivityTimerList extends BaseActivity {

    /**
     * Repeating timers, drawn after every entry of mTimer; adapter position p at or past
     * mTimer.size() maps to index p - mTimer.size() here.
     */
    private List<PeriodInfo> mRecylerTimer = new ArrayList<PeriodInfo>();
    /**
     * One-shot timers, drawn first; an adapter position below mTimer.size() is their index here
     * unchanged.
     */
    private List<TimerInfo> mTimer = new ArrayList<TimerInfo>();

    /**
     * Socket index from the launching intent; -1 means the extra was absent and onCreate closes
     * the screen. finish() also turns it into the "S" label as index + 1.
     */
    private int currPlugHubIndex;

    private TimerAdapter mAdapter;

    private QueryAllTimerTaskByIndex timerTask;

    private PlugBean mCurrPlug;

    private String name;
    private int masterId;

    EditText mNameInput;
    /**
     * Becomes true once the header text differs from the name given at launch; only then does
     * finish() set a result.
     */
    private boolean flag;
    private TextView input_index;
    ListView mListView;
    /**
     * Counts from the last successful query, held against the limit of 16 before an editor is
     * opened for a new timer of that kind.
     */
    private int currPeriodTotal;
    private int currTimerTotal;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the early exit below, so the unregister in onDestroy still has a
        // matching registration when the screen closes at once.
        BusHelper.getInstance().register(this);
        currPlugHubIndex = getIntent().getIntExtra("index", -1);
        if (-1 == currPlugHubIndex || null == FishApplication.getInstance().getPlugInfo()) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        setContentView(R.layout.activity_list);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because initView uses mListView, which the binding fills.
        initView();
        // name is stored before the text is set, so the watcher added in initView sees equal
        // strings and leaves flag false.
        name = getIntent().getStringExtra("name");
        if(!TextUtils.isEmpty(name)){
            mNameInput.setText(name);
        }
        mCurrPlug = FishApplication.getInstance().getPlugInfo();
        getCycleTimerTaskList();
    }

    /**
     * While a query is still running, a second call only shows its progress again instead of
     * starting another. On state 0 both lists and totals are replaced wholesale, so a reload drops
     * rows deleted elsewhere; on any other state the old rows stay and msg is shown as a toast.
     */
    private void getCycleTimerTaskList() {

        if (null != timerTask && timerTask.isRunning()) {
            timerTask.showProgress();
        } else {
            timerTask = new QueryAllTimerTaskByIndex(this, currPlugHubIndex);
            timerTask.addTimerDataCallback(new QueryAllTimerTaskByIndex.OnTimerDataCallback() {
                @Override
                public void onTimerCallback(int state, String msg, int cycleTotal, List<PeriodInfo> cycleTimers, int total, List<TimerInfo> regularTimers) {
                    if(state == 0) {
                        currPeriodTotal = cycleTotal;
                        currTimerTotal = total;
                        mRecylerTimer.clear();
                        mTimer.clear();
                        if (!ArrayUtil.isEmpty(cycleTimers)) {
                            mRecylerTimer.addAll(cycleTimers);
                        }
                        if (!ArrayUtil.isEmpty(regularTimers)) {
                            mTimer.addAll(regularTimers);
                        }
                        mAdapter.notifyDataSetChanged();
                    }else {
                        showToast(msg);
                    }
                }
            });
            timerTask.doExecute(mCurrPlug.getMac());
        }
    }

    /**
     * Because of the header, ListView positions run one ahead of adapter positions: with 3
     * one-shot and 2 repeating timers, position 0 is the header, 1 to 5 are timer rows and 6 is
     * the footer.
     */
    private void initView() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        View headerView = this.getLayoutInflater().inflate(R.layout.list_header_timer, null);
        mNameInput = (EditText) headerView.findViewById(R.id.input_name);
        mNameInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Compares against the name from launch rather than the previous text, so typing and
            // then restoring the original still leaves flag set.
            @Override public void afterTextChanged(Editable s) {
                if (!TextUtils.equals(name, mNameInput.getText().toString()))
                    flag = true;
            }
        });
        mListView.addHeaderView(headerView);
        View footerView = this.getLayoutInflater().inflate(R.layout.list_fotter_button, null);
        TextView addTimerTxt = (TextView) footerView.findViewById(R.id.text1);
        addTimerTxt.setText(R.string.menu_add_timer);
        mListView.addFooterView(footerView);
        mAdapter = new TimerAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row sits after the header and all timer rows
                if (position == mAdapter.getCount() + 1) {
                    NoticeDialogUtil.showChoiceDialog(mContext, getString(R.string.notice_title_timer_type_choose),
                            new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Choice 0 means a one-shot timer, any other a repeating one;
                                    // each kind is capped at 16 by the last query's total, and the
                                    // editor gets only the index, with no "data", so it starts a
                                    // new entry.
                                    if(which == 0 ) {
                                        if(currTimerTotal >= 16) {
                                            showToast(getString(R.string.activity_timer_max));
                                        }else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("index", currPlugHubIndex);
                                            startActivity(ActivityTimer.class, bundle);
                                        }
                                    }else {
                                        if(currPeriodTotal >= 16) {
                                            showToast(getString(R.string.activity_timer_cycle_max));
                                        }else {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("index", currPlugHubIndex);
                                            startActivity(RecyclerTimerActivity.class, bundle);
                                        }
                                    }
                                }
                            }, Config.I8_TIMER_TYPE);

                } else if (position > 0) {
                    // Example: with 3 one-shot and 2 repeating timers, position 5 gives 4, not
                    // below 3, so the editor gets mRecylerTimer.get(1), the second repeating
                    // timer.
                    if ((position - 1) < mTimer.size()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mTimer.get(position - 1));
                        bundle.putInt("index", currPlugHubIndex);
                        startActivity(ActivityTimer.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", mRecylerTimer.get((position - 1) - mTimer.size()));
                        bundle.putInt("index", currPlugHubIndex);
                        startActivity(RecyclerTimerActivity.class, bundle);
                    }
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false leaves a long press on the footer unconsumed.
                if (position == mAdapter.getCount() + 1) {
                    return false;
                }
                // Index across both lists in adapter order.
                final int realPosition = position - 1;
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        final int type;
                        // Type 0 marks a one-shot timer and 2 a repeating one for DelTimeTask; the
                        // index sent is the item's own getIndex(), not its list position.
                        if (position < mTimer.size() + 1)
                            type = 0;
                        else
                            type = 2;
                        int index = 0;
                        if (type == 0)
                            index = mTimer.get(realPosition).getIndex();
                        else
                            index = mRecylerTimer.get(realPosition - mTimer.size()).getIndex();

                        DelTimeTask task =
                                new DelTimeTask(mContext, type, mCurrPlug.getMac());
                        task.addDataCallback(new OnDataCallback<DefaultPlugResult>() {

                            @Override public void onDataResult(DefaultPlugResult data) {
                                if (data.isOk()) {
                                    showToast(getString(R.string.task_did_success));
                                    // The row leaves the list only after the plug confirms; the
                                    // repeating offset is worked out with mTimer.size() at reply
                                    // time.
                                    if (type == 0)
                                        mTimer.remove(realPosition);
                                    else
                                        mRecylerTimer.remove(realPosition - mTimer.size());
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    showToast(data.toString());
                                }
                            }

                        });
                        task.doExecute(index);
                    }
                };
                // The header at position 0 gets no dialog but still consumes the press, so the
                // listener never runs with realPosition -1.
                if (position != 0) {
                    NoticeDialogUtil.showNoticeDialog(mContext, getString(R.string.notice_title_timer_delete),
                            getString(R.string.notice_cancel), null, getString(R.string.notice_ok), listener);
                }
                return true;
            }
        });
    }

    /**
     * Adapter positions exclude the header. getItem and getItemId return placeholders, so rows are
     * read through getTimerItem and getRecyclerItem instead.
     */
    private class TimerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mTimer.size() + mRecylerTimer.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public TimerInfo getTimerItem(int position) {
            return mTimer.get(position);
        }

        /**
         * Takes the overall adapter position, not an index into mRecylerTimer: with 3 one-shot
         * timers, position 4 yields mRecylerTimer.get(1).
         */
        public PeriodInfo getRecyclerItem(int position) {
            return mRecylerTimer.get((position) - mTimer.size());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Both kinds share one row layout, so a recycled view may be refilled with either
            // kind.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_timer, parent, false);
            }
            if((position) < mTimer.size()) {
                initTimerItem(convertView, position);
            }else {
                initPeriodItem(convertView, position);
            }
            return convertView;
        }

        private void initPeriodItem(View convertView, int position) {
            PeriodInfo item = getRecyclerItem(position);
            TextView timeTxt = (TextView) convertView.findViewById(R.id.text1);
            TextView status = (TextView) convertView.findViewById(R.id.statu);
            TagGroup week = (TagGroup) convertView.findViewById(R.id.tag_group);
            CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // Pads each field to two digits: 7:05:09 shows as "07 : 05 : 09", and with a second of
            // 0 only hours and minutes show.
            String hourTmp = item.getHour() + "";
            if (item.getHour() < 10) {
                hourTmp = "0" + hourTmp;
            }
            String minuteTmp = item.getMinute() + "";
            if (item.getMinute() < 10) {
                minuteTmp = "0" + item.getMinute();
            }
            String secondTmp = item.getSecond() + "";
            if (item.getSecond() < 10) {
                secondTmp = "0" + item.getSecond();
            }
            if (item.getSecond() == 0) {
                timeTxt.setText(hourTmp + " : " + minuteTmp + "\t\t\t\t\t\t\t");
            } else {
                timeTxt.setText(hourTmp + " : " + minuteTmp + " : " + secondTmp);
            }
            // An even getOnOrOff value reads as open and an odd one as closed.
            status.setText(item.getOnOrOff() % 2 == 0 ? getString(R.string.hub_open) : getString(R.string.hub_close));
            boolean enable = 1 == item.getEnable() ? true : false;
            convertView.setEnabled(enable);
            mCheckBox.setChecked(enable);
            mCheckBox.setOnClickListener(changeEnableListener);
            // The tag carries this row's adapter position so the shared changeEnableListener knows
            // which item to toggle.
            mCheckBox.setTag(position);
            int[] weeks = item.getWeek();
            // Day tags are set only for a 7-entry array, and the group is disabled so it only
            // displays them.
            if(weeks != null && 7 == weeks.length) {
                List<String> tags = StringUtil.parseWeek(weeks);
                week.setTags(tags);
                week.checkTags(tags);
                week.setEnabled(false);
            }
        }

        private void initTimerItem(View convertView, int position) {
            final TimerInfo item = getTimerItem(position);
            TextView timeTxt = (TextView) convertView.findViewById(R.id.text1);
            TextView status = (TextView) convertView.findViewById(R.id.statu);
            TagGroup dayTag = (TagGroup) convertView.findViewById(R.id.tag_group);
            CheckBox mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            String hourTmp = item.getHour() + "";
            if (item.getHour() < 10) {
                hourTmp = "0" + hourTmp;
            }
            String minuteTmp = item.getMinute() + "";
            if (item.getMinute() < 10) {
                minuteTmp = "0" + item.getMinute();
            }
            String secondTmp = item.getSecond() + "";
            if (item.getSecond() < 10) {
                secondTmp = "0" + item.getSecond();
            }
            if (item.getSecond() == 0) {
                timeTxt.setText(hourTmp + " : " + minuteTmp);
            } else {
                timeTxt.setText(hourTmp + " : " + minuteTmp + " : " + secondTmp);
            }
            status.setText(item.getOnOrOff() % 2 == 0 ? getString(R.string.hub_open) : getString(R.string.hub_close));
            boolean enable = 1 == item.getEnable() ? true : false;
            convertView.setEnabled(enable);
            mCheckBox.setChecked(enable);
            mCheckBox.setOnClickListener(changeEnableListener);
            mCheckBox.setTag(position);
            // The day tag reads today, tomorrow, or the item's month and day joined with the month
            // and day strings.
            Calendar c = Calendar.getInstance();
            dayTag.setEnabled(false);
            int year = c.get(Calendar.YEAR);
            // Calendar months start at 0, so one is added before comparing with the item's month.
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Calendar is lenient by default, so day + 1 rolls over: on 31 December it gives 1
            // January of the next year, and the tomorrow check still holds at month and year ends.
            c.set(Calendar.DAY_OF_MONTH, day + 1);
            int nextYear = c.get(Calendar.YEAR);
            int nextMonth = c.get(Calendar.MONTH) + 1;
            int nextDay = c.get(Calendar.DAY_OF_MONTH);
            String timeTag = null;
            if (year == item.getYear() && month == item.getMonth() && day == item.getDay()) {
                timeTag = getString(R.string.today);
            } else if(nextYear == item.getYear() && nextMonth == item.getMonth() && nextDay == item.getDay()){
                timeTag = getString(R.string.tomorrow);
            } else {
                timeTag = item.getMonth() + getString(R.string.month) + item.getDay()
                        + getString(R.string.day);

            }
            dayTag.setTags(timeTag);
            dayTag.checkTags(timeTag);
        }

        /**
         * The flip is written into the shared TimerInfo before sending, so the request carries the
         * new state, and the command is rebuilt from getOnOrOff. On success the list redraws; on
         * failure the flip is undone in the model.
         */
        private void handleChangeTimerState(int position) {
            final TimerInfo info = getTimerItem(position);
            info.setEnable(info.getEnable() == 1 ? 0 : 1);
            byte[] cmd = StringUtil.parseStringToByte(PlugCommand.getTimerCommandByDescribe(info.getOnOrOff()));
            info.setCmd(cmd);
            UpdateTimerTask task = new UpdateTimerTask(mContext,mCurrPlug.getMac(),getString(R.string.task_setting));
            task.addDataCallback(new OnDataCallback<BasePlugResult>() {
                @Override public void onDataResult(BasePlugResult data) {
                    if (data.isOk()) {
                        showToast(getString(R.string.task_plug_timer_set_success,
                                info.getEnable() == 1 ? getString(R.string.hub_open) : getString(R.string.hub_close)));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        info.setEnable(info.getEnable() == 1 ? 0 : 1);
                        showToast(data.getMsg());
                    }
                }
            });
            task.doExecute(info);
        }

        private void handleChangeRecyclerState(int position) {
            final PeriodInfo info = getRecyclerItem(position);
            info.setEnable(info.getEnable() == 1 ? 0 : 1);
            byte[] cmd = StringUtil.parseStringToByte(PlugCommand.getTimerCommandByDescribe(info.getOnOrOff()));
            info.setCmd(cmd);
            // The list holds the days Monday-first (QueryAllTimerTaskByIndex); the plug takes them
            // Sunday-first, as RecyclerTimerActivity sends them.
            final int[] week = info.getWeek();
            // Example: Monday-first [1,0,0,0,0,0,1], Monday and Sunday, is sent as
            // [1,1,0,0,0,0,0].
            info.setWeek(new int[]{week[6], week[0], week[1], week[2], week[3], week[4], week[5]});
            UpdateCycleTimerTask task = new UpdateCycleTimerTask(mContext,mCurrPlug.getMac(),getString(R.string.task_setting));
            task.addDataCallback(new OnDataCallback<BasePlugResult>() {
                @Override public void onDataResult(BasePlugResult data) {
                    // The original Monday-first array goes back whatever the reply, so the list
                    // keeps reading days in its own order.
                    info.setWeek(week);
                    if (data.isOk()) {
                        showToast(getString(R.string.task_plug_timer_set_success,
                                info.getEnable() == 1 ? getString(R.string.hub_open) : getString(R.string.hub_close)));
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Only the enable flip is undone here; the new command set above stays on
                        // the item.
                        info.setEnable(info.getEnable() == 1 ? 0 : 1);
                        showToast(data.getMsg());
                    }
                }
            });
            task.doExecute(info);
        }

        private View.OnClickListener changeEnableListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The tag is the adapter position set when the row was filled; the range check
                // skips a tag that no longer fits after the lists shrank.
                int index = (int) v.getTag();
                if(index >= getCount() || index < 0) {
                    //nothing to do
                } else {
                    if(index < mTimer.size()){
                        handleChangeTimerState(index);
                    }else {
                        handleChangeRecyclerState(index);
                    }
                }
            }
        };
    }

    /**
     * When the name was edited, the launching intent comes back with RESULT_OK and a name with the
     * socket label "S" plus index + 1 in front. For index 0, "Pump" becomes "S1 : Pump", a name
     * whose first two characters already equal "S1" ignoring case is kept, and an empty name
     * becomes "S1". Without an edit no result is set.
     */
    @Override public void finish() {
        if (flag) {
            Intent mIntent = getIntent();
            if (null != mNameInput)
                name = mNameInput.getText().toString();
            if(!TextUtils.isEmpty(name)){
                if(name.length() >= 2){
                    if(!name.substring(0,2).equalsIgnoreCase("S"+ (currPlugHubIndex+1))){
                        name = "S"+ (currPlugHubIndex+1) + " : " + name;
                    }
                }else {
                    name = "S"+ (currPlugHubIndex+1) + " : " + name;
                }
            }else{
                name = "S"+ (currPlugHubIndex+1);
            }
            mIntent.putExtra("name", name);
            LogUtils.e("intent.data = " + mIntent.getStringExtra("name"));
            setResult(RESULT_OK, mIntent);
        }
        super.finish();
    }

    @Override protected void onDestroy() {
        BusHelper.getInstance().unregister(this);
        // A running query is cancelled so its callback does not refill the adapter of a closed
        // screen.
        if (null != timerTask && timerTask.isRunning()) {
            timerTask.cancel(true);
        }
        super.onDestroy();
    }

    /**
     * Any UpdateTimerEvent reloads both lists from the plug.
     */
    @Subscribe public void receiveNewTimerTask(UpdateTimerEvent event) {
        getCycleTimerTaskList();
    }

    /**
     * Closes the screen once the application no longer holds plug info.
     */
    @Subscribe public void receiveUpdatePlug(UpdatePlugInfoEvent event) {
        if(FishApplication.getInstance().getPlugInfo() == null){
            showToast(getString(R.string.activity_plug_outline));
            finish();
        }
    }
}
