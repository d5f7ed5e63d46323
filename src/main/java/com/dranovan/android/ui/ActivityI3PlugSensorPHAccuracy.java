/*
 * Walks the user through two steps before a pH probe calibration: a cleaning page where a
 * confirmation toggle must be ticked, then an input page where the buffer value is picked from a
 * choice dialog. Both pages share one layout, and refreshUI swaps icons, text and visibility
 * according to pageType. The chosen value, kept in hundredths in phAccuracy, is passed as the
 * "ph_accuracy" extra to ActivityI3PlugSensorPhCalibration. This screen closes itself when that
 * screen returns RESULT_OK.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.utils.NoticeDialogUtil;

public class ActivityI3PlugSensorPHAccuracy extends BaseActivity implements View.OnClickListener {

    /**
     * Page ids stored in pageType; the clean page is the starting state.
     */
    private static final int PAGE_SENSOR_CLEAN = 1;
    private static final int PAGE_SENSOR_INPUT = 2;
    private int pageType = PAGE_SENSOR_CLEAN;

    private TextView btnNext;
    private LinearLayout llLight;
    private ImageView ivLight, ivIcon;
    private TextView tvPhAccuracyClean, tvPhAccuracyReady, tvPhAccuracy;
    private LinearLayout llInputPhDef;
    /**
     * Confirmation toggle flipped by tapping ll_light; btn_next does nothing while it is false.
     * Only refreshUI's clean branch clears it, so after moving to the input page it stays true and
     * the next button keeps working there.
     */
    private boolean lightNext = false;

    /**
     * Buffer value in hundredths of a pH unit; the default 700 shows as 7.0 and is sent unchanged
     * as an int.
     */
    private int phAccuracy = 700;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_i3_plug_sensor_phaccuracy);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initView();
    }

    private void initView() {
        ivIcon = findViewById(R.id.iv_icon);
        tvPhAccuracyClean = findViewById(R.id.tv_ph_accuracy_clean);
        tvPhAccuracyReady = findViewById(R.id.tv_ph_accuracy_ready);
        btnNext = findViewById(R.id.btn_next);
        llLight = findViewById(R.id.ll_light);
        ivLight = findViewById(R.id.iv_light);
        llInputPhDef = findViewById(R.id.ll_input_ph_def);
        tvPhAccuracy = findViewById(R.id.tv_ph_accuracy);
        // Dividing by 100.0 gives a double, so 700 displays as "7.0" and 401 as "4.01".
        tvPhAccuracy.setText(phAccuracy / 100.0 + "");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up on the input page steps back to the clean page instead of leaving, which also
                // requires the confirmation to be ticked again.
                if (pageType == PAGE_SENSOR_INPUT) {
                    pageType = PAGE_SENSOR_CLEAN;
                    refreshUI();
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                if (pageType == PAGE_SENSOR_CLEAN) {
                    // Ignores the tap until the confirmation toggle is ticked.
                    if (!lightNext) {
                        return;
                    }
                    pageType = PAGE_SENSOR_INPUT;
                    refreshUI();
                } else {
                    if (!lightNext) {
                        return;
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("ph_accuracy", phAccuracy);
                    startActivityForResult(PAGE_SENSOR_PH_CALIBRATION, mBundle, ActivityI3PlugSensorPhCalibration.class);
                }
                break;
            case R.id.ll_light:
                // Each tap inverts the toggle and recolours btn_next to show whether it is active:
                // white on connect_blue when ticked, black on connect_black when not.
                lightNext = !lightNext;
                if (lightNext) {
                    ivLight.setImageResource(R.drawable.selected);
                    btnNext.setTextColor(getResources().getColor(R.color.white));
                    btnNext.setBackgroundColor(getResources().getColor(R.color.connect_blue));
                } else {
                    ivLight.setImageResource(R.drawable.unselected);
                    btnNext.setTextColor(getResources().getColor(R.color.black));
                    btnNext.setBackgroundColor(getResources().getColor(R.color.connect_black));
                }
                break;
            case R.id.ll_input_ph_def:
                showPHChoiceNotice();
                break;
        }
    }

    /**
     * Sets every view that differs between the two pages; only the clean branch resets the toggle,
     * and the input branch leaves lightNext as it was.
     */
    private void refreshUI() {
        if (pageType == PAGE_SENSOR_CLEAN) {
            ivIcon.setImageResource(R.drawable.ph_clean);
            tvPhAccuracyClean.setText(R.string.activity_ph_accuracy_clean);
            tvPhAccuracyReady.setVisibility(View.GONE);
            llInputPhDef.setVisibility(View.GONE);

            llLight.setVisibility(View.VISIBLE);
            lightNext = false;
            ivLight.setImageResource(R.drawable.unselected);
            btnNext.setTextColor(getResources().getColor(R.color.black));
            btnNext.setBackgroundColor(getResources().getColor(R.color.connect_black));
        } else if (pageType == PAGE_SENSOR_INPUT) {
            ivIcon.setImageResource(R.drawable.ph_icon);
            tvPhAccuracyClean.setText(R.string.activity_ph_accuracy_ready);
            tvPhAccuracyReady.setVisibility(View.VISIBLE);
            llInputPhDef.setVisibility(View.VISIBLE);
            llLight.setVisibility(View.GONE);
        }
    }

    private final static int PAGE_SENSOR_PH_CALIBRATION = 100;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The calibration screen sets RESULT_OK only after a successful run, so a failed or
            // cancelled calibration leaves the user here to retry.
            case PAGE_SENSOR_PH_CALIBRATION:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    private void showPHChoiceNotice() {
        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into the label list passed below, so index 0 ("4.01") becomes
                // 401 and index 4 ("10.01") becomes 1001; any other index keeps the previous
                // value.
                switch (which) {
                    case 0:
                        phAccuracy = 401;
                        break;
                    case 1:
                        phAccuracy = 686;
                        break;
                    case 2:
                        phAccuracy = 700;
                        break;
                    case 3:
                        phAccuracy = 918;
                        break;
                    case 4:
                        phAccuracy = 1001;
                        break;
                }
                tvPhAccuracy.setText(phAccuracy/100.0 + "");
            }
        };

        // Labels must stay in the same order as the cases in the listener above.
        NoticeDialogUtil.showChoiceDialog(this, getString(R.string.notice_msg_ph_calibration_choose),
                choiceListener,
                "4.01", "6.86", "7.0", "9.18", "10.01");
    }
}
