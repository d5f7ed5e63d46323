/*
 * Drives the detail screen for one multi-socket power strip: it takes the plug that the
 * application's refresh runnable currently holds, shows its power readings and six socket
 * switches, and lets the user switch one socket or all of them, open a socket's timer screen, and
 * get firmware update notices. onCreate checks that plug and then runs initView (layout and action
 * bar, which supplies the title view) before initData (socket names, refreshUi, version check), so
 * the title view exists before refreshUi writes to it. refreshUi tags every socket button with its
 * index and state and then reloads the timer labels. Otto bus events refresh the readings, the
 * title and the timers. The two switch tasks send a pair of command strings through
 * BLNetworkHelper and, on success, update the buttons, mPlugBean's socket status list and the
 * application-level plug info.
 */
package com.dranovan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.AgantWebActivity;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.event.ClearStatisSuccessEvent;
import com.dranovan.android.event.DeviceNameChangedEvent;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.event.UpdateTimerEvent;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.PlugHubNameHelper;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.CheckDeviceVersionTask;
import com.dranovan.android.task.GetLastestBinFileMsgTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.PlugHubNameTask;
import com.dranovan.android.task.PlugHubNameUpdataTask;
import com.dranovan.android.task.QueryNextTimerTask;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.PlugUpdateNoticeUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 单控页面
 */
public class ActivityPlug extends BaseActivity {
    /**
     * Title view inside the custom action bar; initActionBar assigns it, and refreshUi and
     * recevieNameChanged write the plug name into it.
     */
    TextView tvPageLable;


    /**
     * Readings from PlugDataInfo: current, monthly and total power, written as given by refreshUi;
     * receiveClearStatis rewrites the last two.
     */
    TextView mCurrPowerTv;
    TextView mMonthPowerTv;
    TextView mTotalPowerTv;
    /**
     * Both lists are indexed by socket number 0 to 5, and every loop here reads exactly six
     * entries from each. Button i carries its index and on/off state as tags, and timer label i
     * carries its index for the timer-screen click.
     */
    List<ImageButton> mPlugButtons;
    List<TextView> mTimerTextViews;

    /**
     * 开关全部插孔
     */
    ImageButton mPlugAllCtrl;

    /**
     * mPlugStateBean is the refresh runnable's current bean and mPlugBean is the plug inside it.
     * The switch tasks, the timer query and the name uploads all read the MAC address, type and
     * data info from mPlugBean.
     */
    private PlugStateBean mPlugStateBean;
    private PlugBean mPlugBean;
    /**
     * Taken from the last entry of the socket-name reply in initData and passed as "id" to the
     * timer screens; it stays 0 until that reply succeeds.
     */
    private int masterId;//插线板的ID
    private static final int SEARCH_PLUG = 0;

    /**
     * Request codes for the two timer screens; onActivityResult uses them to tell the screens
     * apart, and both lead to a socket-name upload.
     */
    private final int TO_TIMER_PAGE = 200;
    private final int TO_TIMER_PLUS_PAGE = 201;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the null check, so an early finish still reaches onDestroy, which
        // unregisters.
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Without a current bean or plug there is nothing to show, so the screen closes at once
        // and initView and initData never run.
        if (mPlugStateBean == null || mPlugStateBean.getPlugBean() == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Only switchTask is cancelled here; the bus is dropped first so no event arrives while
        // teardown is under way.
        BusHelper.getInstance().unregister(this);
        PlugHubOnOrCloseTask.cancle(switchTask);
        super.onDestroy();
    }

    private void initView() {
        setContentView(R.layout.activity_plug);
        // Must run before initActionBar and initData, because those read views from the layout
        // that has just been set.
        ButterKnife.bind(this);

        initActionBar();
    }

