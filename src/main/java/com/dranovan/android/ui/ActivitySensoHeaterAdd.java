/*
 * Heater-add step in which the user ticks three indicator rows, and Next opens
 * DeviceConnectActivity with this activity's extras once all three are ticked. onClick updates
 * three shared flags, and setClickable repaints the icons and the Next button from them. Clearing
 * an earlier row also clears the rows after it.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.android.R;

public class ActivitySensoHeaterAdd extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLight3;
    private LinearLayout llLight2;
    private ImageView ivLight3;
    private ImageView ivLight2;
    private ImageView ivLight1;
    private TextView tvNext;
    private LinearLayout llLight1;
    /**
     * Tick state for each row. All three start false, so Next does nothing until each has been
     * set.
     */
    private boolean light1 = false;
    private boolean light2 = false;
    private boolean light3 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_senso_heater_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    private void initView() {
        llLight1 = findViewById(R.id.ll_light1);
        ivLight1 = findViewById(R.id.iv_light1);
        llLight2 =  findViewById(R.id.ll_light2);
        ivLight2 =  findViewById(R.id.iv_light2);
        llLight3 = findViewById(R.id.ll_light3);
        ivLight3 =  findViewById(R.id.iv_light3);
        tvNext =  findViewById(R.id.tv_next);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_next:
                // Only when all three flags are true does Next start DeviceConnectActivity,
                // passing on the extras of the intent that opened this screen.
                if (light1 && light2 && light3) {
                    startActivity(DeviceConnectActivity.class, getIntent().getExtras());
                }
                break;
            case R.id.ll_light1:
                light1 = !light1;
                // Turning row 1 off also resets rows 2 and 3. For example, with all three on, a
                // tap on row 1 leaves all three off.
                if (!light1) {
                    light2 = light3 = false;

                }
                setClickable(light1, light2, light3);
                break;
            case R.id.ll_light2:
                light2 = !light2;
                // Turning row 2 off resets row 3 but leaves row 1 as it was.
                if (!light2) {
                    light3 = false;
                }
                setClickable(light1, light2, light3);
                break;
            case R.id.ll_light3:
                // Row 3 toggles without checking the other two, so it can be on while rows 1 and 2
                // are off.
                light3 = !light3;
                setClickable(light1, light2, light3);
                break;
        }
    }


    /**
     * Repaints every icon and the Next button from the passed flags. A false flag paints its own
     * icon and all later icons unselected, but a later true flag then repaints its own icon
     * selected. For example, (false, false, true) ends with only icon 3 selected.
     */
    private void setClickable(boolean light1, boolean light2, boolean light3) {
        if (light1) {
            ivLight1.setBackgroundResource(R.drawable.selected);

        } else {
            ivLight1.setBackgroundResource(R.drawable.unselected);
            ivLight2.setBackgroundResource(R.drawable.unselected);
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }
        if (light2) {
            ivLight2.setBackgroundResource(R.drawable.selected);
        } else {
            ivLight2.setBackgroundResource(R.drawable.unselected);
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }
        if (light3) {
            ivLight3.setBackgroundResource(R.drawable.selected);
        } else {
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }
        // Next looks active only when all three flags are true, the same condition onClick checks
        // before moving on.
        if (light1 && light2 && light3) {
            tvNext.setTextColor(getResources().getColor(R.color.white));
            tvNext.setBackgroundResource(R.color.connect_blue);
        } else {
            tvNext.setTextColor(getResources().getColor(R.color.unconnect_gray));
            tvNext.setBackgroundResource(R.color.view);
        }
    }
}
