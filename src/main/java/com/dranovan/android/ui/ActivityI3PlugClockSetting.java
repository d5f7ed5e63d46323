/*
 * Shows the timer clocks set on one hub of the current plug and lets the user add, edit, enable or
 * disable and delete them, and clear the hub's deferred time. initData loads the clock list into
 * realClocks and reads the deferred seconds; PlusClockAdapter draws realClocks, and the click
 * handlers index into the same list. The list has a fixed customization header at position 0 and a
 * deferred-time header at position 1, shown only while the deferred seconds are non-zero, so row
 * positions shift by the header count. Child screens are started with request codes, and
 * onActivityResult re-queries the device to refresh realClocks, deferredNumber and the headers.
 * Device commands are sent as hex strings, and each reply is judged by its trailing characters.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.model.plug.DefaultPlugDataResult;
import com.dranovan.android.model.plug.I8PlusClockRealBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.task.GetHubDeferredTask;
import com.dranovan.android.task.GetI8PlusClockNumberTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时设置列表界面
 */
public class ActivityI3PlugClockSetting extends BaseActivity {

    /**
     * Request codes for the child screens, used by onActivityResult to choose what to reload.
     * SET_DEFERRED and AQUARIUM_EXCLUSIVE reload whatever the result code is; UPDATE_CLOCKINFO and
     * ADD_CLOCKINFO reload only on RESULT_OK.
     */
    private static final int SET_DEFERRED = 100;
    private static final int UPDATE_CLOCKINFO = 101;
    private static final int ADD_CLOCKINFO = 102;
    private static final int AQUARIUM_EXCLUSIVE = 103;

    private static final String I8PLUSCLOCKREALBEANLIST = "realClocks";
    private SwipeRefreshLayout srlRefreshClock;
    private ListView lvAllClocks;
    /**
     * Taken from the application in initData. The refresh, delete and deferred handlers read its
     * MAC, so none of them may run before initData.
     */
    private PlugBean mPlugBean;
    private TextView tvHubName, tvDeferredNumber, tvPageLable;
    /**
     * Reused by onActivityResult and replaced by a new task on each SET_DEFERRED or
     * AQUARIUM_EXCLUSIVE result.
     */
    private GetHubDeferredTask getHubDeferredTask;
    private PlusClockAdapter mAdapter;
    private String name;
    /**
     * Day labels indexed by weekday bit. The lowest bit of a clock's weekday mask picks weeks[0]
     * and bit 6 picks weeks[6], so the array needs at least seven entries.
     */
    private String[] weeks = Config.WEEKS_1;
    /**
     * Rows of the list. A successful query with a non-null result replaces the whole list, and a
     * delete removes one entry in place. It stays null until the first query returns, and getCount
     * treats null as an empty list.
     */
    private List<I8PlusClockRealBean> realClocks;
    /**
     * Hub names for the plug's MAC, indexed by zero-based hub number. bindData looks them up by
     * the set bits of each clock's hub mask.
     */
    private List<String> hubNames;
    /**
     * Zero-based hub number. It is sent as a plain decimal string to the clock query, for example
     * "0". It is sent as "0" plus the one-based number to the deferred commands, so hub 0 becomes
     * "01". It is set only in onCreate.
     */
    private int currPlugHubIndex;
    /**
     * Deferred-time header. It is added as the second list header only while the deferred seconds
     * are non-zero, so the header count is 1 or 2.
     */
    private View headerClock;
    /**
     * Deferred seconds last read from the device, or zeroed after a successful clear. Both the
     * customization screen and the deferred screen receive it.
     */
    private int deferredNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hub index is set before the plug check so it has a value even on the early exit.
        currPlugHubIndex = 0;
        // Without a selected plug the screen shows a toast and closes. The return keeps
        // setContentView and the init calls from running, because initData reads the plug's MAC.
        if (FishApplication.getInstance().getPlugInfo() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        setContentView(R.layout.activity_timer_plus_list);
        // initView must run before initData, since the query callbacks started in initData use
        // mAdapter and the header views that initView creates.
        initActionBar();
        initView();
        initData();
    }

