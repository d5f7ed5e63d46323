/*
 * Collects a new password and sends it with the account and verification code passed in by an
 * earlier screen; on success it signs the user in and opens the main screen. initData must run
 * before any task, because RegisterTask reads the intent values from fields. The generated binding
 * connects the finish button to registerAccount. The task picks one of four WebClient calls in the
 * background and stores the returned user in AccountManager. startMainActivity then refreshes user
 * data, enables push, registers the push token with the device id and restarts on a cleared task.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.task.UpdatePushTokenTask;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.utils.FishUtils;
import com.dranovan.android.utils.LogUtils;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

public class ActivitySetPassword extends BaseActivity {
    /**
     * Filled in by ButterKnife.bind through the generated binding, so it stays null until onCreate
     * has bound the views.
     */
    TextInputLayout mAccountInput;
    private int mRegisterType;
    private RegisterTask mRegisterTask;
    private String mAccountContent;
    private String mVerificationCode;
    private String mPassword;
    private int mPageType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);
        ButterKnife.bind(this);

        // Runs after bind, so mAccountInput exists when the listeners below are attached.
        initData();
        mAccountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Fewer than 6 characters shows the too-short error, and 6 or
                // more clears it, so the error disappears as soon as the sixth character is typed.
                if (mAccountInput.getEditText().getText().toString().length() < 6){
                    mAccountInput.setErrorEnabled(true);
                    mAccountInput.setError("密码长度过短");
                }else {
                    mAccountInput.setErrorEnabled(false);
                    mAccountInput.setError(null);
                }
            }
        });

        mAccountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Only on losing focus, and only to show the error; the text watcher is the only
                // code that clears it.
                if (!hasFocus){
                    if (mAccountInput.getEditText().getText().toString().length() < 6){
                        mAccountInput.setErrorEnabled(true);
                        mAccountInput.setError("密码长度过短");
                    }
                }
            }
        });
    }

    private void initData(){
        Intent intent = getIntent();
        // Missing extras become 0 or null. With page type 0 and register type 0, the task takes
        // the resetkPasswdWithMail branch.
        mRegisterType = intent.getIntExtra("register_type",0);
        mAccountContent = intent.getStringExtra("account_str");
        mVerificationCode = intent.getStringExtra("verification_code");
        mPageType = intent.getIntExtra("account_page_type",0);
    }

    public void registerAccount(){
        // Copies the text into mPassword, which the background task reads, so edits made after
        // tapping do not change what is sent.
        mPassword = mAccountInput.getEditText().getText().toString();

        // Uses the same 6-character minimum as the watcher; a shorter password never starts the
        // task.
        if (mPassword.length() < 6){
            mAccountInput.setErrorEnabled(true);
            mAccountInput.setError("密码长度过短");
        }else {
            mRegisterTask = new RegisterTask();
            mRegisterTask.execute();
        }
    }

    /**
     * Runs the network call off the main thread and hands either a user or, through mError, a
     * failure to onPostExecute on the main thread.
     */
    private class RegisterTask extends AsyncTask<String, Void, User> {
        ProgressDialog mProgressDialog;
        Exception mError;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = ProgressDialog.newInstance();
            mProgressDialog.show(getSupportFragmentManager(), "progress");
        }

        @Override
        protected User doInBackground(String... args) {
            try {
                // Page type 3 selects the register calls and any other value the password-reset
                // calls. Within each, register type 1 selects the call without the mail suffix and
                // any other value the mail variant. All four take account, new password and code
                // in that order.
                if (mPageType == 3) {
                    if (mRegisterType == 1) {
                        return WebClient.instance().register(mAccountContent, mPassword, mVerificationCode);
                    } else {
                        return WebClient.instance().registerWithMail(mAccountContent, mPassword, mVerificationCode);
                    }
                } else {
                    if (mRegisterType == 1) {
                        return WebClient.instance().resetkPasswd(mAccountContent, mPassword, mVerificationCode);
                    } else {
                        return WebClient.instance().resetkPasswdWithMail(mAccountContent, mPassword, mVerificationCode);
                    }
                }
            } catch (Exception e) {
                // The exception is stored rather than thrown so onPostExecute can show its
                // message; the method then returns null to mark failure.
                mError = e;
            }

            return null;
        }

        @Override
        protected void onPostExecute(User user) {
            // dismissAllowingStateLoss avoids an exception when the task finishes after the
            // activity's state was saved.
            mProgressDialog.dismissAllowingStateLoss();
            mRegisterTask = null;

            // A null user is treated as failure, and the localized message of the stored exception
            // is shown as a toast.
            if (user != null) {
                AccountManager.instance(ActivitySetPassword.this).setCurrentUser(user);
                Log.i("nliusdf", "" +((AccountManager.instance(ActivitySetPassword.this)).getCurrentUser().getUserId()));
                // RESULT_OK tells the calling screen that the flow completed before this one
                // closes.
                setResult(RESULT_OK);
                finish();
                startMainActivity(user);
            } else {
                FishUtils.showToast(ActivitySetPassword.this, mError.getLocalizedMessage());
            }
        }

        @Override
        protected void onCancelled() {
            mProgressDialog.dismissAllowingStateLoss();
            mRegisterTask = null;
        }
    }

    /**
     * The push callback may fire after this activity has finished, so it works only through the
     * application context.
     */
    private void startMainActivity(User user) {
        SyncService.startRefreshUserData(this);

        final PushAgent mPushAgent = PushAgent.getInstance(getApplicationContext());

        mPushAgent.setDebugMode(false);
        mPushAgent.onAppStart();
        mPushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                // 获取设备token成功之后的回调函数
                LogUtils.d("device_token = " + registrationId);
                WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                // The token is registered only when Wi-Fi connection info and a device id are both
                // present; otherwise the callback returns without sending anything.
                if (wifiMgr.getConnectionInfo() == null) {
                    return;
                }
                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                String deviceId = null;
                if (tm.getDeviceId() == null) {
                    return;
                }
                deviceId = tm.getDeviceId().toString();
                UpdatePushTokenTask updatePushTokenTask = new UpdatePushTokenTask(getApplicationContext());
                updatePushTokenTask.doExecute(registrationId, deviceId);
            }
        });
        // NEW_TASK with CLEAR_TASK removes every activity behind the main screen, so back cannot
        // return to the login or registration screens.
        startActivity(new Intent(this, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();

    }

}
