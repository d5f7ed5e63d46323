/*
 * Runs a timed pH probe calibration against the current plug and reports success back to the
 * caller. onCreate checks the "ph_accuracy" extra and the plug's first sensor, then pauses plug
 * searching. onStart finds the probe, builds the calibrate and cancel commands, and starts a
 * Handler loop that advances a 130-step CircleProgress. The loop sends the calibrate command once
 * at step 30 and repeatedly after step 70 until a reply ends in "AA", then runs fast to the end
 * and finishes, with RESULT_OK on success. onDestroy stops the loop and resumes plug searching.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.debug.PassThroughTask;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.widget.CircleProgress;

public class ActivityI3PlugSensorPhCalibration extends BaseActivity {

    private CircleProgress cp;
    /**
     * Ticks counted by the handler loop; it also drives the progress ring, whose max is 130.
     */
    private int progress = 0;

    private int phAccuracy;

    private Handler mHandler;
    private PlugStateBean mPlugStateBean;
    /**
     * Set once a reply to the calibrate command after step 70 ends in "AA"; it switches the loop
     * to 10 ms ticks and decides whether RESULT_OK is returned.
     */
    private boolean successFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        {
            //check for phAccuracy
            int intValue = getIntent().getIntExtra("ph_accuracy", -1);
            // -1 is the default when the extra is missing; the buffer values set by
            // ActivityI3PlugSensorPHAccuracy are all positive.
            if (intValue == -1) {
                showToast(getString(R.string.activity_err));
                finish();
                return;
            }
            phAccuracy = intValue;
        }
        {
            //check for plug state
            mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
            // onStart reads sensor 0 and its probe list without further checks, so a missing or
            // empty list must stop the screen here.
            if (mPlugStateBean == null || mPlugStateBean.getSensorMessageBean() == null
                    || mPlugStateBean.getSensorMessageBean().getSensorList() == null
                    || mPlugStateBean.getSensorMessageBean().getSensorList().size() == 0
                    || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList() == null
                    || mPlugStateBean.getSensorMessageBean().getSensorList().get(0).getProbeList().size() == 0) {
                showToast(getString(R.string.activity_err));
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_i3_plug_sensor_ph_calibration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cp = findViewById(R.id.circleProgress);
        cp.setProgress(0);
        cp.setMax(130);
        // Plug searching stays paused for the whole calibration and is resumed in onDestroy.
        FishApplication.getInstance().stopSearch();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                cancelCalibration();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                cancelCalibration();
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Built in onStart; while it is still null, Up and Back are ignored because cancelCalibration
     * returns early.
     */
    private String cancelCommand;

    /**
     * Asks for confirmation, then sends cancelCommand to the plug's MAC and, on any reply, stops
     * the tick loop and closes without setting a result, so the caller stays open.
     */
    private void cancelCalibration() {
        if (cancelCommand == null) {
            return;
        }
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorPhCalibration.this,
                        getString(R.string.task_canceing));
                task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean result) {
                        // Removing pending ticks first keeps the loop from sending further
                        // commands or calling finish after the cancel.
                        if (mHandler != null) {
                            mHandler.removeCallbacksAndMessages(null);
                        }
                        finish();
                    }
                });
                task.doExecute(cancelCommand, mPlugStateBean.getPlugBean().getMac());
            }
        };
        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_cancel_calibration_or_not),
                getString(R.string.notice_cancel),
                cancelListener,
                getString(R.string.notice_ok), confirmListener);
    }

    @Override
    protected void onStart() {
        super.onStart();

        I3SensorMessageBean.SensorBean sensorBean = mPlugStateBean.getSensorMessageBean().getSensorList().get(0);
        I3SensorMessageBean.SensorBean.ProbeBean probeBean = null;
        for (int i = 0; i < sensorBean.getProbeList().size(); i++) {
            I3SensorMessageBean.SensorBean.ProbeBean pb = sensorBean.getProbeList().get(i);
            // Uses the first probe of the first sensor whose type is "04"; other probes are
            // ignored.
            if ("04".equals(pb.getProbeType())) {
                probeBean = sensorBean.getProbeList().get(i);
                break;
            }
        }
        if (probeBean == null) {
            showToast(getString(R.string.activity_i3_sensor_ph_not_found));
            finish();
            return;
        }

        // Worked example: 700 is "2bc" in hex (lowercase); padding gives "00002bc", and the last
        // four characters are "02bc". Only the low four hex digits survive, so the value must fit
        // in 16 bits.
        String phAccuracyStr = "0000" + Integer.toHexString(phAccuracy);
        // After the byte swap ("02bc" becomes "bc02"), the calibrate command ends with these
        // digits plus "0000", while the cancel command ends with "00000001"; both share the same
        // header and sensor and probe ids.
        phAccuracyStr = phAccuracyStr.substring(phAccuracyStr.length() - 4);
        //swap the two bytes: ABCD becomes CDAB
        phAccuracyStr = phAccuracyStr.substring(2, 4) + phAccuracyStr.substring(0, 2);

        //校准命令
        final String command = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 0C"
                + sensorBean.getSensorId() + sensorBean.getSensorType()
                + probeBean.getProbeId() + probeBean.getProbeType()
                + phAccuracyStr + "0000";

        //取消命令
        cancelCommand = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 0C"
                + sensorBean.getSensorId() + sensorBean.getSensorType()
                + probeBean.getProbeId() + probeBean.getProbeType()
                + "00000001";


        // Each message is one tick. Ticks 1–29 and 31–70 arrive 1 s apart. At tick 30 the
        // calibrate command is sent, and the loop continues only if the reply ends in "01". From
        // tick 71, each tick resends the command until a reply ends in "AA", retrying after 1 s.
        // After success, ticks come every 10 ms up to 130.
        if (mHandler != null) {
            // The tick loop from an earlier onStart is still running.
            return;
        }
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progress++;
                cp.setProgress(progress);
                // At 130 the loop stops rescheduling; RESULT_OK is set only after a successful
                // calibration, which makes the accuracy screen close too.
                if (progress >= 130) {
                    LogUtils.d("111111");
                    progress = 130;
                    cp.setProgress(progress);
                    if (successFlag) {
                        setResult(RESULT_OK);
                    }
                    finish();
                } else if (progress > 70 && successFlag == false) {
                    LogUtils.d("222222");
                    PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorPhCalibration.this, false, "");
                    task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                        @Override
                        public void onDataResult(PassThroughBean result) {
                            LogUtils.d("command = " + command + "\nresult = " + result);
                            // Success needs code 0 and data ending in "AA" in either case;
                            // anything else retries after a second. Example: after success at tick
                            // 80, the remaining 50 ticks take about 0.5 s.
                            if (result.getCode() == 0 && result.getData() != null
                                    && (result.getData().endsWith("AA")
                                    || result.getData().endsWith("aa"))) {
                                successFlag = true;
                                // mHandler is nulled in onDestroy, so a reply arriving after the
                                // screen is gone schedules nothing.
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(1, 10);
                                }
                            } else {
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(1, 1000);
                                }
                            }
                        }
                    });
                    task.doExecute(command);
                } else if (progress > 70 && successFlag == true) {
                    LogUtils.d("333333");
                    // Keeps the 10 ms pace once calibrated; the toast appears on tick 129, just
                    // before the finishing tick.
                    mHandler.sendEmptyMessageDelayed(1, 10);
                    if (progress == 129) {
                        if (successFlag) {
                            showToast(getString(R.string.activity_i3_sensor_ph_calibration_completed));
                        } else {
                            showToast(getString(R.string.activity_i3_sensor_ph_calibration_fail));
                        }
                    }
                } else if (progress == 30) {
                    String msgStr = getString(R.string.task_plug_sensor_ph_prepare_calibration);
                    PassThroughTask task = new PassThroughTask(ActivityI3PlugSensorPhCalibration.this, false, msgStr);
                    task.addDataCallback(new OnDataCallback<PassThroughBean>() {
                        @Override
                        public void onDataResult(PassThroughBean result) {
                            LogUtils.d("command = " + command + "\nresult = " + result);
                            // A reply ending in "01" lets the countdown continue at 1 s ticks; any
                            // other reply ends the screen without a result.
                            if (result.getCode() == 0 && result.getData() != null
                                    && result.getData().endsWith("01")) {
                                //开始校准
                                if (mHandler != null) {
                                    mHandler.sendEmptyMessageDelayed(1, 1000);
                                }
                            } else {
                                //校准失败
                                showToast(getString(R.string.activity_i3_sensor_ph_calibration_fail));
                                finish();
                            }
                        }
                    });
                    task.doExecute(command);
                } else {
                    // Plain countdown tick for steps before 30 and for steps 31 to 70.
                    LogUtils.d("4444444");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                    }
                }
            }
        };

        if (mHandler != null) {
            // First tick comes after one second, so the calibrate command first goes out about 30
            // s after start.
            mHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops all pending ticks so that no callback sends commands or calls finish after
        // destruction.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Restarts the plug search paused in onCreate; this also runs when onCreate exited early,
        // before stopSearch was called.
        FishApplication.getInstance().startSearchPlug();
    }
}
