/*
 * Collects the password for the phone's current Wi-Fi network before camera setup starts. When
 * Utils.getGps reports true, onCreate and onResume show the current network name, so coming back
 * from the system Wi-Fi settings screen picks up a newly joined network. The connect button saves
 * the password under that network name, adds the name and password to the extras this screen
 * received, and opens CameraConfigingActivity. The eye icon toggles masking through mPwdEyeClose,
 * which initUi also reads, so both keep the field's masking in step.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.utils.SpUtils;
import com.dranovan.android.utils.Utils;

public class CameraConfigActivity extends BaseActivity implements View.OnClickListener{
    private ActionBar actionBar;
    // view for change camera wifi
    private TextView tvWifiName;
    private EditText etWifiPwd;
    private ImageView wifiPwdHandlerIv;
    private TextView tvChangeWiFi;
    private TextView deviceConnectBtn;
    /**
     * Starts true, so the password is masked until the eye icon is tapped.
     */
    private boolean mPwdEyeClose = true;
    /**
     * Network name whose saved password was last put in the field; it starts null, so the first
     * initUi with a known name fills the field, and later resumes on the same network leave typed
     * text alone.
     */
    private String mFilledWifiName;


    private int tabPosition;
    private int plugcount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_connect_second);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // When getGps is false, the name and password fields keep their layout defaults until a
        // later resume finds it true.
        if(Utils.getGps(this)){
            initUi();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so initUi runs twice on first start; the second pass
        // does not refill the field because the name now matches mFilledWifiName.
        if(Utils.getGps(this)){
            initUi();
        }
    }

    private void initView(){
        tvWifiName = findViewById(R.id.wifi_name_tv);
        etWifiPwd = findViewById(R.id.wifi_pwd_et);
        wifiPwdHandlerIv = findViewById(R.id.wifi_pwd_handler_iv);
        tvChangeWiFi = findViewById(R.id.tv_change_WiFi);
        deviceConnectBtn = findViewById(R.id.device_connect_btn);

        etWifiPwd.setOnClickListener(this);
        wifiPwdHandlerIv.setOnClickListener(this);
        tvChangeWiFi.setOnClickListener(this);
        deviceConnectBtn.setOnClickListener(this);
    }

    /**
     * Shows the current Wi-Fi name and, when that name differs from the one last filled, pre-fills
     * the password last saved for that exact name; the field's masking follows the eye state.
     */
    private void initUi(){
        tvWifiName.setText(Utils.getWifiName(this));
        etWifiPwd.setTransformationMethod(mPwdEyeClose ? PasswordTransformationMethod.getInstance() : null);
        if(!TextUtils.equals(Utils.getWifiName(this), mFilledWifiName)) {
            mFilledWifiName = Utils.getWifiName(this);
            String passWord = SpUtils.getWifiPassword(mFilledWifiName);
            etWifiPwd.setText(passWord);
        }
    }

    private void onWifiPwdModeChanged(ImageView ivHandler) {
        mPwdEyeClose = !mPwdEyeClose;
        ivHandler.setImageResource(mPwdEyeClose ? R.drawable.ic_eye_close : R.drawable.ic_eye_open1);
        if(mPwdEyeClose) {
            etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            etWifiPwd.setTransformationMethod(null);
        }
        // The caret is moved after the last character once the masking changes, and only when
        // there is text to move past.
        String orgPwd = etWifiPwd.getText().toString();
        if(!TextUtils.isEmpty(orgPwd)) {
            etWifiPwd.setSelection(orgPwd.length());
        }
    }

    private void onDeviceConnect() {
        String wifiNameStr = Utils.getWifiName(this);
        String wifiPwdStr = etWifiPwd.getText().toString();
        // Saved before leaving, even when empty, so initUi can pre-fill it the next time the same
        // network name is current.
        SpUtils.setWifiPassword(Utils.getWifiName(this), wifiPwdStr);
        // Keys that CameraConfigingActivity reads, such as mSerialNoStr and sceneId, have to come
        // in through these received extras.
        Bundle extras = getIntent().getExtras();
        extras.putString("wifiName", wifiNameStr);
        extras.putString("wifiPwd", wifiPwdStr);
        startActivity(CameraConfigingActivity.class, extras);
        // Finishing here means Back from the configuring screen does not return to this form.
        this.finish();
    }

    private void changeWiFi() {
        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
    }
    @Override
    public void onClick(View v) {
        if (v == etWifiPwd) {
            etWifiPwd.setFocusable(true);
        } else if (v == wifiPwdHandlerIv) {
            onWifiPwdModeChanged(wifiPwdHandlerIv);
        } else if (v == tvChangeWiFi) {
            changeWiFi();
        } else if (v == deviceConnectBtn && Utils.getGps(this)) {
            onDeviceConnect();
        }
    }

}
