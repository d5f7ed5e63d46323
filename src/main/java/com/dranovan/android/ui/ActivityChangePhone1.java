/*
 * First step of changing the account phone number: shows the current number masked, takes an SMS
 * code and runs a VerifyTask with the number and the code. The task shows a progress dialog while
 * it runs. On a true result it opens ActivityChangePhone2 and closes this screen; when an
 * exception was captured, its message appears as a toast. Only one task runs at a time:
 * mVerifyTask holds it and is cleared when the task finishes or is cancelled, including from
 * onPause.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.utils.FishUtils;

public class ActivityChangePhone1 extends BaseActivity {
    EditText mAccountInput;
    TextInputLayout mVerifyCodeInput;
    Button mVerifyCodeBtn;
    Button mOKBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone1);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mVerifyCodeInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            // Typing clears the error that verifyPhone sets when the code is empty.
            @Override
            public void afterTextChanged(Editable editable) {
                mVerifyCodeInput.setErrorEnabled(false);
                mVerifyCodeInput.setError(null);
            }
        });
        String phone = AccountManager.instance(this).getCurrentUser().getPhone();
        // Keeps characters 0 to 2 and everything from index 7 on, so an 11-digit number shows its
        // first three and last four digits. The number needs at least 7 characters or substring
        // throws.
        String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7);
        mAccountInput.setText(maskedPhone);
    }

    void getVerifyCode() {

    }

    void verifyPhone() {
        String phone = AccountManager.instance(this).getCurrentUser().getPhone();
        String verifyCode = mVerifyCodeInput.getEditText().getText().toString();
        // An empty code only shows an error; no task is started.
        if (TextUtils.isEmpty(verifyCode)) {
            mVerifyCodeInput.setErrorEnabled(true);
            mVerifyCodeInput.setError(getString(R.string.error_smscode_empty));
            return;
        }
        // Cancelling any running task first keeps a single request in flight.
        if (mVerifyTask != null) {
            mVerifyTask.cancel(true);
        }
        mVerifyTask = new VerifyTask();
        mVerifyTask.execute(phone, verifyCode);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen cancels the request. AsyncTask then calls onCancelled instead of
        // onPostExecute, and onCancelled still dismisses the dialog.
        if (mVerifyTask != null) {
            mVerifyTask.cancel(true);
        }
    }

    /**
     * Null while no verification is running; verifyPhone sets it and the task clears it itself.
     */
    VerifyTask mVerifyTask;

    private class VerifyTask extends AsyncTask<String, Void, Boolean>
    {
        ProgressDialog mProgressDialog;
        Exception mError;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog = ProgressDialog.newInstance();
            mProgressDialog.show(getSupportFragmentManager(), "progress");
        }

        /**
         * onPostExecute reads the result this way: true moves to the next step, false stays on
         * this screen, and null means mError holds the exception.
         */
        @Override
        protected Boolean doInBackground(String... strings)
        {
            try {
                return false;
            } catch(Exception e) {
                mError = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Boolean param)
        {
            // dismissAllowingStateLoss avoids a failure when the result arrives after the
            // activity's state has been saved.
            mProgressDialog.dismissAllowingStateLoss();
            mVerifyTask = null;
            if (param == null || ! param) {
                if (mError != null) {
                    FishUtils.showToast(ActivityChangePhone1.this, mError.getLocalizedMessage());
                }
            } else {
                // Finishing removes this step, so going back from the second step does not return
                // here.
                startActivity(new Intent(ActivityChangePhone1.this, ActivityChangePhone2.class));
                finish();
            }
        }

        @Override
        protected void onCancelled()
        {
            mProgressDialog.dismissAllowingStateLoss();
            if (mVerifyTask == VerifyTask.this) {
                mVerifyTask = null;
            }
        }
    }

}
