/*
 * Lets the signed-in user move the account to a new phone number. The account field is checked
 * while typing and on losing focus. The OK button runs bindNewPhone, which validates both fields
 * and starts a ChangeTask. The task calls WebClient.changePhone off the UI thread behind a
 * progress dialog, and on success saves the updated User through AccountManager and finishes with
 * RESULT_OK. Only one task is held in mChangeTask; a new request or onPause cancels the old one.
 */
package com.dranovan.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.ui.dialog.ProgressDialog;
import com.dranovan.android.utils.FishUtils;

public class ActivityChangePhone2 extends BaseActivity {

	TextInputLayout mAccountInput;
	TextInputLayout mVerifyCodeInput;
	Button mVerifyCodeBtn;
	Button mOKBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone2);
		// Must follow setContentView, since the listeners below dereference mAccountInput, which
		// is null until binding.
		ButterKnife.bind(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		mAccountInput.getEditText().addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(ActivityChangePhone2.this.mAccountInput.getEditText().getText().toString().length() > 11){
					mAccountInput.setErrorEnabled(true);
					mAccountInput.setError(getString(R.string.error_phone));
				}else{
					mAccountInput.setErrorEnabled(false);
					mAccountInput.setError(null);
				}
			}
		});
		mAccountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Full validation runs when focus leaves; an error set here stays until the text
				// watcher clears it on the next edit.
				if(!hasFocus){
					String account = mAccountInput.getEditText().getText().toString();
					if(!FishUtils.isVaildAccount(account)){
						mAccountInput.setErrorEnabled(true);
						mAccountInput.setError(getString(R.string.error_phone));
					}
				}
			}
		});
	}

	/**
	 * Run by the verify-code button; an invalid account gets the same phone error used by the
	 * other checks, a valid one is sent its SMS code.
	 */
	void getVerifyCode() {
		String account = mAccountInput.getEditText().getText().toString();
		if(! FishUtils.isVaildAccount(account)){
			mAccountInput.setErrorEnabled(true);
			mAccountInput.setError(getString(R.string.error_phone));
		} else {
			new SmsCodeTask().execute(account);
		}
	}

	/**
	 * Sends the SMS code to the new phone; the button stays disabled through the 60-s countdown.
	 */
	private class SmsCodeTask extends AsyncTask<String, Void, Exception> {
		@Override
		protected void onPreExecute() {
			mVerifyCodeBtn.setEnabled(false);
		}

		@Override
		protected Exception doInBackground(String... params) {
			try {
				WebClient.instance().sendSmsCode(params[0]);
				return null;
			} catch (Exception e) {
				return e;
			}
		}

		@Override
		protected void onPostExecute(Exception error) {
			if (error == null) {
				mEnableDelay = 60;
				mVerifyCodeBtn.post(mEnableVerifyBtnRunnable);
			} else {
				mVerifyCodeBtn.setEnabled(true);
				FishUtils.showToast(ActivityChangePhone2.this, error.getLocalizedMessage());
			}
		}
	}

	final Runnable mEnableVerifyBtnRunnable = new Runnable() {
		@Override
		public void run() {
			if(mVerifyCodeBtn == null) return;
			mVerifyCodeBtn.setText(getString(R.string.btn_verify_code_disabled, mEnableDelay));
			mEnableDelay--;
			if(mEnableDelay > 0)
				mVerifyCodeBtn.postDelayed(mEnableVerifyBtnRunnable, 1000);
			else {
				mVerifyCodeBtn.setEnabled(true);
				mVerifyCodeBtn.setText(R.string.btn_verify_code);
			}
		}
	};

	int mEnableDelay;
	ChangeTask mChangeTask;

	void bindNewPhone() {
		String account = mAccountInput.getEditText().getText().toString();
		String code = mVerifyCodeInput.getEditText().getText().toString();
		// Checks stop at the first failure, so an empty code is reported only once the account is
		// valid.
		if(! FishUtils.isVaildAccount(account)){
			mAccountInput.setErrorEnabled(true);
			mAccountInput.setError(getString(R.string.error_phone));
			return;
		}
		if(TextUtils.isEmpty(code)) {
			mVerifyCodeInput.setErrorEnabled(true);
			mVerifyCodeInput.setError(getString(R.string.error_smscode_empty));
			return;
		}
		// Cancelling the earlier task keeps one request in flight; once cancelled, it runs
		// onCancelled instead of onPostExecute and cannot finish the activity.
		if(mChangeTask != null)
			mChangeTask.cancel(true);
		mChangeTask = new ChangeTask();
		mChangeTask.execute(account,code);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen cancels the request, and onCancelled then dismisses the dialog.
		if(mChangeTask != null)
			mChangeTask.cancel(true);
	}

	private class ChangeTask extends AsyncTask<String, Void, User>{

		ProgressDialog mProgressDialog;
		Exception mError;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog = ProgressDialog.newInstance();
			mProgressDialog.show(getSupportFragmentManager(), "progress");
		}

		@Override
		protected User doInBackground(String... params) {
			// params[0] is the new phone and params[1] the SMS code, in the order bindNewPhone
			// passes them; the local User changes only after the server accepts.
			User user = AccountManager.instance(ActivityChangePhone2.this).getCurrentUser();
			try {
				if(WebClient.instance().changePhone(user, params[0], params[1])) {
					user.setPhone(params[0]);
					return user;
				}else{
					return null;
				}
			} catch (Exception e) {
				// Kept for onPostExecute to toast on the UI thread.
				mError = e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(User result) {
			// dismissAllowingStateLoss avoids a crash if state was already saved; clearing
			// mChangeTask lets a later tap start fresh. A false reply without an exception shows
			// no message.
			mProgressDialog.dismissAllowingStateLoss();
			mChangeTask = null;
			if(result!= null){
				AccountManager.instance(ActivityChangePhone2.this).updateUserInfo(result);
				setResult(RESULT_OK);
				finish();
			}else if(mError != null){
				FishUtils.showToast(ActivityChangePhone2.this, mError.getLocalizedMessage());
			}
		}

		@Override
		protected void onCancelled() {
			mProgressDialog.dismissAllowingStateLoss();
			if (mChangeTask == ChangeTask.this) mChangeTask = null;
		}
	}

}
