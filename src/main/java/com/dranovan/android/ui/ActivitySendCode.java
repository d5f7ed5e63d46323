/*
 * Sends a verification code to the account passed in the intent and collects the code the user
 * types. A register_type of 1 sends an SMS and masks the shown number; any other value sends mail.
 * When the input widget reports a complete code, the activity forwards all incoming extras plus
 * the code to the set-password screen and closes. Each send runs in an AsyncTask that disables the
 * resend button and, on success, starts a 60-second countdown that enables it again. If the send
 * fails, the button is enabled at once and any exception message is shown in a toast.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalimao.corelibrary.VerificationCodeInput;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.utils.FishUtils;
import com.dranovan.android.utils.LogUtils;

public class ActivitySendCode extends BaseActivity implements VerificationCodeInput.Listener {
    /**
     * These three views are assigned by ActivitySendCode_ViewBinding during ButterKnife.bind.
     */
    VerificationCodeInput mEtInput;
    Button mVerifyCodeBtn;
    TextView mTVMsg;
    private String mAccountContent;
    /**
     * 1 selects SMS and number masking; any other value, including the default 0, selects mail.
     */
    private int mRegisterType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_code);
        // Must come before initData, which registers a listener on mEtInput.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        mEtInput.setOnCompleteListener(this);

        Intent intent = getIntent();
        mRegisterType = intent.getIntExtra("register_type", 0);
        mAccountContent = intent.getStringExtra("account_str");
        // Without an account there is nowhere to send a code, so the screen closes before any
        // request.
        if (TextUtils.isEmpty(mAccountContent)) {
            finish();
            return;
        }

        String account = mAccountContent;

        if (mRegisterType == 1) {
            // Keeps the first three characters and everything from index 7 on, e.g. "12345678901"
            // becomes "123****8901"; an account shorter than 7 characters would make substring
            // throw.
            account = account.substring(0, 3) + "****" + account.substring(7);
        }
        mTVMsg.setText(String.format("已为%s发送验证码", account));

        //发送验证码
        requestSmsCode(mAccountContent);
    }

    @Override
    public void onComplete(String content) {
        LogUtils.d("complete  content = " + content);

        // Not null here, because initData already closed the screen when account_str was missing;
        // the code is added so the next screen receives it with the account data.
        Bundle extras = getIntent().getExtras(); // 来自上一个页面的数据
        extras.putString("verification_code", content);
        startActivity(ActivitySetPassword.class, extras);
        finish();
    }

    /**
     * 点击重新获取验证码
     */
    public void sendCode() {
        // The button stays disabled from the start of a send until its countdown ends, so a resend
        // is only possible after that.
        if (mVerifyCodeBtn.isEnabled()) {
            requestSmsCode(mAccountContent);
        }
    }

    /**
     * 获取验证码
     */
    private void requestSmsCode(String arg) {
        new SmsCodeTask(this, mVerifyCodeBtn).execute(arg);
    }

    /**
     * 获取验证码异步
     */
    public class SmsCodeTask extends AsyncTask<String, Void, Boolean> {
        Context mContext;
        /**
         * Seconds left before the button is enabled again; set to 60 after a successful send.
         */
        int mEnableDelay;
        Button mButton;
        Exception mError;

        public SmsCodeTask(Context context, Button button) {
            this.mContext = context;
            this.mButton = button;
        }

        /**
         * Shows the current count, decrements it and reposts itself every 1000 ms. Starting from
         * 60 it shows 60, 59 … 2, and at about 59 seconds shows 1, reaches 0 and restores the
         * normal label at once.
         */
        final Runnable mEnableVerifyBtnRunnable = new Runnable() {
            @Override
            public void run() {
                if (mButton == null) return;
                mButton.setText(mContext.getString(R.string.btn_verify_code_disabled, mEnableDelay));
                mEnableDelay--;
                if (mEnableDelay > 0) {
                    mButton.postDelayed(mEnableVerifyBtnRunnable, 1000);
                } else {
                    mButton.setText(R.string.btn_verify_code);
                    mButton.setEnabled(true);
                    // Clearing the button makes any pending run return early and frees the view
                    // from the task.
                    mButton = null;
                }
            }
        };

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Disabled before the request so that repeated taps cannot start a second send.
            mButton.setEnabled(false);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                if (mRegisterType == 1) {
                    return WebClient.instance().sendSmsCode(params[0]);
                } else {
                    // A mail send succeeds only when the reply code equals "CM0000", ignoring
                    // case.
                    return WebClient.instance().sendMailCode(params[0]).getCode().equalsIgnoreCase("CM0000");
                }


            } catch (Exception e) {
                mError = e;
            }
            // Reached only after an exception: null marks failure, and mError holds the cause for
            // onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Both null (exception) and false (rejected) enable the button again; a toast appears
            // only for an exception.
            if (aBoolean != null && aBoolean) {
                mEnableDelay = 60;
                mButton.post(mEnableVerifyBtnRunnable);
            } else {
                mButton.setEnabled(true);
                mButton = null;
                if (mError != null) {
                    FishUtils.showToast(mContext, mError.getLocalizedMessage());
                }
            }
        }

        @Override
        protected void onCancelled() {
            // Cancellation also enables the button again and clears the task's hold on it.
            mButton.setEnabled(true);
            mButton = null;
        }
    }
}
