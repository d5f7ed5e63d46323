/*
 * Walks the user through three ordered checks on a heater-sensor setup screen before moving on to
 * device connection. Each row toggles a flag, and clearing an earlier flag also clears the later
 * ones. setClickable repaints the three check icons and the next button from the flags after every
 * toggle. The next button opens DeviceConnectActivity with this screen's extras only when all
 * three flags are set and the GPS check passes.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

public class ActivitySensorHeaterAdd extends BaseActivity implements View.OnClickListener {

    private LinearLayout llLight1;
    private ImageView ivLight1;
    private LinearLayout llLight2;
    private ImageView ivLight2;
    private LinearLayout llLight3;
    private ImageView ivLight3;
    private TextView tvNext;

    /**
     * All three start unset, and onClick is the only code that changes them.
     */
    private boolean light1=false;
    private boolean light2=false;
    private boolean light3=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_heater_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    /**
     * Looks up the three rows, their check icons and the next button; setClickable later recolors
     * the icons and the button.
     */
    private void initView() {
        llLight1 = findViewById(R.id.ll_light1);
        ivLight1 = findViewById(R.id.iv_light1);
        llLight2 = findViewById(R.id.ll_light2);
        ivLight2 = findViewById(R.id.iv_light2);
        llLight3 = findViewById(R.id.ll_light3);
        ivLight3 = findViewById(R.id.iv_light3);
        tvNext = findViewById(R.id.tv_next);
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Turning step one off also clears steps two and three. For example, with all three
            // set, a tap on row one leaves all three false and greys out the next button.
            case R.id.ll_light1:
                light1=!light1;
                if(!light1){
                    light2=false;
                    light3=false;
                }
                setClickable(light1,light2,light3);
                break ;
            case R.id.ll_light2:
                // Clearing step two also clears step three but leaves step one as it is.
                light2=!light2;
                if(!light2)
                    light3=false;
                setClickable(light1,light2,light3);
                break;
            case R.id.ll_light3:
                light3=!light3;
                setClickable(light1,light2,light3);
                break;
            case R.id.tv_next:
                // Utils.getGps gates the whole action; when it returns false the click ends here
                // whatever the flags are.
                if (!Utils.getGps(this))
                    return;
                // Passes on the extras this screen was started with, so the connect screen
                // receives the same data.
                if(light1 && light2 && light3)
                    startActivity(DeviceConnectActivity.class, getIntent().getExtras());
                break;
            default: break;
        }
    }

    /**
     * The parameters shadow the fields, and callers pass the fields themselves. A false earlier
     * flag paints the later icons unselected, but a later true flag repaints its icon as selected
     * afterwards. For example, with light1 false and light2 true, icon two ends up selected, so
     * each icon always ends up matching its own flag.
     */
    private void setClickable(boolean light1, boolean light2, boolean light3) {
        if(light1){
            ivLight1.setBackgroundResource(R.drawable.selected);
        }else{
            ivLight1.setBackgroundResource(R.drawable.unselected);
            ivLight2.setBackgroundResource(R.drawable.unselected);
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }
        if(light2){
            ivLight2.setBackgroundResource(R.drawable.selected);
        }else{
            ivLight2.setBackgroundResource(R.drawable.unselected);
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }
        if(light3){
            ivLight3.setBackgroundResource(R.drawable.selected);
        }else{
            ivLight3.setBackgroundResource(R.drawable.unselected);
        }

        // The next button looks active (white on blue) only under the same all-three condition
        // that onClick checks before moving on.
        if(light1 && light2 && light3){
            tvNext.setTextColor(getResources().getColor(R.color.white));
            tvNext.setBackgroundResource(R.color.connect_blue);
        }else{
            tvNext.setTextColor(getResources().getColor(R.color.unconnect_gray));
            tvNext.setBackgroundResource(R.color.view);
        }
    }
}