    private void initData() {
        // Reads the current bean again, even though onCreate has just read it.
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        mPlugBean = mPlugStateBean.getPlugBean();
        LogUtils.d("ActivityPlug PlugBean =" + mPlugBean);
        if (mPlugBean == null) {
            showToast("数据错误");
            finish();
            return;
        }

        // Fetches the socket names. On success, entries 0 to n-2 are stored locally under this
        // plug's MAC address by index, and the last entry is the strip's ID. For example, the
        // reply [n0..n5, "17"] stores six names and sets masterId to 17.
        PlugHubNameTask hubNameTask = new PlugHubNameTask(this);
        hubNameTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<ArrayList<String>>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<ArrayList<String>> mData) {

                // The reply code counts as success only when it ends in "000"; any other code
                // shows the server message in a toast, and the cached names stay as they were.
                if (!mData.getCode().endsWith("000")) {
                    showToast(getString(R.string.task_plug_hubs_name_get, mData.getMsg()));
                } else {
                    ArrayList<String> data = mData.getResult();
                    // 最后一项为插线板的ID，其余为各插孔名称
                    masterId = Integer.parseInt(data.get(data.size() - 1));
                    for (int i = 0; i < data.size() - 1; i++) {
                        PlugHubNameHelper.updateHubName(getContentResolver(), mPlugBean.getMac(), i, data.get(i));
                    }
                    LogUtils.e("data = " + data);
                }
            }
        });
        // The cached row for this MAC address supplies the net ID that the server calls need.
        // allplugs is only logged.
        PlugBean plugBean = PlugCacheHelper.query(getContentResolver(), mPlugBean.getMac());
        List<PlugBean> allplugs = PlugCacheHelper.queryAllPlug(getContentResolver());
        LogUtils.d(plugBean.toString() + "\n" + allplugs.toString());
        hubNameTask.doExecute(plugBean.getNet_id());

        // Readings and switches are drawn now only if data info is already present; otherwise
        // refreshPlugInfo draws them when an UpdatePlugInfoEvent brings data.
        if (mPlugBean.getDataInfo() != null) {
            refreshUi();
        }

        getPlugVersionInfo();
    }

    /**
     * Kept so that receiveUpdateTimer starts a new query only when none is running; overlapping
     * calls are dropped, not queued.
     */
    private QueryNextTimerTask queryNextTimerTask;

    /**
     * Runs two tasks in a chain. The first asks the device for its firmware version by MAC
     * address. The second sends getVersionHead()+version to fetch the newest firmware record. With
     * a "CM0000" code (any case), PlugUpdateNoticeUtil first records whether a notice may show.
     * Unless FishApplication.isNotShowUpPlugNotic is set, a dialog then appears whenever the
     * newest version differs from the device's.
     */
    private void getPlugVersionInfo() {
        CheckDeviceVersionTask checkDeviceVersionTask = new CheckDeviceVersionTask(ActivityPlug.this);
        checkDeviceVersionTask.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(final String version) {
                // A null version ends the chain, so no firmware lookup is made.
                if (version != null) {
                    final String deviceVersionCMD = getVersionHead() + version;
                    GetLastestBinFileMsgTask getLastestBinFileMsgTask = new GetLastestBinFileMsgTask(ActivityPlug.this);
                    getLastestBinFileMsgTask.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean data) {
                            LogUtils.e("deviceVersionCMD = " + deviceVersionCMD + "\nHardwareBean = " + data);
                            if (data == null) return;
                            if (data.getCode().equalsIgnoreCase("CM0000")) {
                                String latestVersion = data.getVersion();
                                PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext()
                                        , mPlugStateBean.getState(), latestVersion, data.getImportant(), data.getAlert());
                                if (FishApplication.isNotShowUpPlugNotic) {
                                    return;
                                }
                                if (!latestVersion.equals(version)) {
                                    PlugUpdateNoticeUtil.showUpdataNotice(ActivityPlug.this, version, data, mPlugBean, data.getDescription());
                                }
                            }
                        }
                    });
                    getLastestBinFileMsgTask.doExecute(deviceVersionCMD);

                }
            }
        });

        checkDeviceVersionTask.doExecute(mPlugBean.getMac());
    }

    private String getVersionHead() {
        String deviceType = mPlugBean.getType();
        String s = "";
        switch (deviceType) {
            case Types.PLUG_TYPE_I8:
                s = "socketi8v1@";
                break;
            case Types.PLUG_TYPE_I8S:
                s = "socketi8v2@";
                break;
            case Types.PLUG_TYPE_I8PLUS:
                s = "socketi8plus@";
                break;
            case Types.PLUG_TYPE_I3:
                s = "socketi3@";
                break;
            case "20307":
                s = "gateway@";
                break;
            default:
                break;
        }
        return s;
    }

    /**
     * Copies the fresh data info from the application-level plug into mPlugBean and redraws.
     * receiveUpdatePlug also handles this same event.
     */
    @Subscribe
    public void refreshPlugInfo(UpdatePlugInfoEvent event) {
        PlugBean bean = FishApplication.getInstance().getPlugInfo();
        if (mPlugBean == null || bean == null || bean.getDataInfo() == null) {
            return;
        }
        mPlugBean.setDataInfo(bean.getDataInfo());
        refreshUi();
    }

    @Subscribe
    public void recevieNameChanged(DeviceNameChangedEvent event) {
        if (mPlugBean == null) {
            return;
        }
        // Shows the name that mPlugBean already holds; the event itself carries nothing that is
        // read here.
        tvPageLable.setText(mPlugBean.getName());
    }

    /**
     * Redraws the month and total readings from the data info that mPlugBean already holds;
     * nothing is fetched again.
     */
    @Subscribe
    public void receiveClearStatis(ClearStatisSuccessEvent event) {
        if (mPlugBean == null) return;
        if (mPlugBean.getDataInfo() == null) return;
        PlugBean.PlugDataInfo dataInfo = mPlugBean.getDataInfo();
        mMonthPowerTv.setText(dataInfo.getMonthPowerValue());
        mTotalPowerTv.setText(dataInfo.getTotalPowerValue());
    }


    /**
     * Also called directly with null from refreshUi and onActivityResult, since the event argument
     * is never read. Each label shows the socket name alone, or the name plus its next timer time
     * on a second line, with the label marked selected.
     */
    @Subscribe
    public void receiveUpdateTimer(UpdateTimerEvent event) {
        if (queryNextTimerTask == null || !queryNextTimerTask.isRunning()) {
            queryNextTimerTask = new QueryNextTimerTask(mContext);
            queryNextTimerTask.addNextTimerCallback(new QueryNextTimerTask.OnTimerDataCallback() {
                @Override
                public void onTimerCallback(int resultCode, String msg, Map<Integer, String> nextTimeMap) {
                    // Only result code 0 updates the labels; other results leave them unchanged.
                    if (resultCode == 0) {

                        // There must be at least six cached names, because index i goes up to 5
                        // for both lists.
                        List<String> hubNames = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());

                        int timeSize = getResources().getDimensionPixelSize(R.dimen.text_size_smallly);
                        int tinySize = getResources().getDimensionPixelSize(R.dimen.text_size_tiny);

                        for (int i = 0; i < 6; i++) {
                            String nextTime = nextTimeMap.get(i);
                            if (TextUtils.isEmpty(nextTime)) {
                                mTimerTextViews.get(i).setSelected(false);
                                mTimerTextViews.get(i).setText(hubNames.get(i));
                            } else {
                                mTimerTextViews.get(i).setSelected(true);
                                // The name is drawn at the larger size and the rest in the tiny
                                // size. For example, "Lamp" with "08:00" gives "Lamp\n08:00"
                                // (length 10): span 0-4 uses timeSize and span 4-10 (newline plus
                                // time) uses tinySize.
                                int end = hubNames.get(i).length();
                                nextTime = hubNames.get(i) + "\n" + nextTime;
                                SpannableString hubName = new SpannableString(nextTime);
                                hubName.setSpan(new AbsoluteSizeSpan(timeSize), 0, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                hubName.setSpan(new AbsoluteSizeSpan(tinySize), end, hubName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // The text is only reset when its characters differ, which avoids
                                // resetting a label that already shows the same time.
                                if (!mTimerTextViews.get(i).getText().toString().equals(hubName.toString())) {
                                    mTimerTextViews.get(i).setText(hubName);
                                }
                            }
                        }
                    }
                }
            });
            queryNextTimerTask.doExecute(mPlugBean.getMac());
        }
    }


    /**
     * Needs tvPageLable from initActionBar and at least six status entries. It also tags each
     * button so that PlugHubOnOrCloseTask can read its index and current state.
     */
    private void refreshUi() {
        tvPageLable.setText(mPlugBean.getName());
        PlugBean.PlugDataInfo dataInfo = mPlugBean.getDataInfo();
        if (dataInfo == null) {
            return;
        }
        mCurrPowerTv.setText(dataInfo.getCurrPowerValue());
        mMonthPowerTv.setText(dataInfo.getMonthPowerValue());
        mTotalPowerTv.setText(dataInfo.getTotalPowerValue());

        List<Boolean> statuses = dataInfo.getPlugHubStatus();
        PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());

        // Despite the name, this becomes true if any socket is on. For example, [off, on, off,
        // off, off, off] marks the master control selected, which openOrCloseAll then reads as
        // "switch all off".
        boolean allOpen = false;
        for (int i = 0; i < 6; i++) {
            if (allOpen || statuses.get(i)) {
                allOpen = true;
            }
            mPlugButtons.get(i).setSelected(statuses.get(i));
            mPlugButtons.get(i).setTag(R.id.index, i);
            mPlugButtons.get(i).setTag(R.id.status, statuses.get(i));
            mPlugButtons.get(i).setOnClickListener(btnClickListener);
            mTimerTextViews.get(i).setTag(i);
            mTimerTextViews.get(i).setOnClickListener(nameClickListener);
        }
        mPlugAllCtrl.setSelected(allOpen);

        // The timer labels are refreshed after every redraw, because the loop above only resets
        // their tags and click listeners.
        receiveUpdateTimer(null);
    }

    /**
     * Only one single-socket switch can run at a time; this reference lets later clicks and
     * onDestroy reach the running task.
     */
    PlugHubOnOrCloseTask switchTask;

    /**
     * 开关按钮
     */
    private View.OnClickListener btnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 切换插孔
            if (switchTask == null || !switchTask.isRunning()) {
                switchTask = new PlugHubOnOrCloseTask(mContext, v);
                switchTask.doExecute();
            } else {
                switchTask.showProgress();
            }
        }
    };

    private View.OnClickListener nameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Bundle intentExtras = new Bundle();
            // The index tag is set in refreshUi, so a label is clickable for this only after a
            // redraw.
            int index = (int) v.getTag();
            String name = PlugHubNameHelper.getHubIndexName(getContentResolver(), mPlugBean.getMac(), index);
            intentExtras.putString("name", name);
            intentExtras.putInt("index", index);
            intentExtras.putInt("id", masterId);//插线板的ID

            // I8 opens the basic timer list; I8S and I8PLUS open the plus list; I3 does nothing;
            // any other type shows an error toast. With no plug or an empty type, the screen shows
            // an error and reloads mPlugBean from the application.
            if (mPlugBean != null && mPlugBean.getType() != null && !mPlugBean.getType().equals("")) {
                switch (mPlugBean.getType()) {
                    case Types.PLUG_TYPE_I8:
                        startActivityForResult(TO_TIMER_PAGE, intentExtras, ActivityTimerList.class);
                        break;
                    case Types.PLUG_TYPE_I8PLUS:
                        startActivityForResult(TO_TIMER_PLUS_PAGE, intentExtras, ActivityTimerPlusList.class);
                        break;
                    case Types.PLUG_TYPE_I3:
                        break;
                    case Types.PLUG_TYPE_I8S:
                        startActivityForResult(TO_TIMER_PLUS_PAGE, intentExtras, ActivityTimerPlusList.class);
                        break;
                    default:
                        showToast(getString(R.string.activity_plug_type_err));
                        break;
                }
            } else {
                showDebugToast("mPlugBean = " + mPlugBean);
                showToast(getString(R.string.activity_err));
                mPlugBean = FishApplication.getInstance().getPlugInfo();
            }

        }
    };

    /**
     * 设置
     */
    private void initActionBar() {
        // Replaces the action bar with a custom view: its action text opens plug settings, its
        // back view closes this screen, and its title view becomes tvPageLable.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        actionBar.setDisplayHomeAsUpEnabled(false);
        View actionbar = actionBar.getCustomView();

        TextView tvActionSetting = (TextView) actionbar.findViewById(R.id.actionbar_action);
        tvActionSetting.setText(getString(R.string.activity_setting));
        tvActionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(PlugSettingActivity.class);
            }
        });
        actionbar.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvPageLable = (TextView) actionbar.findViewById(R.id.actionbar_title);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("requestCode = " + requestCode + ",,,resultCode = " + resultCode + ",,data = " + (data == null ? "kongde" : data));
        // Only an OK result with data is handled; a cancelled timer screen changes no name.
        if (Activity.RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case TO_TIMER_PAGE:

                    // A result without a valid index or with an empty name is ignored, so nothing
                    // is uploaded.
                    final int index = data.getIntExtra("index", -1);
                    final String name = data.getStringExtra("name");
                    if (-1 == index || TextUtils.isEmpty(name)) {
                        return;
                    }
                    // 修改名称
                    PlugHubNameUpdataTask hubNameUpdataTask = new PlugHubNameUpdataTask(ActivityPlug.this);
                    hubNameUpdataTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
                        @Override
                        public void onDataResult(DefaultHttpDataResult<Boolean> data) {
                            if (!data.getCode().endsWith("000")) {
                                // 更新失败--
                                showToast(getString(R.string.task_plug_hub_name_change_fail, data.getMsg()));
                            } else {
                                if (data.getResult()) {
                                    PlugHubNameHelper.updateHubName(getContentResolver(), mPlugBean.getMac(), index, name);
                                }
                            }
                        }
                    });

                    // The upload sends the whole cached name list with the one edited entry
                    // replaced. The local cache changes only if the server code ends in "000" and
                    // the result is true, so a failed upload leaves the old name in place.
                    PlugBean plug = PlugCacheHelper.query(getContentResolver(), mPlugBean.getMac());
                    List<String> hubNames = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
                    hubNames.set(index, name);
                    hubNameUpdataTask.doExecute(plug.getNet_id(), hubNames);
                    // The labels redraw right away from the cache, which the upload above has not
                    // changed yet at this point.
                    receiveUpdateTimer(null);

                    break;

                case TO_TIMER_PLUS_PAGE:

                    // Same name upload as the TO_TIMER_PAGE case, but the timer labels are not
                    // redrawn afterwards.
                    final int index2 = data.getIntExtra("index", -1);
                    final String name2 = data.getStringExtra("name");

                    LogUtils.d("index = " + index2 + "\t name = " + name2);

                    if (-1 == index2 || TextUtils.isEmpty(name2)) {
                        LogUtils.e("未进行名称上传，index = " + index2 + "，name = " + name2);
                        return;
                    }
                    // 修改名称
                    PlugHubNameUpdataTask hubNameUpdataTask2 = new PlugHubNameUpdataTask(ActivityPlug.this);
                    hubNameUpdataTask2.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
                        @Override
                        public void onDataResult(DefaultHttpDataResult<Boolean> data) {
                            LogUtils.d("PlugHubNameUpdataTask result = " + data);
                            if (!data.getCode().endsWith("000")) {
                                // 更新失败--
                                showToast(getString(R.string.task_plug_hub_name_change_fail, data.getMsg()));
                            } else {
                                if (data.getResult()) {
                                    PlugHubNameHelper.updateHubName(getContentResolver(), mPlugBean.getMac(), index2, name2);
                                }
                            }
                        }
                    });


                    PlugBean plug2 = PlugCacheHelper.query(getContentResolver(), mPlugBean.getMac());
                    List<String> hubNames2 = PlugHubNameHelper.queryHubNames(getContentResolver(), mPlugBean.getMac());
                    hubNames2.set(index2, name2);
                    hubNameUpdataTask2.doExecute(plug2.getNet_id(), hubNames2);

                    break;


            }

        }

    }

    /**
     * 跳到耗电历史记录界面
     */
    void jumpToPowerUserInfoActivity() {
        // I8 plugs have no power-history page, so nothing happens for them. Other types open the
        // web page with web_type 1 and the plug as a parcel.
        if (mPlugBean.getType().equals(Types.PLUG_TYPE_I8)) {
            return;
        }
        Bundle data = new Bundle();
        data.putInt("web_type", 1);
        data.putParcelable("data", mPlugBean);
        startActivity(AgantWebActivity.class, data);
    }

    /**
     * 打开或关闭全部插孔
     */
    void openOrCloseAll() {
        // Same single-task rule as btnClickListener: while AllTask runs, a tap only shows its
        // progress again.
        if (AllTask == null || !AllTask.isRunning()) {
            AllTask = new PlugHubOnOrCloseAllTask(mContext);
            AllTask.doExecute();
        } else {
            AllTask.showProgress();
        }
    }

    private PlugHubOnOrCloseAllTask AllTask;

    /**
     * 打开或关闭插线板所有的插孔
     */
    class PlugHubOnOrCloseAllTask extends BaseLoadingTask<Void, Boolean> {

        /**
         * Switches all six sockets at once. The direction comes from mPlugAllCtrl: when it is
         * selected (any socket on), everything goes off, and when it is not, everything goes on.
         */
        public PlugHubOnOrCloseAllTask(Context context) {
            super(context);
            setProgressDialog(true, getString(R.string.task_do));
        }

        @Override
        protected Boolean runInBackground(List<Void> voids) {
            String cmd1;
            String cmd2;
            boolean willOpen = !mPlugAllCtrl.isSelected();

            if (willOpen) {
                cmd1 = "A5 A5 5A 5A 3F C1 02 0B 05 00 00 00 01 01 3F 3F 00";
                cmd2 = "A5 A5 5A 5A 41 C1 04 0B 05 00 00 00 01 01 3F 3F 00";
            } else {
                cmd1 = "A5 A5 5A 5A 00 C1 02 0B 05 00 00 00 01 01 3F 00 00";
                cmd2 = "A5 A5 5A 5A 02 C1 04 0B 05 00 00 00 01 01 3F 00 00";
            }

            // Both commands go through lightModeCheck, so the indicator-light setting is kept in
            // the all-switch command too.
            cmd1 = lightModeCheck(cmd1);
            cmd2 = lightModeCheck(cmd2);

            // Sends the two commands for this MAC address and toasts the result on the UI thread,
            // since this method runs in the background.
            final boolean success = BLNetworkHelper.getInstance().openOrClosePlugHub(cmd1, cmd2, mPlugBean.getMac());
            if (success) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.task_did_success));
                    }
                });

            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(getString(R.string.task_did_fail));
                    }
                });
            }
            return success;
        }

        @Override
        protected void onTaskResult(Boolean aBoolean) {
            super.onTaskResult(aBoolean);
            if (aBoolean) {
                // mPlugAllCtrl has not changed since runInBackground, so this repeats that
                // method's direction. All six buttons and a fresh six-entry status list take that
                // value, and the status list is also pushed to the application-level plug info.
                boolean open = !mPlugAllCtrl.isSelected();
                mPlugAllCtrl.setSelected(open);
                ArrayList<Boolean> status = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    mPlugButtons.get(i).setSelected(open);
                    status.add(open);
                }
                if (mPlugBean != null && mPlugBean.getDataInfo() != null) {
                    mPlugBean.getDataInfo().setPlugHubStatus(status);
                }
                FishApplication.getInstance().updatePlugInfo(mPlugBean.getDataInfo());
            } else {
                // On failure, runInBackground has already shown a fail toast, so this is the
                // second one.
                showToast(getString(R.string.task_did_fail));
            }
        }

    }


    /**
     * Also runs on every UpdatePlugInfoEvent, next to refreshPlugInfo. It closes the screen when
     * the application no longer holds a plug.
     */
    @Subscribe
    public void receiveUpdatePlug(UpdatePlugInfoEvent event) {
        PlugBean bean = FishApplication.getInstance().getPlugInfo();
        if (bean == null) {
            finish();
        }

    }

    /**
     * 切换单个插孔的开关
     */
    class PlugHubOnOrCloseTask extends BaseLoadingTask<Void, Boolean> {

        /**
         * Index and current state are read in the constructor from the tags that refreshUi set.
         * isOpen true sends the close pair, and false sends the open pair, as the inline comments
         * mark.
         */
        private int index;
        private boolean isOpen;
        private View actionView;

        public PlugHubOnOrCloseTask(Context context, View v) {
            super(context);
            actionView = v;
            index = (int) actionView.getTag(R.id.index);
            // This cast needs the status tag to be a Boolean, so a button must have passed through
            // refreshUi before it is clicked.
            isOpen = (boolean) actionView.getTag(R.id.status);
            setProgressDialog(true, getString(R.string.task_do));
        }


        @Override
        protected Boolean runInBackground(List<Void> voids) {
            String cmd1 = "";
            String cmd2 = "";

            if (isOpen) {
                switch (index) {
                    case 0:
                        cmd1 = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
                        cmd2 = "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 01 01 01 00 00";// 1插孔关闭
                        break;

                    case 1:
                        cmd1 = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 02 00 00";
                        cmd2 = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 01 01 02 00 00";// 2插孔关闭
                        break;

                    case 2:
                        cmd1 = "A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 04 00 00";
                        cmd2 = "A5 A5 5A 5A C7 C0 04 0B 05 00 00 00 01 01 04 00 00";// 3插孔关闭
                        break;

                    case 3:
                        cmd1 = "A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 08 00 00";
                        cmd2 = "A5 A5 5A 5A CB C0 04 0B 05 00 00 00 01 01 08 00 00";// 4插孔关闭
                        break;

                    case 4:
                        cmd1 = "A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 10 00 00";
                        cmd2 = "A5 A5 5A 5A D3 C0 04 0B 05 00 00 00 01 01 10 00 00";// 5插孔关闭
                        break;

                    case 5:
                        cmd1 = "A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 20 00 00";
                        cmd2 = "A5 A5 5A 5A E3 C0 04 0B 05 00 00 00 01 01 20 00 00";// 6插孔关闭
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        cmd1 = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
                        cmd2 = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 01 01 01 01 00";//1插孔开启
                        break;

                    case 1:
                        cmd1 = "A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 02 02 00";
                        cmd2 = "A5 A5 5A 5A C7 C0 04 0B 05 00 00 00 01 01 02 02 00";// 2插孔开启
                        break;

                    case 2:
                        cmd1 = "A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 04 04 00";
                        cmd2 = "A5 A5 5A 5A Cb C0 04 0B 05 00 00 00 01 01 04 04 00";// 3插孔开启
                        break;

                    case 3:
                        cmd1 = "A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 08 08 00";
                        cmd2 = "A5 A5 5A 5A D3 C0 04 0B 05 00 00 00 01 01 08 08 00";// 4插孔开启
                        break;

                    case 4:
                        cmd1 = "A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 10 10 00";
                        cmd2 = "A5 A5 5A 5A E3 C0 04 0B 05 00 00 00 01 01 10 10 00";// 5插孔开启
                        break;

                    case 5:
                        cmd1 = "A5 A5 5A 5A 01 C1 02 0B 05 00 00 00 01 01 20 20 00";
                        cmd2 = "A5 A5 5A 5A 03 C1 04 0B 05 00 00 00 01 01 20 20 00";// 6插孔开启
                        break;
                }
            }


            // An index outside 0 to 5 matches no case and leaves both strings empty, so the task
            // fails here without sending anything.
            if (TextUtils.isEmpty(cmd1) || TextUtils.isEmpty(cmd2)) {
                showToast(getString(R.string.task_plug_hub_index_err, index));
                return false;
            }

            cmd1 = lightModeCheck(cmd1);
            cmd2 = lightModeCheck(cmd2);

            return BLNetworkHelper.getInstance().openOrClosePlugHub(cmd1, cmd2, mPlugBean.getMac());
        }

        @Override
        protected void onTaskResult(Boolean aBoolean) {
            super.onTaskResult(aBoolean);

            if (aBoolean != null && aBoolean) {
                showToast(getString(R.string.task_did_success));
                // Flipping the state and writing it back to the button's tag means the next tap on
                // that button sends the opposite command.
                isOpen = !isOpen;
                actionView.setTag(R.id.status, isOpen);
                ActivityPlug.this.mPlugButtons.get(index).setSelected(isOpen);
                if (mPlugBean.getDataInfo() != null) {
                    // The status list in the bean is changed in place so that later redraws and
                    // the master control agree with the buttons.
                    mPlugBean.getDataInfo().getPlugHubStatus().set(index, isOpen);
                }
                FishApplication.getInstance().updatePlugInfo(mPlugBean.getDataInfo());
                updateAllSwitchStatus();
            } else {
                showToast(getString(R.string.task_did_fail));
            }
        }

    }


    /**
     * 指示灯关闭时改写命令中的灯光模式
     */
    private String lightModeCheck(String cmd) {
        // Only acts when data info exists and the indicator light is off. It then replaces
        // characters 39 to 41 of the command text with "02", and the switch tasks run every
        // command through this first.
        if (mPlugBean.getDataInfo() != null) {
            boolean light = mPlugBean.getDataInfo().isIndicatorLight();
            if (!light) {
                //关灯
                cmd = cmd.substring(0, 39) + "02" + cmd.substring(42);
            }
        }
        return cmd;
    }

    /**
     * 刷新总开关区域
     */
    private void updateAllSwitchStatus() {
        // Marks the master control selected if any of the six buttons is selected, as refreshUi
        // does; this selected state then sets the direction of the next all-switch.
        boolean status = false;
        for (int i = 0; i < 6; i++) {
            if (status || mPlugButtons.get(i).isSelected()) {
                status = true;
            }
        }
        mPlugAllCtrl.setSelected(status);
    }

}
