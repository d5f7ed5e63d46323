/*
 * A debug screen for a six-outlet plug hub, addressed by the MAC of the PlugBean passed in the
 * intent. A Handler loop sends a status query through BLNetworkHelper on the DeviceTaskThread,
 * parses the reply into mDataInfo, and posts message 1 so refreshUI can copy the power readings
 * and outlet states onto the views. A click on the master switch or on an outlet button starts a
 * BaseLoadingTask that sends a pair of hard-coded frames. On success the task flips the selected
 * state locally instead of waiting for the next poll. An outlet task can only be built after
 * refreshUI has run, because refreshUI writes the index and status tags that the task's
 * constructor reads.
 */
package com.dranovan.android.ui.debug;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class DebugI8TestActivity2 extends BaseActivity implements View.OnClickListener {


    /**
     * refreshUI fills these with the current, monthly and total power values, in that order.
     */
    private TextView tvCurrPower, tvMonthPower, tvTotalPower;
    private ImageButton btnSwitch;
    private ImageButton btnPlug1, btnPlug2, btnPlug3, btnPlug4, btnPlug5, btnPlug6;
    /**
     * Position i holds the button for outlet i, so it lines up with index i of getPlugHubStatus
     * and with the index tag refreshUI stores on that button.
     */
    List<ImageButton> mPlugButtons = new ArrayList<>();

    private PlugBean mplugInfo;
    /**
     * Stays null until the first poll parses successfully, and onClick refuses to act while it is
     * null. It is written on the task thread and read on the UI thread.
     */
    private PlugBean.PlugDataInfo mDataInfo;
    /**
     * Each of these task fields keeps the last task started, so a second click while it is still
     * running shows its progress dialog instead of starting a duplicate.
     */
    private PlugHubOnOrCloseAllTask AllTask;
    private PlugHubOnOrCloseTask switchTask;

    private DeviceTaskThread mTask;
    private Handler mHandler;
    private boolean mDestroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_i8_test2);
        // Every command and query uses this bean's MAC.
        mplugInfo = getIntent().getParcelableExtra("info");

        findView();
        mTask = DeviceTaskThread.getInstance();
        // The callback runs on the thread that created the Handler, here the main thread. Message
        // 0 starts a poll and message 1 redraws the views.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (mDestroyed) {
                            break;
                        }
                        // Poll the device status, then schedule the next poll
                        mTask.doExecute(new Runnable() {
                            @Override
                            public void run() {
                                PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00", mplugInfo.getMac());
                                Log.d("TAG", "query power : " + passThroughBean);
                                if (passThroughBean.getCode() == 0 && passThroughBean.getData() != null) {
                                    // If the reply does not parse, the previous mDataInfo is kept,
                                    // so one bad reply does not blank the screen. The data is
                                    // parsed twice, once for the test and once for the value.
                                    mDataInfo = PlugCommand.parsePlugDataInfo(passThroughBean.getData()) == null ? mDataInfo : PlugCommand.parsePlugDataInfo(passThroughBean.getData());
                                    // The views may only be touched on the UI thread, so the
                                    // refresh goes back through the Handler instead of calling
                                    // refreshUI here.
                                    mHandler.sendEmptyMessage(1);
                                }
                                // The next poll is scheduled whatever the result, so a failed
                                // query is retried after 1500 ms. The loop ends once
                                // onDestroy has run.
                                mHandler.sendEmptyMessageDelayed(0, 1500);
                            }
                        });
                        break;
                    case 1:
                        refreshUI();
                        break;
                }

                return true;
            }
        });

        mHandler.sendEmptyMessage(0);
    }

    private void findView() {
        tvCurrPower = findViewById(R.id.text1);
        tvMonthPower = findViewById(R.id.text2);
        tvTotalPower = findViewById(R.id.text3);
        btnSwitch = findViewById(R.id.btn_switch);
        btnPlug1 = findViewById(R.id.btn_plug1);
        btnPlug2 = findViewById(R.id.btn_plug2);
        btnPlug3 = findViewById(R.id.btn_plug3);
        btnPlug4 = findViewById(R.id.btn_plug4);
        btnPlug5 = findViewById(R.id.btn_plug5);
        btnPlug6 = findViewById(R.id.btn_plug6);

        // The explicit indexes fix the order outlet 1 to outlet 6, which refreshUI and both tasks
        // depend on.
        mPlugButtons.add(0, btnPlug1);
        mPlugButtons.add(1, btnPlug2);
        mPlugButtons.add(2, btnPlug3);
        mPlugButtons.add(3, btnPlug4);
        mPlugButtons.add(4, btnPlug5);
        mPlugButtons.add(5, btnPlug6);

        btnSwitch.setOnClickListener(this);
        btnPlug1.setOnClickListener(this);
        btnPlug2.setOnClickListener(this);
        btnPlug3.setOnClickListener(this);
        btnPlug4.setOnClickListener(this);
        btnPlug5.setOnClickListener(this);
        btnPlug6.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // This toast tells the user that data is still loading and to try again later.
        if (mDataInfo == null) {
            showToast("数据获取中，稍后再试");
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            Log.e("DebugI8TestActivity2", "btn id = " + v.getTag());
        // btn_switch acts on all outlets. Any other button acts on the single outlet named by its
        // tags.
        if (v.getId() == R.id.btn_switch) {
            if (AllTask != null && AllTask.isRunning()) {
                AllTask.showProgress();
            } else {
                AllTask = new PlugHubOnOrCloseAllTask(mContext);
                AllTask.doExecute();
            }
        } else {
            if (switchTask != null && switchTask.isRunning()) {
                switchTask.showProgress();
            } else {
                switchTask = new PlugHubOnOrCloseTask(mContext, v);
                switchTask.doExecute();
            }
        }
    }

    private void refreshUI() {
        if (mDataInfo != null) {
            tvCurrPower.setText(mDataInfo.getCurrPowerValue());
            tvMonthPower.setText(mDataInfo.getMonthPowerValue());
            tvTotalPower.setText(mDataInfo.getTotalPowerValue());
            List<Boolean> statusList = mDataInfo.getPlugHubStatus();
            boolean isAnyOpen = false;
            // The loop assumes the status list has at least six entries. For example, [false,
            // true, false, false, false, false] selects only the second button, and isAnyOpen
            // becomes true, which selects the master switch.
            for (int i = 0; i < 6; i++) {
                isAnyOpen = isAnyOpen || statusList.get(i);
                mPlugButtons.get(i).setSelected(statusList.get(i));
                // The PlugHubOnOrCloseTask constructor casts these tags, so a button clicked
                // before its first refresh has no index or status to read.
                mPlugButtons.get(i).setTag(R.id.index, i);
                mPlugButtons.get(i).setTag(R.id.status, statusList.get(i));
            }
            btnSwitch.setSelected(isAnyOpen);
        }
    }

    /**
     * Returns the command unchanged; the indicator light state is checked but not applied.
     *
     * @param cmd
     */
    private String lightModeCheck(String cmd) {
        if (mDataInfo != null && mDataInfo.isIndicatorLight()) {
        }
        return cmd;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // This drops any pending poll and refresh messages once the screen goes away.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Switches every outlet together and then mirrors the new state onto all six buttons.
     */
    class PlugHubOnOrCloseAllTask extends BaseLoadingTask<Void, Boolean> {

        public PlugHubOnOrCloseAllTask(Context context) {
            super(context);
            setProgressDialog(true, "操作中...");
        }

        @Override
        protected Boolean runInBackground(List<Void> list) {
            // While the master switch is selected, meaning at least one outlet was on at the last
            // refresh, the first frame of each ternary is sent. Otherwise the second one is sent.
            boolean isOpen = btnSwitch.isSelected();
            String cmdOpenSM = isOpen ?
                    "A5 A5 5A 5A 00 C1 02 0B 05 00 00 00 01 01 3F 00 00" : "A5 A5 5A 5A 3F C1 02 0B 05 00 00 00 01 01 3F 3F 00";
            String cmdOpenCH = isOpen ?
                    "A5 A5 5A 5A 02 C1 04 0B 05 00 00 00 01 01 3F 00 00" : "A5 A5 5A 5A 41 C1 04 0B 05 00 00 00 01 01 3F 3F 00";

            cmdOpenSM = lightModeCheck(cmdOpenSM);
            cmdOpenCH = lightModeCheck(cmdOpenCH);

            boolean isSuccess = BLNetworkHelper.getInstance().openOrClosePlugHub(cmdOpenSM, cmdOpenCH, mplugInfo.getMac());

            if (isSuccess) {
                // runOnUiThread is used so the result toast is shown from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("操作成功");
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("操作失败");
                    }
                });
            }

            return isSuccess;
        }

        @Override
        protected void onTaskResult(Boolean aBoolean) {
            super.onTaskResult(aBoolean);

            if (aBoolean) {
                // The master switch is inverted and all six buttons are forced to match. For
                // example, a selected switch with outlets [true, false, ...] leaves every button
                // unselected.
                boolean isOpen = !btnSwitch.isSelected();
                btnSwitch.setSelected(isOpen);
                List<Boolean> list = new ArrayList<>();
                for (int i = 0; i < 6; i++) {
                    mPlugButtons.get(i).setSelected(isOpen);
                    mPlugButtons.get(i).setTag(R.id.status, isOpen);
                    if (mDataInfo != null) {
                        mDataInfo.getPlugHubStatus().set(i, isOpen);
                    }
                    list.add(isOpen);
                }
                // The new list is also written into mplugInfo's data info.
                if (mplugInfo != null && mplugInfo.getDataInfo() != null) {
                    mplugInfo.getDataInfo().setPlugHubStatus(list);
                }

                // The updated data info is handed to the application object.
                FishApplication.getInstance().updatePlugInfo(mplugInfo.getDataInfo());

            } else {
                showToast("操作失败");
            }
        }
    }

    /**
     * Toggles one outlet. The index and state come from the clicked button's tags, and the state
     * is flipped locally on success.
     */
    public class PlugHubOnOrCloseTask extends BaseLoadingTask<Void, Boolean> {

        private View actionView;
        private int index;
        private boolean isOpen;

        public PlugHubOnOrCloseTask(Context context, View view) {
            super(context);
            actionView = view;
            // index is 0 to 5. isOpen is the state shown at the last refresh or the last
            // successful toggle of this button.
            index = (int) actionView.getTag(R.id.index);
            isOpen = (boolean) actionView.getTag(R.id.status);
            setProgressDialog(true, "操作中...");
        }

        @Override
        protected Boolean runInBackground(List<Void> list) {
            String cmdOpenSM = null, cmdOpenCH = null;
            // Each outlet index has its own frame pair for each current state. The true branch is
            // taken when the outlet is shown as selected.
            if (isOpen) {
                switch (index) {
                    case 0:
                        cmdOpenSM = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00";
                        cmdOpenCH = "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 01 01 01 00 00";
                        break;
                    case 1:
                        cmdOpenSM = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 02 00 00";
                        cmdOpenCH = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 01 01 02 00 00";
                        break;
                    case 2:
                        cmdOpenSM = "A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 04 00 00";
                        cmdOpenCH = "A5 A5 5A 5A C7 C0 04 0B 05 00 00 00 01 01 04 00 00";
                        break;
                    case 3:
                        cmdOpenSM = "A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 08 00 00";
                        cmdOpenCH = "A5 A5 5A 5A CB C0 04 0B 05 00 00 00 01 01 08 00 00";
                        break;
                    case 4:
                        cmdOpenSM = "A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 10 00 00";
                        cmdOpenCH = "A5 A5 5A 5A D3 C0 04 0B 05 00 00 00 01 01 10 00 00";
                        break;
                    case 5:
                        cmdOpenSM = "A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 20 00 00";
                        cmdOpenCH = "A5 A5 5A 5A E3 C0 04 0B 05 00 00 00 01 01 20 00 00";
                        break;
                }
            } else {
                switch (index) {
                    case 0:
                        cmdOpenSM = "A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00";
                        cmdOpenCH = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 01 01 01 01 00";
                        break;
                    case 1:
                        cmdOpenSM = "A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 02 02 00";
                        cmdOpenCH = "A5 A5 5A 5A C7 C0 04 0B 05 00 00 00 01 01 02 02 00";
                        break;
                    case 2:
                        cmdOpenSM = "A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 04 04 00";
                        cmdOpenCH = "A5 A5 5A 5A Cb C0 04 0B 05 00 00 00 01 01 04 04 00";
                        break;
                    case 3:
                        cmdOpenSM = "A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 08 08 00";
                        cmdOpenCH = "A5 A5 5A 5A D3 C0 04 0B 05 00 00 00 01 01 08 08 00";
                        break;
                    case 4:
                        cmdOpenSM = "A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 10 10 00";
                        cmdOpenCH = "A5 A5 5A 5A E3 C0 04 0B 05 00 00 00 01 01 10 10 00";
                        break;
                    case 5:
                        cmdOpenSM = "A5 A5 5A 5A 01 C1 02 0B 05 00 00 00 01 01 20 20 00";
                        cmdOpenCH = "A5 A5 5A 5A 03 C1 04 0B 05 00 00 00 01 01 20 20 00";
                        break;
                }
            }
            // Both frames remain null only when index falls outside 0 to 5. In that case nothing
            // is sent and the task reports failure.
            if (!TextUtils.isEmpty(cmdOpenSM) && !TextUtils.isEmpty(cmdOpenCH)) {
                cmdOpenSM = lightModeCheck(cmdOpenSM);
                cmdOpenCH = lightModeCheck(cmdOpenCH);
                return BLNetworkHelper.getInstance().openOrClosePlugHub(cmdOpenSM, cmdOpenCH, mplugInfo.getMac());
            } else {
                showToast("无效下标 ：" + index);
                return false;
            }
        }

        @Override
        protected void onTaskResult(Boolean aBoolean) {
            super.onTaskResult(aBoolean);

            // A null result counts as a failure. The toast numbers outlets from 1, so index 2
            // shows s3.
            if (aBoolean != null && aBoolean) {
                showToast("操作成功，s" + (index + 1));
                // The flipped state is written back to the button's tag, so the next click on it
                // picks the other branch. For example, true becomes false, and the next task sends
                // the else-branch frames.
                isOpen = !isOpen;
                actionView.setTag(R.id.status, isOpen);
                mPlugButtons.get(index).setSelected(isOpen);
                if (mDataInfo != null) {
                    // This keeps the cached status in step with the button until the next poll
                    // replaces mDataInfo.
                    mDataInfo.getPlugHubStatus().set(index, isOpen);
                }

            } else {
                showToast("操作失败，s" + (index + 1));
            }
        }
    }
}
