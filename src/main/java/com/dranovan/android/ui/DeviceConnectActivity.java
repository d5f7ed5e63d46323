/*
 * Collects the Wi-Fi password for provisioning a plug and passes it on to
 * DeviceConnectResultActivity. initUi loads the network name on create and on every resume, and
 * the password remembered for that name when the name changed, but only when Utils.getGps returns
 * true. On submit the password is saved under the current network name and a 2.4 GHz check runs on
 * API 21 and above. The launching extras plus wifiPwd are then forwarded. The eye icon switches
 * the field between masked and plain text.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.R;
import com.dranovan.android.utils.SpUtils;
import com.dranovan.android.utils.Utils;

public class DeviceConnectActivity extends BaseActivity implements View.OnClickListener {

    private ActionBar actionBar;
    private EditText etWifiPwd;
    private TextView tvWifiName;
    private ImageView wifiPwdHandlerIv;
    private TextView tvChangeWiFi;
    private TextView deviceConnectBtn;

    /**
     * True while the password is masked; it starts masked to match the transformation initUi sets.
     */
    private boolean mPwdEyeClose = true;//开关
    private String mFilledWifiName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_device_connect_second);
        tabPosition = getIntent().getIntExtra("id", -1);
        initActionBar();
        initView();
        if (Utils.getGps(this)) {
            initUi();
        }
    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        View customView = actionBar.getCustomView();
        TextView tv_action = (TextView) customView.findViewById(R.id.actionbar_action);
        tv_action.setText(getString(R.string.activity_plug_list));
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plug list receives the same extras this screen was launched with.
                Bundle bundle = getIntent().getExtras();
                startActivity(ActivityPlugList.class, bundle);
            }
        });
        TextView actionTitle = (TextView) customView.findViewById(R.id.actionbar_title);
        ImageButton bt_back = (ImageButton) customView.findViewById(R.id.actionbar_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading on resume picks up a network chosen in system settings via changeWiFi and
        // fills in the password saved for it.
        if (Utils.getGps(this)) {
            initUi();
        }
    }

    private void initView() {
        tvWifiName = (TextView) findViewById(R.id.wifi_name_tv);
        etWifiPwd = (EditText) findViewById(R.id.wifi_pwd_et);
        wifiPwdHandlerIv = (ImageView) findViewById(R.id.wifi_pwd_handler_iv);
        tvChangeWiFi = (TextView) findViewById(R.id.tv_change_WiFi);
        deviceConnectBtn = (TextView) findViewById(R.id.device_connect_btn);

        etWifiPwd.setOnClickListener(this);
        wifiPwdHandlerIv.setOnClickListener(this);
        tvChangeWiFi.setOnClickListener(this);
        deviceConnectBtn.setOnClickListener(this);
    }

    private int plugcount;
    private int tabPosition;
    private boolean isPlugConnectSuccess;
    private boolean isLightConnResult;
    private boolean isPlugConnResult;

    private void initUi() {
        tvWifiName.setText(Utils.getWifiName(this));
        etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mPwdEyeClose = true;
        wifiPwdHandlerIv.setImageResource(R.drawable.ic_eye_close);
        // The password lookup is keyed by network name, so switching networks shows the password
        // last used on that network.
        if (!TextUtils.equals(Utils.getWifiName(this), mFilledWifiName)) {
            mFilledWifiName = Utils.getWifiName(this);
            etWifiPwd.setText(SpUtils.getWifiPassword(mFilledWifiName));
        }
    }

    private void onWifiPwdModeChanged(ImageView ivHandler) {
        mPwdEyeClose = !mPwdEyeClose;
        int imageResId = mPwdEyeClose ? R.drawable.ic_eye_close : R.drawable.ic_eye_open1;
        ivHandler.setImageResource(imageResId);
        if (mPwdEyeClose) {
            etWifiPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        } else {
            // A null transformation shows the text in plain form; the text itself is untouched.
            etWifiPwd.setTransformationMethod(null);
        }
        String wifiPwd = etWifiPwd.getText().toString();
        if (!TextUtils.isEmpty(wifiPwd)) {
            // Keeps the caret after the last character once the transformation changes, e.g.
            // position 8 for an 8-character password.
            etWifiPwd.setSelection(wifiPwd.length());
        }
    }

    /**
     * 插座配网操作
     */
    private void onDeviceConnect() {
        if (!Utils.getGps(this)){
            return;
        }
        final String wifiPwd = etWifiPwd.getText().toString();
        // The password is saved before the frequency check, so it is remembered even when
        // provisioning is refused.
        SpUtils.setWifiPassword(Utils.getWifiName(this),wifiPwd);

        try {
            // The check runs only on API 21 and above; if it throws, the exception is printed and
            // provisioning continues as if the network passed.
            if (Build.VERSION.SDK_INT >= 21) {
                if (!Utils.is24GHzWifi(getApplicationContext())) {
                    Toast.makeText(mContext, "请连接2.4gwifi", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle bundle = getIntent().getExtras();
        // wifiPwd is added to the launching extras, so the result screen gets both the original
        // values and the password.
        bundle.putString("wifiPwd", wifiPwd);

        startActivity(DeviceConnectResultActivity.class, bundle);
    }

    private void changeWiFi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == etWifiPwd) {// 设置密码，使其获取焦点
            etWifiPwd.setFocusable(true);
        } else if (v == wifiPwdHandlerIv) {//handler wifi 密码 显示/隐藏
            onWifiPwdModeChanged(wifiPwdHandlerIv);
        } else if (v == tvChangeWiFi) {//转到系统wifi 设置页面
            changeWiFi();
        } else if (v == deviceConnectBtn) {//设备配网
            onDeviceConnect();
        }
    }

}
