/*
 * Shows the instructions for adding one kind of sensor, chosen by the intent's "i3_sensor" type. A
 * missing type (0) shows an error and closes the screen; types 1 to 6 pick a text, and any other
 * value gets a generic text. Pressing OK passes all intent extras on: type 5 goes to the
 * heater-add screen, and every other type goes to the device-connect screen, but only when
 * Utils.getGps returns true.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

public class ActivitySensorDeviceAdd extends BaseActivity implements View.OnClickListener {
    private ImageView ivI3SensorIcon;   //显示图片的
    private TextView tvSensorContent;   //正文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_device_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replaces the default up arrow with the dark back drawable.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_black);
        initView();
        // initView must run first, since initData writes into tvSensorContent.
        initData();
    }

    private void initView() {
        ivI3SensorIcon = (ImageView) findViewById(R.id.iv_i3_sensor_icon);
        tvSensorContent = (TextView) findViewById(R.id.tv_sensor_content);
    }

    private void initData() {
        int type = getIntent().getIntExtra("i3_sensor", 0);
        // 0 is the default of getIntExtra, so a missing extra and an explicit 0 are both treated
        // as an error.
        if (type == 0) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        // Types 1 and 5 share the temperature text. Type 6 uses the setText overload that takes a
        // resource id, which gives the same result as getString.
        switch (type) {
            case 1:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type_temp));
                break;
            case 2:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type_ph));
                break;
            case 3:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type_tds));
                break;
            case 4:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type_water));
                break;
            case 5:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type_temp));
                break;
            case 6:
                tvSensorContent.setText(R.string.activity_sensor_add_type_temp_humidity);
                break;
            default:
                tvSensorContent.setText(getString(R.string.activity_sensor_add_type));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the view with id ok acts; other clicks are ignored.
        if (v.getId() == R.id.ok) {
            Bundle extras = getIntent().getExtras();
            int gatewayId = extras.getInt("id", 0);
            int type = extras.getInt("i3_sensor", 0);
            // Type 5 skips the GPS check and goes straight to the heater-add screen.
            if (type == 5) {
                startActivity(ActivitySensorHeaterAdd.class, extras);
            } else {
                //连接智能网关
                if (com.dranovan.android.utils.Utils.getGps(this)) {
                    startActivity(DeviceConnectActivity.class, extras);
                }
            }
        }
    }
}
