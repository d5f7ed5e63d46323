/*
 * Shows the timer list for one outlet of a multi-outlet plug. Two header rows, the outlet name and
 * a customized timer row, sit above the timer rows. Clock records are fetched page by page with
 * pass-through commands to the device at the plug's MAC, parsed, and then filtered by a hex outlet
 * bitmask down to those covering currPlugHubIndex. The result is held in realClocks, which the
 * inner adapter reads on every bind. Row taps open editors or a rename dialog, long presses delete
 * timers on the device, and each row's checkbox sends an enable or disable command.
 */
package com.dranovan.android.ui.debug;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.plug.I8PlusClockBean;
import com.dranovan.android.model.plug.I8PlusClockHelper;
import com.dranovan.android.model.plug.I8PlusClockRealBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.task.GetHubDeferredTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.ActivityCustomizationClock;
import com.dranovan.android.ui.ActivityTimerPlusSetting2;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DebugPlusTimerList extends BaseActivity {

    /**
     * Request codes for startActivityForResult; onActivityResult reacts only to SET_DEFERRED, so
     * results for the others are ignored.
     */
    private static final int SET_DEFERRED = 100;
    private static final int UPDATE_CLOCKINFO = 101;
    private static final int ADD_CLOCKINFO = 102;
    private static final int SET_CUSTOMIZATIONCLOCK = 103;
    private SwipeRefreshLayout srlRefreshClock;
    private TextView tvPageLable;
    private ListView lvAllClocks;
    private TextView tvDeferredNumber;
    private TextView tvHubName;

    private List<String> hubNames;
    private PlusClockAdapter mAdapter;
    /**
     * Index into realClocks of the last tapped timer row, with the two header rows already
     * subtracted.
     */
    private int mPosition;
    private PlugBean mPlugBean;
    /**
     * Raw records gathered from every queried page; reused across loads and cleared first.
     */
    private List<I8PlusClockBean> clocks;
    /**
     * Helper-parsed clocks before outlet filtering; realClocks keeps only those whose bitmask
     * includes the current outlet.
     */
    private List<I8PlusClockRealBean> parsedClocks;
    private List<I8PlusClockRealBean> realClocks;
    /**
     * Weekday labels from Monday to Sunday; bindData maps weekly-cycle bits onto this array.
     */
    private String[] weeks = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final String I8PLUSCLOCKREALBEANLIST = "realClocks";
    /**
     * Zero-based outlet index used to pick the hub name, filter clocks, build the "S" name prefix
     * (index + 1) and query the deferred timer.
     */
    private int currPlugHubIndex;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initData, which uses it to pick the header's hub name.
        currPlugHubIndex = 1;
        setContentView(R.layout.activity_timer_plus_list);
        initActionBar();
        // initView runs before initData because initData writes into tvHubName, which initView
        // creates.
        initView();
        initData();

    }


    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        // The custom bar supplies the add action, a back button that finishes the activity, and
        // the page title ("timer").
        actionBar.setCustomView(R.layout.actionbar_textaction);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customView = actionBar.getCustomView();
        TextView tvAction = (TextView) customView.findViewById(R.id.actionbar_action);
        tvAction.setText("添加定时");
        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        View actionBack = customView.findViewById(R.id.actionbar_back);
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvPageLable = (TextView) customView.findViewById(R.id.actionbar_title);
        tvPageLable.setText("定时");
    }

    private void initView() {
        srlRefreshClock = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_clock);
        srlRefreshClock.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        lvAllClocks = (ListView) findViewById(R.id.lv_al_clocks);
        // The two headers take list positions 0 and 1, so adapter row n appears at list position n
        // + 2.
        View headerHubName = getLayoutInflater().inflate(R.layout.list_header_timer_hub_name, null);
        tvHubName = (TextView) headerHubName.findViewById(R.id.tv_hub_name);
        View headerCustomization = getLayoutInflater().inflate(R.layout.list_header_customization_timer, null);
        lvAllClocks.addHeaderView(headerHubName);
        lvAllClocks.addHeaderView(headerCustomization);

        // realClocks is null until a load fills it; getCount then reports 0, so the list shows
        // only the headers.
        mAdapter = new PlusClockAdapter();
        lvAllClocks.setAdapter(mAdapter);

        // Positions include headers: 0 opens the rename dialog, 1 opens the customization screen,
        // and anything else is a timer row. Example: position 2 maps to realClocks index 0.
        lvAllClocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // Both editors receive the outlet index so they act on the same outlet this list
                // shows.
                bundle.putInt("index",currPlugHubIndex);
                if (position == 1) {
                    startActivityForResult(SET_CUSTOMIZATIONCLOCK,bundle,ActivityCustomizationClock.class);
                } else if (position == 0) {
                    showNameChangeNotifation();

                } else {
                    mPosition = position - 2;

                    // The chosen clock travels to the editor as a Parcelable under "clockInfo".
                    bundle.putParcelable("clockInfo", realClocks.get(mPosition));
                    startActivityForResult(UPDATE_CLOCKINFO, bundle, ActivityTimerPlusSetting2.class);
                }
            }
        });


        lvAllClocks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Positions 2 and up are timer rows, and 1 is the delayed-timer header. Position 0
                // opens no dialog but still consumes the press by returning true.
                if (position >= 2) {
                    // This final local shadows the field, so the confirm listener captures the
                    // index of the row that was long-pressed.
                    final int mPosition = position - 2;
                    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            I8PlusClockRealBean clock = realClocks.get(mPosition);
                            // Open-only and close-only timers carry one id each; a normal timer
                            // has both and needs two delete commands.
                            int clockType = clock.getClockType();
                            if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {
                                String openId = clock.getOpenId();
                                LogUtils.d("删除 定时openId = " + openId);
                                // The id is spliced into a fixed command frame; passThrough
                                // returns its reply directly, so the call runs inside the dialog's
                                // click handler.
                                PassThroughBean data = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                                // A delete counts only when the code is 0 and the reply ends in
                                // "FFFF" in any case; otherwise there is no toast and the row
                                // stays.
                                if (data.getCode() == 0 && data.getData().substring(data.getData().length() - 4).equalsIgnoreCase("FFFF")) {
                                     showToast("删除成功");
                                    realClocks.remove(mPosition);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {
                                String closeId = clock.getCloseId();
                                LogUtils.d("删除 定时closeId = " + closeId);
                                PassThroughBean data2 = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                                if (data2.getCode() == 0 && data2.getData().substring(data2.getData().length() - 4).equalsIgnoreCase("FFFF")) {
                                    showToast("删除成功");
                                    realClocks.remove(mPosition);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {
                                String openId = clock.getOpenId();
                                LogUtils.d("删除 定时openId = " + openId);
                                PassThroughBean data2 = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                                // The close id is sent only after the open id's delete is
                                // confirmed, and the row is removed only when both replies
                                // succeed.
                                if (data2.getCode() == 0 && data2.getData().substring(data2.getData().length() - 4).equalsIgnoreCase("FFFF")) {
                                    String closeId2 = clock.getCloseId();
                                    LogUtils.d("删除 定时closeId = " + closeId2);
                                    PassThroughBean data3 = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId2 + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00", mPlugBean.getMac());
                                    if (data3.getCode() == 0 && data3.getData().substring(data3.getData().length() - 4).equalsIgnoreCase("FFFF")) {
                                        showToast("删除成功");
                                        realClocks.remove(mPosition);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }
                    };
                    // Asks "Delete timer?" with cancel and confirm; only confirm sends commands.
                    NoticeDialogUtil.showNoticeDialog(DebugPlusTimerList.this, "是否删除定时？", "取消", cancelClickListener, "确定", confirmClickListener);
                }else if (position==1){
                    DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    };
                    NoticeDialogUtil.showNoticeDialog(DebugPlusTimerList.this, "是否删除延时定时？", "取消", cancelClickListener, "确定", confirmClickListener);
                }
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
    }

    private void initData() {
        // The plug comes from the application object; its MAC keys both the hub-name query and
        // every device command.
        mPlugBean = FishApplication.getInstance().getPlugInfo();
        hubNames = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
        LogUtils.d("hubNames = " + hubNames + "\n currPlugHubIndex = " + currPlugHubIndex);
        // The header is set only when the list has an entry at currPlugHubIndex; with index 1 it
        // needs at least two names.
        if (hubNames != null && hubNames.size() > currPlugHubIndex) {
            tvHubName.setText(hubNames.get(currPlugHubIndex));
        }
    }

    /**
     * Fetches clockSum records in pages. The page count is clockSum / 10 + 1, so 0 gives one page,
     * 25 gives three, and 20 also gives three.
     */
    private void getClockList(int clockSum) {

        if (clocks == null) {
            clocks = new ArrayList<>();

        } else {
            clocks.clear();
        }
        for (int j = 1; j <= (clockSum / 10) + 1; j++) {
            String queryCode;
            // Pages 1 to 9 send "01" to "09"; every page from 10 upward sends "0A".
            if (j < 10) {
                queryCode = "0" + j;
            } else {
                queryCode = "0A";
            }
            PassThroughBean passThroughData = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 01 0B 02 00 00 00 06" + queryCode, mPlugBean.getMac());
            LogUtils.d((clockSum / 10) + "passThroughData = " + passThroughData);
            // A failed page shows a toast and returns at once. realClocks and the adapter keep
            // their old contents, and clocks keeps the pages read so far.
            if (passThroughData.getCode() == 0) {

                clocks.addAll(I8PlusClockHelper.parseData(passThroughData.getData()));
                LogUtils.d("第" + j + "次解析" + "，clocks = " + clocks);

            } else {
                showToast("定时列表获取失败");
                return;
            }
        }

        parsedClocks = I8PlusClockHelper.parseClockList(clocks);
        LogUtils.d(parsedClocks.toString());

        // A fresh list is built on each load; the adapter reads the field, so it picks up the new
        // one after notify.
        realClocks = new ArrayList<>();
        for (int i = 0; i < parsedClocks.size(); i++) {
            String h = parsedClocks.get(i).getHubs();
            // The hex mask is widened to at least six binary digits and the last six kept.
            // Example: "05" gives 5, then "101", then "000101". Outlet k's bit sits at string
            // index 5 - k, so the rightmost character is outlet 0. A value that is not hex throws
            // NumberFormatException.
            int hubMask = Integer.parseInt(h, 16);
            String hubBits = Integer.toBinaryString(hubMask);
            hubBits = "0000000" + hubBits;
            String v = hubBits.substring(hubBits.length() - 6);
            // For index 1, curr is 4. In "000101" the character at 4 is '0', so that clock is
            // skipped for outlet 1.
            int curr = 5 - currPlugHubIndex;
            // Only logged; it does not affect filtering.
            String numberCode = v.substring(curr);
            LogUtils.d("v = " + v + "\ncurr = " + curr + "\nnumber = " + numberCode + "\ni = " + i + "a.size() = " + parsedClocks.size());
            // For a nonzero index, substring(curr, 6 - index) is exactly the one character at
            // curr, because 6 - index equals curr + 1.
            if (currPlugHubIndex != 0 && v.substring(curr, 6 - currPlugHubIndex).equals("1")) {
                LogUtils.e("add  bean = " + parsedClocks.get(i));
                realClocks.add(parsedClocks.get(i));
            }
            // For outlet 0 the last character is tested. With "000101" it is '1', so the clock is
            // kept.
            if (currPlugHubIndex == 0 && v.substring(5 - currPlugHubIndex).equals("1")) {
                LogUtils.e("add  bean = " + parsedClocks.get(i));
                realClocks.add(parsedClocks.get(i));
            }
        }
        LogUtils.d(realClocks.toString());
        // Must follow the assignment of realClocks so the list redraws from the filtered data.
        mAdapter.notifyDataSetChanged();

    }
    /**
     * Edits the outlet name shown in the first header, prefilled with its current text.
     */
    private void showNameChangeNotifation() {
        //获取dialog布局文件
        View layout = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        final TextView msg = (TextView) layout.findViewById(R.id.tv_msg);
        final EditText et = (EditText) layout.findViewById(R.id.et);
        et.setText(tvHubName.getText());
        msg.setText("插孔名称:");
        et.setHint("请输入插孔名称");

        DialogInterface.OnClickListener cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener confirmClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Names get an "S" + (index + 1) prefix. With index 1: empty input becomes "S2";
                // "A" becomes "S2 : A"; "s2 lamp" is kept because its first two characters match
                // "S2" ignoring case; "Lamp" becomes "S2 : Lamp".
                name = et.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    if (name.length() >= 2) {
                        if (!name.substring(0, 2).equalsIgnoreCase("S" + (currPlugHubIndex + 1))) {
                            name = "S" + (currPlugHubIndex + 1) + " : " + name;
                        }
                    } else {
                        name = "S" + (currPlugHubIndex + 1) + " : " + name;
                    }

                } else {
                    name = "S" + (currPlugHubIndex + 1);
                }
                // The new name is placed on this activity's own launch intent and returned as
                // RESULT_OK when the activity finishes. The method itself only updates the header
                // and does not write to the hub-name store.
                Intent intent = getIntent();
                intent.putExtra("name", name);
                setResult(RESULT_OK, intent);
                tvHubName.setText(name);
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(DebugPlusTimerList.this);
        builder.setView(layout);

        builder.setNegativeButton("取消", cancelClickListener);
        builder.setPositiveButton("确定", confirmClickListener);
        builder.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for SET_DEFERRED whatever resultCode is, re-reading the outlet's delay from the
        // device.
        if(requestCode==SET_DEFERRED){
            GetHubDeferredTask getHubDeferredTask = new GetHubDeferredTask(this);
            getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
                @Override
                public void onDataResult(PassThroughBean data) {
                    // A null reply or a nonzero code leaves the delay text unchanged.
                    if(data!=null&&data.getCode()==0){
                        // A single character 11 from the end must equal the outlet number (index +
                        // 1, e.g. "2") before the count is used.
                        String res = data.getData().substring(data.getData().length() - 11, data.getData().length() - 10);
                        if(res.equals(currPlugHubIndex+1+"")){
                            String timeCount = data.getData().substring(data.getData().length() - 8);
                            // The last eight hex characters are a little-endian 32-bit count, so
                            // their byte pairs are reversed. Example: "3C000000" becomes
                            // "0000003C", which is 60, shown as "60秒" (seconds). parseInt accepts
                            // at most 7FFFFFFF.
                            String lastStr = timeCount.substring(6)+timeCount.substring(4,6)+timeCount.substring(2,4)+timeCount.substring(0,2);
                            int i = Integer.parseInt(lastStr, 16 );
                            tvDeferredNumber.setText(i+"秒");
                            LogUtils.d("i = "+i);
                        }
                        LogUtils.d("res = "+res);

                    }
                }

            });
            // The outlet is sent as "0" plus its one-based number, e.g. "02", along with the plug
            // MAC.
            getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
        }
    }

    /**
     * Caches a row's child views on the row via setTag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvClockActionTime1;
        TextView tvClockActionTime2;
        CheckBox checkBox;
        TextView tvCycleNumber;
        LinearLayout llClockAction2;
        RelativeLayout rlClock;
        ImageView ivLink;
        TextView tvClockActionType;
    }

    /**
     * Rows come straight from realClocks. getItem returns null and getItemId returns 0, so the
     * click handlers work from positions only.
     */
    class PlusClockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return realClocks == null ? 0 : realClocks.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DebugPlusTimerList.this).inflate(R.layout.clock_list_item, parent, false);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                holder.rlClock = (RelativeLayout) convertView.findViewById(R.id.rl_clock);
                holder.llClockAction2 = (LinearLayout) convertView.findViewById(R.id.ll_clock_action_2);
                holder.tvClockActionTime1 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_1);
                holder.tvClockActionTime2 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_2);
                holder.tvCycleNumber = (TextView) convertView.findViewById(R.id.tv_cycle_number);
                holder.ivLink = (ImageView) convertView.findViewById(R.id.iv_link);
                holder.tvClockActionType = (TextView) convertView.findViewById(R.id.tv_clock_action_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ViewHolder viewHolder = holder;
            final I8PlusClockRealBean bean = realClocks.get(position);
            // The listener is reattached on every bind because a recycled row may now show a
            // different bean, which the listener captures as final.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box's state after the click picks the suffix: checked sends "00",
                    // unchecked sends "01". The open and close ids go before it.
                    String s = viewHolder.checkBox.isChecked() ? "00" : "01";
                    String data = "A5A55A5AAAAA020BNNNN00000B" + bean.getOpenId() + bean.getCloseId() + s;
                    // The command runs through a task built with an in-progress label, and its
                    // result comes back in the callback below.
                    PassThroughTask passThroughTask = new PassThroughTask(DebugPlusTimerList.this, "操作中");
                    passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
                        @Override
                        public void onDataResult(PassThroughBean data) {
                            LogUtils.d("开启/关闭定时  PassThroughBean = " + data);
                            // A reply ending in "aa" means success. The checkbox is reverted when
                            // the transfer itself fails. A reply with any other ending shows
                            // a failure toast and also reverts the box.
                            if (data.getCode() == 0 && data.getData() != null) {
                                String s = data.getData().substring(data.getData().length() - 2);
                                if (s.equalsIgnoreCase("aa")) {
                                    showToast("操作成功");
                                } else {
                                    showToast("操作失败");
                                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                                }
                            } else {
                                showToast("操作失败");
                                viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                            }
                        }
                    });
                    passThroughTask.doExecute(data);
                }
            });

            // Binding runs after the listener is set; setChecked in bindData changes the box
            // without invoking its OnClickListener, so no command is sent.
            bindData(holder, position);
            return convertView;
        }

        private void bindData(final ViewHolder viewHolder, int position) {

            // Visibility is reset because a recycled row may carry an older state.
            viewHolder.checkBox.setVisibility(View.VISIBLE);//显示checkbox

            I8PlusClockRealBean bean = realClocks.get(position);
            int clockType = bean.getClockType();
            String loopType = bean.getLoopType();
            String hubs = bean.getHubs();
            String openHopeTime = bean.getOpenHopeTime();
            String closeHopeTime = bean.getCloseHopeTime();
            String cycle = bean.getCycle();
            String enabled = bean.getEnabled();

            List<String> hubsNumber = new ArrayList<>();

            // Uses the same six-bit decoding as getClockList. Scanning from the right adds names
            // in outlet order: with "000101", i = 5 adds name 0 and i = 3 adds name 2. hubNames
            // must be non-null and hold an entry for each set bit.
            int hubMask = Integer.parseInt(hubs, 16);
            String hubBits = Integer.toBinaryString(hubMask);
            hubBits = "0000000" + hubBits;
            String v = hubBits.substring(hubBits.length() - 6);
            for (int i = v.length() - 1; i >= 0; i--) {
                if (v.charAt(i) == '1') {
                    hubsNumber.add(hubNames.get(5 - i));

                }
            }
            LogUtils.d("h = " + hubs + "\nhubs = " + hubsNumber);
            // The link icon marks a timer shared by more than one outlet.
            if (hubsNumber.size() > 1) {
                viewHolder.ivLink.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivLink.setVisibility(View.GONE);
            }
            // Stays null when the clock type matches none of the three cases, and loop type "02"
            // would then show null.
            String time = null;
            if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {
                viewHolder.tvClockActionTime2.setVisibility(View.VISIBLE);
                viewHolder.tvClockActionType.setText("开启时间段\t");
                String openTime = bean.getOpenHopeYear() + "-" + bean.getOpenHopeMonth() + "-" + bean.getOpenHopeDay();
                String closeTime = bean.getCloseHopeYear() + "-" + bean.getCloseHopeMonth() + "-" + bean.getCloseHopeDay();
                // A normal timer whose open and close dates differ shows both dates with 开 and 关
                // (open and close) markers; matching dates show once.
                if (!openTime.equals(closeTime)) {
                    time = openTime + " 开 " + closeTime + " 关 ";
                } else {
                    time = openTime;
                }
                viewHolder.tvClockActionTime1.setText(openHopeTime);
                viewHolder.tvClockActionTime2.setText(" - " + closeHopeTime);


            } else if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {
                time = bean.getOpenHopeYear() + "-" + bean.getOpenHopeMonth() + "-" + bean.getOpenHopeDay();
                viewHolder.tvClockActionTime2.setVisibility(View.GONE);
                viewHolder.tvClockActionType.setText("开启\t");
                viewHolder.tvClockActionTime1.setText(openHopeTime);
            } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {
                time = bean.getCloseHopeYear() + "-" + bean.getCloseHopeMonth() + "-" + bean.getCloseHopeDay();
                viewHolder.tvClockActionTime2.setVisibility(View.GONE);
                viewHolder.tvClockActionType.setText("关闭\t");
                viewHolder.tvClockActionTime1.setText(closeHopeTime);
            }

            // Loop types other than "02", "07" and "05" leave the cycle text as the recycled row
            // had it.
            switch (loopType) {
                case "02"://指定日期
                    viewHolder.tvCycleNumber.setText(time);
                    break;

                case "07"://在每周设定的日期循环执行
                    // The hex cycle becomes seven bits, and character i maps to weeks[6 - i], so
                    // the rightmost bit is Monday. Example: "05" gives "0000101", then 周一 and 周三,
                    // joined as "周一、周三" (Monday, Wednesday).
                    String weekBits = "0000000" + Integer.toBinaryString(Integer.parseInt(cycle, 16));
                    String whichWeek = weekBits.substring(weekBits.length() - 7);
                    String weekText = "";
                    for (int i = whichWeek.length() - 1; i >= 0; i--) {
                        if (whichWeek.charAt(i) == '1') {
                            weekText = weekText + weeks[6 - i] + "、";
                        }
                    }
                    // Strips the trailing separator; if no day bit is set the text stays empty.
                    if (weekText.endsWith("、")) {
                        weekText = weekText.substring(0, weekText.length() - 1);
                    }

                    viewHolder.tvCycleNumber.setText(weekText);
                    break;
                case "05"://按照设定小时循环
                    // The cycle string is shown unparsed, so "03" reads "每03小时循环一次" (every 03
                    // hours).
                    viewHolder.tvCycleNumber.setText("每" + cycle + "小时循环一次");
                    break;
            }

            // Only "01" checks the box; any other value unchecks it.
            if (enabled.equals("01")) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }


        }
    }
}
