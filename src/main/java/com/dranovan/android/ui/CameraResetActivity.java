/*
 * Shows a confirmation step before Wi-Fi setup. Tapping the light row toggles isChecked, which
 * switches the indicator image and styles the OK button as active or inactive. OK moves on only
 * when the row is checked and Utils.getGps reports true; it then opens CameraConfigActivity with
 * the extras this screen received, unchanged.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

public class CameraResetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llLight;
    private ImageView ivLight;
    private Button btnOk;
    /**
     * Mirrors the row's checked look; initData starts it false.
     */
    private boolean isChecked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_reset);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        initData();
    }

    private void initView() {
        llLight = (LinearLayout) findViewById(R.id.ll_light);
        ivLight = (ImageView) findViewById(R.id.iv_light);
        btnOk = (Button) findViewById(R.id.btn_ok);
        llLight.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        int sceneId = extras.getInt("sceneId");
    }

    /**
     * Sets the unchecked look so the image, the button colours and isChecked agree from the first
     * frame.
     */
    private void initData() {
        isChecked = false;
        ivLight.setBackgroundResource(R.drawable.unselected);
        btnOk.setBackgroundColor(getResources().getColor(R.color.unconnect_gray));
        btnOk.setTextColor(getResources().getColor(R.color.connect_black));
    }

    /**
     * Both views are matched by id, so this listener has to be registered on ll_light and btn_ok;
     * initView registers it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_light:
                if (!isChecked) {
                    ivLight.setBackgroundResource(R.drawable.selected);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.connect_blue));
                    btnOk.setTextColor(getResources().getColor(R.color.white));
                    isChecked = true;
                } else {
                    ivLight.setBackgroundResource(R.drawable.unselected);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.unconnect_gray));
                    btnOk.setTextColor(getResources().getColor(R.color.connect_black));
                    isChecked = false;
                }
                break;
            case R.id.btn_ok:
                // An OK tap while unchecked or while getGps is false does nothing and shows no
                // message.
                if (isChecked && Utils.getGps(this)) {
                    // This screen is not finished, so Back from the Wi-Fi form returns here with
                    // the current check state.
                    this.startActivity(CameraConfigActivity.class, getIntent().getExtras());
                }
                break;
        }
    }
}
