/*
 * Lets a user who came with an unregistered third-party identity either link it to an existing
 * account or create a new one. initData reads the provider, outside user id and token from the
 * extras the login screen set. verifyAccount logs in with the typed credentials and, on a CM0000
 * reply with a user, passes that user to registerWithOldAccount, which sends the identity together
 * with the user's id and token. register sends the identity alone, with nulls in their place. Both
 * paths end in startMainActivity; verifyAccount and register are public because the generated
 * binding calls them on click.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdatePushTokenTask;
import com.dranovan.android.task.network.LoginTask;
import com.dranovan.android.task.network.RegisterWithThirdTask;
import com.dranovan.android.utils.FishUtils;
import com.dranovan.android.utils.KeyBoardHelp;
import com.umeng.message.PushAgent;

public class ActivityLoginWithBindAccount extends BaseActivity {
    /**
     * Assigned by the generated binding from input1 and input2 during ButterKnife.bind.
     */
    TextInputLayout mAccountInput;
    TextInputLayout mPasswordInput;

    /**
     * These three come from the intent extras and are passed to the register task unchanged; each
     * is null if its extra is missing.
     */
    private String mProvider;
    private String mOutUserId;
    private String mOutToken;

    private RegisterWithThirdTask mRegisterWithThirdTask;
    private LoginTask mLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_bind_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ButterKnife.bind(this);
        // initView must follow bind, because it reads mAccountInput.
        initView();
        initData();
    }

    private void initView() {
        mAccountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String textPhone = mAccountInput.getEditText().getText().toString();
                // Only length is checked on each edit: 12 characters show error_phone, while 11 or
                // fewer clear any error, including one set by the focus listener.
                if (textPhone.length() > 11) {
                    mAccountInput.setErrorEnabled(true);
                    mAccountInput.setError(getString(R.string.error_phone));
                } else {
                    mAccountInput.setErrorEnabled(false);
                    mAccountInput.setError(null);
                }
            }
        });

        mAccountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean gainFocus) {
                // The full check runs only when focus leaves the field; it can set an error but
                // never clears one, so clearing waits for the next edit.
                if (!gainFocus) {
                    String textPhone = mAccountInput.getEditText().getText().toString();
                    if (!FishUtils.isVaildAccount(textPhone)) {
                        mAccountInput.setErrorEnabled(true);
                        mAccountInput.setError(getString(R.string.error_phone));
                    }
                }
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mProvider = intent.getStringExtra("third_type_provider");
        mOutUserId = intent.getStringExtra("out_userid");
        mOutToken = intent.getStringExtra("out_token");
    }

    public void verifyAccount() {
        KeyBoardHelp.hideKeyBoard(this, mPasswordInput);
        // A running login is cancelled and replaced, so a repeated tap starts a fresh attempt with
        // the current field values.
        if (mLoginTask != null && mLoginTask.isRunning()) {
            mLoginTask.cancel(true);
        }
        mLoginTask = new LoginTask(this, true, getString(R.string.activity_account_verify));
        mLoginTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> result) {
                if(result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                    // The string passed here is the progress text for the register task.
                    registerWithOldAccount(result.getResult(), getString(R.string.activity_camera_config_registed));
                } else {
                    showToast(String.format(getString(R.string.task_did_fail_with_msg), result.getMsg()));
                }
            }
        });
        mLoginTask.doExecute(mAccountInput.getEditText().getText().toString(), mPasswordInput.getEditText().getText().toString());
    }

    private void registerWithOldAccount(User oldUser, String msg) {
        // A new task is made on each call, without checking whether an earlier one is still
        // running.
        mRegisterWithThirdTask = new RegisterWithThirdTask(this, true, msg);
        mRegisterWithThirdTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> result) {
                if(result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                    startMainActivity(result.getResult());
                } else {
                    showToast(String.format(getString(R.string.task_did_fail_with_msg), result.getMsg()));
                }
            }
        });

        if (oldUser != null) {
            // The old account's numeric id is sent as a string, along with its token, so the
            // server can link the identity to that account.
            mRegisterWithThirdTask.doExecute(mProvider, mOutUserId, mOutToken, String.valueOf(oldUser.getUserId()), oldUser.getToken());
        } else {
            // Null id and token mean no existing account is linked.
            mRegisterWithThirdTask.doExecute(mProvider, mOutUserId, mOutToken, null, null);
        }
    }

    public void register() {
        registerWithOldAccount(null, getString(R.string.activity_registered));
    }

    private void startMainActivity(User user) {
        AccountManager.instance(this).setCurrentUser(user);
        SyncService.startRefreshUserData(this);//获取用户信息
        PushAgent umpush=PushAgent.getInstance(getApplicationContext());
        // The registration id is sent below as the push token, together with the device id.
        String token = umpush.getRegistrationId();

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // The push token goes up only with Wi-Fi info and a device id; the main screen opens either way.
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        if (wifiInfo != null && telephonyManager.getDeviceId() != null) {
            String imei = telephonyManager.getDeviceId().toString();
            UpdatePushTokenTask updatePushTokenTask = new UpdatePushTokenTask(this.getApplicationContext());
            updatePushTokenTask.doExecute(token, imei);
        }

        // No task-clearing flags are set here, unlike the login screen; only this activity is
        // finished.
        Intent intent = new Intent(this, ActivityMain.class);
        startActivity(intent);
        finish();

    }
}