    /**
     * 初始化 ActionBar
     */
    private void initActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View customView = actionBar.getCustomView();
        TextView tvSettingAction = (TextView) customView.findViewById(R.id.actionbar_action);
        tvSettingAction.setText(getString(R.string.activity_clock_add));
        // Opens the editor with only the hub index and no clockInfo. The result comes back as
        // ADD_CLOCKINFO, which reloads the list only on RESULT_OK.
        tvSettingAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", currPlugHubIndex);
                startActivityForResult(ADD_CLOCKINFO, bundle, ActivityTimerPlusSetting2.class);
            }
        });

        // Back closes the screen without setting a result.
        customView.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        srlRefreshClock = (SwipeRefreshLayout) findViewById(R.id.srl_refresh_clock);
        srlRefreshClock.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-queries the clocks without a progress dialog (flag false),
                // because the swipe spinner already shows progress.
                GetI8PlusClockNumberTask getI8ClockNumberTask = new GetI8PlusClockNumberTask(ActivityI3PlugClockSetting.this, false);
                getI8ClockNumberTask.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {

                    @Override
                    public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> data) {
                        // The spinner is stopped first, so it ends on both success and failure.
                        // The adapter is notified in either case.
                        srlRefreshClock.setRefreshing(false);
                        if (data.getCode() == 0) {
                            List<I8PlusClockRealBean> realClockBeans = data.getResult();
                            // An empty result clears the list, so a clock deleted on the device
                            // leaves no old row after a refresh.
                            if (realClockBeans != null) {
                                // Only a non-null result replaces the list; a null result leaves
                                // the previous rows shown.
                                realClocks = realClockBeans;
                            }
                        } else {
                            showToast(getString(R.string.activity_clock_list_get_fail));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                // Arguments are the plug MAC and the hub index as a decimal string.
                getI8ClockNumberTask.doExecute(mPlugBean.getMac(), currPlugHubIndex + "");
            }
        });
        lvAllClocks = (ListView) findViewById(R.id.lv_al_clocks);
        tvHubName = (TextView) getLayoutInflater().inflate(R.layout.list_header_timer_hub_name, null).findViewById(R.id.tv_hub_name);
        View headerPlusCustomize = getLayoutInflater().inflate(R.layout.list_header_customization_timer, null);
        headerClock = getLayoutInflater().inflate(R.layout.list_header_deferred, null);
        tvDeferredNumber = (TextView) headerClock.findViewById(R.id.tv_deferred_number);
        // Only the customization header is added here, so it holds position 0. headerClock is
        // added later, after it, by the deferred query.
        lvAllClocks.addHeaderView(headerPlusCustomize);
        mAdapter = new PlusClockAdapter();
        lvAllClocks.setAdapter(mAdapter);
        lvAllClocks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putInt("index", currPlugHubIndex);
                // Headers take the first positions. With the deferred header shown, positions 0
                // and 1 are headers and position 2 is realClocks[0]. Without it, position 1 is
                // realClocks[0].
                int headerViewsCount = lvAllClocks.getHeaderViewsCount();
                if (position >= headerViewsCount) {
                    // Passing clockInfo makes the editor edit an existing clock. The result comes
                    // back as UPDATE_CLOCKINFO.
                    bundle.putParcelable("clockInfo", realClocks.get(position - headerViewsCount));
                    startActivityForResult(UPDATE_CLOCKINFO, bundle, ActivityTimerPlusSetting2.class);
                } else if (position == 0) {
                    // The customization screen gets the current deferred seconds. Its result
                    // reloads both the clocks and the deferred time.
                    bundle.putInt("deferred", deferredNumber);
                    startActivityForResult(AQUARIUM_EXCLUSIVE, bundle, ActivityCustomizationClock.class);
                } else if (headerViewsCount == 2 && position == 1) {
                    bundle.putInt("deferred", deferredNumber);
                    startActivityForResult(SET_DEFERRED, bundle, ActivityClockDeferred.class);
                }
            }
        });
        lvAllClocks.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                int headerViewsCount = lvAllClocks.getHeaderViewsCount();
                if (position >= headerViewsCount) {
                    // The row index is captured when the dialog opens and is read again when the
                    // user confirms.
                    final int mPosition = position - headerViewsCount;
                    DialogInterface.OnClickListener secondCancelListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener secondConfirmListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // What gets deleted depends on the clock type. An open-only clock
                            // deletes its open id, a close-only clock deletes its close id, and a
                            // normal clock deletes the open id and then the close id.
                            I8PlusClockRealBean clockRealBean = realClocks.get(mPosition);
                            int clockType = clockRealBean.getClockType();
                            if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {
                                String openId = clockRealBean.getOpenId();
                                LogUtils.d("删除 定时openId = " + openId);
                                // Every delete uses the same fixed command prefix with the id
                                // inserted and a fixed run of zero bytes after it; only the id
                                // differs.
                                String cmd = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
                                // The helper is called directly inside the dialog callback and its
                                // reply is read at once. Success needs code 0 and a reply ending
                                // in "FFFF", in any letter case. On failure no message is shown
                                // and the row stays.
                                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(cmd, mPlugBean.getMac());
                                if (passThroughBean.getCode() == 0) {
                                    String data = passThroughBean.getData();
                                    String dataResult = data.substring(data.length() - 4);
                                    if (dataResult.equalsIgnoreCase("FFFF")) {
                                        showToast(getString(R.string.activity_clock_delete_success));
                                        // Removing the row locally after a confirmed delete keeps
                                        // the list in step with the device without a new query.
                                        realClocks.remove(mPosition);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {
                                String closeId = clockRealBean.getCloseId();
                                LogUtils.d("删除 定时closeId = " + closeId);
                                String cmd = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
                                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(cmd, mPlugBean.getMac());
                                if (passThroughBean.getCode() == 0) {
                                    String data = passThroughBean.getData();
                                    String dataResult = data.substring(data.length() - 4);
                                    if (dataResult.equalsIgnoreCase("FFFF")) {
                                        showToast(getString(R.string.activity_clock_delete_success));
                                        realClocks.remove(mPosition);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            } else if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {
                                // A normal clock carries both an open id and a close id, and both
                                // must be deleted.
                                String openId = clockRealBean.getOpenId();
                                LogUtils.d("删除 定时openId = " + openId);
                                String cmd = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + openId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
                                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(cmd, mPlugBean.getMac());
                                if (passThroughBean.getCode() == 0) {
                                    String data = passThroughBean.getData();
                                    String dataResult = data.substring(data.length() - 4);
                                    if (dataResult.equalsIgnoreCase("FFFF")) {
                                        String closeId = clockRealBean.getCloseId();
                                        LogUtils.d("删除 定时closeId = " + closeId);
                                        String cmd2 = "A5 A5 5A 5A AA AA 02 0B 19 00 00 00 08" + closeId + "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
                                        // The close id is sent only after the open id's delete
                                        // succeeds. If the first succeeds and the second does not,
                                        // the row stays in the list.
                                        PassThroughBean passThroughBean2 = BLNetworkHelper.getInstance().passThrough(cmd2, mPlugBean.getMac());
                                        if (passThroughBean2.getCode() == 0) {
                                            String data2 = passThroughBean2.getData();
                                            String dataResult2 = data2.substring(data2.length() - 4);
                                            if (dataResult2.equalsIgnoreCase("FFFF")) {
                                                showToast(getString(R.string.activity_clock_delete_success));
                                                realClocks.remove(mPosition);
                                                mAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    };
                    NoticeDialogUtil.showNoticeDialog(ActivityI3PlugClockSetting.this, getString(R.string.notice_title_clock_delete), getString(R.string.notice_cancel), secondCancelListener,
                            getString(R.string.notice_ok), secondConfirmListener);
                } else if (position == 1 && headerViewsCount == 2) {
                    DialogInterface.OnClickListener secondCancelListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    };
                    DialogInterface.OnClickListener secondConfirmListener = new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The one-based hub number is padded to two digits, so hub index 0
                            // gives "01".
                            String hopeHubNum = "0" + (currPlugHubIndex + 1);
                            String cmd = "A5 A5 5A 5A AA AA 02 0B 04 00 00 00 0A" + hopeHubNum;
                            // This task shows a progress dialog (flag true) labelled with the
                            // setting text, and reports the reply through the callback.
                            PassThroughTask passThroughTask = new PassThroughTask(ActivityI3PlugClockSetting.this, true, getString(R.string.task_setting));
                            passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

                                @Override
                                public void onDataResult(PassThroughBean data) {
                                    // The clear fails if the code is non-zero, the reply is empty,
                                    // or the reply ends in "00". Any other reply counts as
                                    // success.
                                    if (data.getCode() != 0 || TextUtils.isEmpty(data.getData()) || data.getData().endsWith("00")) {
                                        showDebugToast("设置失败  data = " + data);
                                        showToast(getString(R.string.task_set_fail));
                                    } else {
                                        showToast(getString(R.string.task_set_success));
                                        // Zeroing the count and removing the header matches what
                                        // getDeferredClock does for a zero reading, so position 1
                                        // becomes a clock row again.
                                        deferredNumber = 0;
                                        lvAllClocks.removeHeaderView(headerClock);
                                    }
                                }
                            });
                            passThroughTask.doExecute(cmd);
                        }
                    };
                    NoticeDialogUtil.showNoticeDialog(ActivityI3PlugClockSetting.this, getString(R.string.notice_title_clock_deferred_delete), getString(R.string.notice_cancel), secondCancelListener,
                            getString(R.string.notice_ok), secondConfirmListener);
                }
                // Returning true for every position consumes the long press, so the short-click
                // handler does not also run.
                return true;
            }
        });

    }

    private void initData() {
        // Runs once from onCreate. It reads the plug and its hub names, then starts the clock
        // query (with a progress dialog, flag true) followed by the deferred query.
        mPlugBean = FishApplication.getInstance().getPlugInfo();
        hubNames = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
        LogUtils.d("hubNames = " + hubNames + "\n currPlugHubIndex = " + currPlugHubIndex);
        // The name is shown only when the stored names reach the current hub index; otherwise the
        // label keeps its layout text.
        if (hubNames != null && hubNames.size() > currPlugHubIndex) {
            tvHubName.setText(hubNames.get(currPlugHubIndex));
        }
        GetI8PlusClockNumberTask getI8ClockNumberTask = new GetI8PlusClockNumberTask(ActivityI3PlugClockSetting.this, true);
        getI8ClockNumberTask.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {
            @Override
            public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> result) {
                LogUtils.d("查询定时  result = " + result);
                // The same rule as refresh applies: only a successful, non-null result replaces
                // realClocks, and a failure shows a toast and keeps the old rows.
                if (result.getCode() == 0) {
                    List<I8PlusClockRealBean> realClockBeans = result.getResult();
                    if (realClockBeans != null) {
                        realClocks = realClockBeans;
                    }
                } else {
                    showToast(getString(R.string.task_plug_clocks_query_fail));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        getI8ClockNumberTask.doExecute(mPlugBean.getMac(), currPlugHubIndex + "");
        // The deferred query is started right after the clock query. Its callback adds or removes
        // headerClock, which shifts the clock rows' positions.
        getDeferredClock();
    }

    private void getDeferredClock() {
        GetHubDeferredTask getHubClockTask = new GetHubDeferredTask(ActivityI3PlugClockSetting.this);
        getHubClockTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

            @Override
            public void onDataResult(PassThroughBean data) {
                // A null reply or a non-zero code leaves deferredNumber and the headers as they
                // are.
                if (data != null && data.getCode() == 0) {
                    String ss = data.getData();
                    // The reply is checked first through a four-character slice that ends ten
                    // characters from the end. For hub index 0 it must read "0701"; any other
                    // value makes the reply ignored.
                    String res = ss.substring(ss.length() - 14, ss.length() - 10);
                    if (!res.equals("070" + (currPlugHubIndex + 1))) return;
                    // This one-character slice is the last character of the slice just matched,
                    // for example "1" for hub 0.
                    res = ss.substring(ss.length() - 11, ss.length() - 10);
                    if (res.equals((currPlugHubIndex + 1) + "")) {
                        // last 4 bytes are a little-endian hex number
                        ss = data.getData().substring(data.getData().length() - 8);
                        // The byte order of the last eight hex characters is reversed before
                        // parsing. For example, "2C010000" becomes "0000012C", which parses to 300
                        // seconds.
                        ss = ss.substring(6) + ss.substring(4, 6)
                                + ss.substring(2, 4) + ss.substring(0, 2);
                        deferredNumber = Integer.parseInt(ss, 16);
                        if (deferredNumber != 0) {
                            // Removing before adding keeps the header from being added twice. It
                            // also puts the header last among headers, which is position 1 after
                            // the customization header.
                            lvAllClocks.removeHeaderView(headerClock);
                            lvAllClocks.addHeaderView(headerClock);
                        } else {
                            lvAllClocks.removeHeaderView(headerClock);
                        }
                        // The seconds are shown through the n_second format resource.
                        tvDeferredNumber.setText(getString(R.string.n_second, deferredNumber));
                        mAdapter.notifyDataSetChanged();
                        LogUtils.e("deferredNumber = " + deferredNumber);
                    }
                    LogUtils.e("res = " + res);
                }
            }
        });
        getHubClockTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case SET_DEFERRED:
                // Re-reads the deferred seconds after the deferred screen closes, whatever its
                // result. Unlike getDeferredClock, this path checks only the single hub character.
                // It adds or removes the header based on the current header count, which also
                // prevents a second add.
                getHubDeferredTask = new GetHubDeferredTask(ActivityI3PlugClockSetting.this);
                getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

                    @Override
                    public void onDataResult(PassThroughBean data) {
                        if (data != null && data.getCode() == 0) {
                            String ss = data.getData();
                            String res = ss.substring(ss.length() - 11, ss.length() - 10);
                            if (res.equals((currPlugHubIndex + 1) + "")) {
                                ss = data.getData().substring(data.getData().length() - 8);
                                ss = ss.substring(6) + ss.substring(4, 6)
                                        + ss.substring(2, 4) + ss.substring(0, 2);
                                // The byte-reversed parse is the same as in getDeferredClock; for
                                // example, "3C000000" gives 60.
                                int i = Integer.parseInt(ss, 16);
                                if (i != 0 && lvAllClocks.getHeaderViewsCount() == 1) {
                                    lvAllClocks.addHeaderView(headerClock);
                                } else if (i == 0 && lvAllClocks.getHeaderViewsCount() == 2) {
                                    lvAllClocks.removeHeaderView(headerClock);
                                }
                                deferredNumber = i;
                                // This path appends a literal suffix to the number instead of
                                // using the n_second resource used by the other two readers.
                                tvDeferredNumber.setText(i + "秒");
                                LogUtils.d("i = " + i);
                            }
                            LogUtils.d("res = " + res);
                        }
                    }
                });
                getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
                break;

            case UPDATE_CLOCKINFO:
            case ADD_CLOCKINFO:
                // Only RESULT_OK reloads, so cancelling the editor leaves the list untouched.
                if (resultCode == RESULT_OK) {
                    GetI8PlusClockNumberTask getI8ClockNumberTask = new GetI8PlusClockNumberTask(ActivityI3PlugClockSetting.this, false);
                    getI8ClockNumberTask.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {

                        @Override
                        public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> data) {
                            if (data.getCode() == 0) {
                                List<I8PlusClockRealBean> realClockBeans = data.getResult();
                                if (realClockBeans != null) {
                                    realClocks = realClockBeans;
                                }
                            } else {
                                showToast(getString(R.string.task_plug_clocks_query_fail));
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                    getI8ClockNumberTask.doExecute(mPlugBean.getMac(), currPlugHubIndex + "");
                }
                break;
            case AQUARIUM_EXCLUSIVE:
                // The customization screen can affect both the clocks and the deferred time, so
                // both are reloaded whatever the result code. The clock query runs without a
                // dialog; the deferred query shows a progress dialog labelled with the setting
                // text.
                GetI8PlusClockNumberTask getI8ClockNumberTask = new GetI8PlusClockNumberTask(ActivityI3PlugClockSetting.this, false);
                getI8ClockNumberTask.addDataCallback(new OnDataCallback<DefaultPlugDataResult<List<I8PlusClockRealBean>>>() {

                    @Override
                    public void onDataResult(DefaultPlugDataResult<List<I8PlusClockRealBean>> data) {
                        if (data.getCode() == 0) {
                            List<I8PlusClockRealBean> realClockBeans = data.getResult();
                            if (realClockBeans != null) {
                                realClocks = realClockBeans;
                            }
                        } else {
                            showToast(getString(R.string.task_plug_clocks_query_fail));
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                });
                getI8ClockNumberTask.doExecute(mPlugBean.getMac(), currPlugHubIndex + "");
                getHubDeferredTask = new GetHubDeferredTask(ActivityI3PlugClockSetting.this);
                getHubDeferredTask.setProgressDialog(true, getString(R.string.task_setting));
                getHubDeferredTask.addDataCallback(new OnDataCallback<PassThroughBean>() {

                    @Override
                    public void onDataResult(PassThroughBean data) {
                        if (data != null && data.getCode() == 0) {
                            String ss = data.getData();
                            // The same one-character hub check and byte-reversed parse as the
                            // SET_DEFERRED branch; the header is added or removed based on the
                            // current header count.
                            String res = ss.substring(ss.length() - 11, ss.length() - 10);
                            if (res.equals((currPlugHubIndex + 1) + "")) {
                                ss = data.getData().substring(data.getData().length() - 8);
                                ss = ss.substring(6) + ss.substring(4, 6)
                                        + ss.substring(2, 4) + ss.substring(0, 2);
                                int i = Integer.parseInt(ss, 16);
                                if (i != 0 && lvAllClocks.getHeaderViewsCount() == 1) {
                                    lvAllClocks.addHeaderView(headerClock);
                                } else if (i == 0 && lvAllClocks.getHeaderViewsCount() == 2) {
                                    lvAllClocks.removeHeaderView(headerClock);
                                }
                                deferredNumber = i;
                                tvDeferredNumber.setText(getString(R.string.n_second, i));
                                LogUtils.d("i = " + i);
                            }
                            LogUtils.d("res = " + res);
                        }
                    }
                });
                getHubDeferredTask.doExecute("0" + (currPlugHubIndex + 1), mPlugBean.getMac());
                break;
            default:
                break;
        }
    }

    /**
     * Holds one row's child views and is stored as the row's tag, so findViewById runs only when a
     * row is first inflated, not each time a row is recycled.
     */
    class ViewHolder {
        RelativeLayout rlClock;
        CheckBox checkbox;
        LinearLayout llClockAction2;
        TextView tvClockActionTime1;
        TextView tvClockActionTime2;
        TextView tvCycleNumber;
        ImageView ivLink;
        TextView tvClockActionType;
    }

    /**
     * Rows are the realClocks entries in order. getItem and getItemId carry no data, so the click
     * handlers read realClocks by position instead.
     */
    class PlusClockAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the list draws only headers until the first query
            // returns.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ActivityI3PlugClockSetting.this).inflate(R.layout.clock_list_item, parent, false);
                viewHolder.rlClock = (RelativeLayout) convertView.findViewById(R.id.rl_clock);
                viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
                viewHolder.llClockAction2 = (LinearLayout) convertView.findViewById(R.id.ll_clock_action_2);
                viewHolder.tvClockActionTime1 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_1);
                viewHolder.tvClockActionTime2 = (TextView) convertView.findViewById(R.id.tv_clock_action_time_2);
                viewHolder.tvCycleNumber = (TextView) convertView.findViewById(R.id.tv_cycle_number);
                viewHolder.ivLink = (ImageView) convertView.findViewById(R.id.iv_link);
                viewHolder.tvClockActionType = (TextView) convertView.findViewById(R.id.tv_clock_action_type);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The bean is captured for the checkbox listener below, so the toggle acts on the
            // clock this row shows at bind time.
            final I8PlusClockRealBean bean = realClocks.get(position);
            final ViewHolder finalViewHolder1 = viewHolder;
            // The listener is replaced on every bind, so a recycled row never toggles the clock it
            // showed before.
            viewHolder.checkbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // currChecked says whether the clock is enabled now, meaning any value other
                    // than "00". The command sends the opposite flag: "00" to disable and "01" to
                    // enable.
                    final boolean currChecked = !bean.getEnabled().equals("00");
                    String enable = currChecked ? "00" : "01";

                    // The command carries the open id, then the close id, then the new flag, after
                    // a fixed prefix sent exactly as written.
                    String postFix = "A5A55A5AAAAA020BNNNN00000B" + bean.getOpenId() + bean.getCloseId() + enable;
                    PassThroughTask task = new PassThroughTask(ActivityI3PlugClockSetting.this, getString(R.string.task_do));
                    task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                        @Override
                        public void onDataResult(PassThroughBean data) {
                            LogUtils.d("开启/关闭定时  PassThroughBean = " + data);
                            if (data.getCode() == 0 && data.getData() != null) {
                                String data_feedBack = data.getData();
                                // Success is a reply whose last two characters are "aa" in any
                                // letter case. A null reply, a non-zero code, or any other ending
                                // counts as failure.
                                if (data_feedBack.substring(data_feedBack.length() - 2).equalsIgnoreCase("aa")) {
                                    showToast(getString(R.string.task_did_success));
                                    bean.setEnabled(currChecked ? "00" : "01");
                                    // A CheckBox flips its own state before this listener runs. So
                                    // on success the bean is updated and the box set to the new
                                    // state, and on failure the box is set back to currChecked.
                                    finalViewHolder1.checkbox.setChecked(!currChecked);
                                } else {
                                    showToast(getString(R.string.task_did_fail));
                                    finalViewHolder1.checkbox.setChecked(currChecked);
                                }
                            } else {
                                showToast(getString(R.string.task_did_fail));
                                finalViewHolder1.checkbox.setChecked(currChecked);
                            }
                        }
                    });
                    task.doExecute(postFix);
                }
            });
            bindData(viewHolder, position);
            return convertView;
        }

        /**
         * Fills one row from realClocks[position]. The hub mask sets the link icon, the clock type
         * sets the times and action label, the loop type sets the repeat text, and the enabled
         * flag sets the checkbox.
         */
        private void bindData(ViewHolder viewHolder, int position) {
            I8PlusClockRealBean i8ClockRealInfo = realClocks.get(position);
            String timer;
            int clockType = i8ClockRealInfo.getClockType();
            String type = i8ClockRealInfo.getLoopType();
            String h = i8ClockRealInfo.getHubs();
            String openTime = i8ClockRealInfo.getOpenHopeTime();
            String closeTime = i8ClockRealInfo.getCloseHopeTime();
            String cycle = i8ClockRealInfo.getCycle();
            String enabled = i8ClockRealInfo.getEnabled();

            List<String> mHubs = new ArrayList<String>();
            // hub bit mask as binary, one character per hub
            String hubBits = "0000000" + Integer.toBinaryString(Integer.parseInt(h, 16));
            // Keeping only the last six characters limits the mask to six hubs; any higher bits of
            // h are dropped.
            hubBits = hubBits.substring(hubBits.length() - 6);
            // The loop below needs a leading element before the bits (old Android's split("")
            // gave an empty one; Java 8's gives none), so a "0" is put first and ss has 7
            // entries. It walks from index 6 down to 0, and hubNames.get(6 - i) maps the last
            // character to hub 0. For "000101" that gives hubs 0 and 2. hubNames must hold an
            // entry for every set bit.
            String[] ss = ("0" + hubBits).split("");
            for (int i = ss.length - 1; i >= ss.length - 7; i--) {
                if (ss[i].equals("1")) {
                    mHubs.add(hubNames.get(6 - i));
                }
            }
            LogUtils.d("h = " + h + "\nhubs = " + mHubs);
            // The link icon appears only when the clock covers more than one hub.
            if (mHubs.size() > 1) {
                viewHolder.ivLink.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivLink.setVisibility(View.GONE);
            }
            // A normal clock shows the open and close times. Its date text is a single date when
            // open and close fall on the same day; otherwise it is both dates, each followed by
            // its action label.
            if (clockType == I8PlusClockRealBean.CLOCK_NORMAL) {
                String openDay = i8ClockRealInfo.getOpenHopeYear() + "-" + i8ClockRealInfo.getOpenHopeMonth() + "-" + i8ClockRealInfo.getOpenHopeDay();
                String closeDay = i8ClockRealInfo.getCloseHopeYear() + "-" + i8ClockRealInfo.getCloseHopeMonth() + "-" + i8ClockRealInfo.getCloseHopeDay();
                if (openDay.equals(closeDay)) {
                    timer = openDay;
                } else {
                    timer = openDay + getString(R.string.activity_clock_action_open) + closeDay + getString(R.string.activity_clock_action_close);
                }
                viewHolder.tvClockActionTime2.setVisibility(View.VISIBLE);
                viewHolder.tvClockActionType.setText(getString(R.string.activity_clock_describe_open_time));
                viewHolder.tvClockActionTime1.setText(openTime);
                viewHolder.tvClockActionTime2.setText(" - " + closeTime);
            } else if (clockType == I8PlusClockRealBean.CLOCK_OPEN) {
                timer = i8ClockRealInfo.getOpenHopeYear() + "-" + i8ClockRealInfo.getOpenHopeMonth() + "-" + i8ClockRealInfo.getOpenHopeDay();
                viewHolder.tvClockActionTime2.setVisibility(View.GONE);
                viewHolder.tvClockActionType.setText(getString(R.string.activity_clock_action_open));
                viewHolder.tvClockActionTime1.setText(openTime);
            } else if (clockType == I8PlusClockRealBean.CLOCK_CLOSE) {
                timer = i8ClockRealInfo.getCloseHopeYear() + "-" + i8ClockRealInfo.getCloseHopeMonth() + "-" + i8ClockRealInfo.getCloseHopeDay();
                viewHolder.tvClockActionTime2.setVisibility(View.GONE);
                viewHolder.tvClockActionType.setText(getString(R.string.activity_clock_action_close));
                viewHolder.tvClockActionTime1.setText(closeTime);
            } else {
                // Any other clock type leaves timer null and does not touch the time and label
                // views, so they keep whatever the recycled row last showed.
                timer = null;
            }

            // The loop type chooses the repeat text: "02" shows the date text built above, "07" a
            // list of weekdays, and "05" an hour count. Any other value leaves tvCycleNumber as
            // the recycled row had it.
            switch (type) {
                case "02":
                    viewHolder.tvCycleNumber.setText(timer);
                    break;

                case "07":
                    // The first two hex characters of cycle form the weekday mask. 127 (0x7F) has
                    // all seven bits set, so the fixed every-day label is used instead of listing
                    // the days.
                    int res = Integer.parseInt(cycle.substring(0, 2), 16);
                    String s;
                    String timerCycleNumber;
                    if (res == 127) {
                        s = "每天";
                    } else {
                        // The mask is padded to exactly 7 binary digits, and a leading "0" makes
                        // 8 entries, as above. The loop maps the last character to weeks[0] and
                        // the first to weeks[6]. For 0x05 that is "0000101", which gives weeks[0]
                        // and weeks[2].
                        cycle = "0000000" + Integer.toBinaryString(res);
                        cycle = cycle.substring(cycle.length() - 7);
                        String[] sss = ("0" + cycle).split("");
                        s = "";
                        for (int i = sss.length - 1; i >= sss.length - 8; i--) {
                            if (sss[i].equals("1")) {
                                s += weeks[7 - i] + "、";
                            }
                        }
                        // Drops the separator that follows the last day. An empty mask leaves the
                        // text empty.
                        if (s.endsWith("、")) {
                            s = s.substring(0, s.length() - 1);
                        }
                    }
                    timerCycleNumber = s;
                    viewHolder.tvCycleNumber.setText(timerCycleNumber);
                    break;
                case "05":
                    // cycle must hold at least eight hex characters, read with the byte order
                    // reversed. For example, "18000000" becomes "00000018", which is 24, shown
                    // through the hour-cycle format.
                    int mCycleNumber = Integer.parseInt(cycle.substring(6) + cycle.substring(4, 6)
                            + cycle.substring(2, 4) + cycle.substring(0, 2), 16);
                    viewHolder.tvCycleNumber.setText(getString(R.string.activity_clock_describe_hour_cycle, mCycleNumber));
                    break;
                default:
                    break;
            }

            // Only "01" checks the box, while the toggle listener treats any value other than "00"
            // as enabled.
            if (enabled.equals("01")) {
                viewHolder.checkbox.setChecked(true);
            } else {
                viewHolder.checkbox.setChecked(false);
            }
        }
    }
}
