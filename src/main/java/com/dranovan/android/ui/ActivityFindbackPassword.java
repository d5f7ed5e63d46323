/*
 * Turns the registration screen into password recovery. inputType 1 means a phone account and 2
 * means an email account. The toggle switches between them, clearing the text and any error and
 * swapping the hint, label and keyboard type. gotoNext checks only phone input, then opens
 * ActivitySendCode with the account, its type and page type 4.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;

import com.dranovan.android.R;
import com.dranovan.android.utils.FishUtils;

/**
 * 找密码主页活动
 */
public class ActivityFindbackPassword extends ActivityRegister {

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so recovery always starts in phone mode whatever the parent
		// set.
		inputType = 1;
		mTvTitle.setText("找回密码");
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override public void changeAccountType() {
		mAccountInput.setErrorEnabled(false);
		mAccountInput.setError(null);
		// Clears the text so a phone number is not carried into email mode, or the reverse.
		if (!TextUtils.isEmpty(mAccountInput.getEditText().getText())) {
			mAccountInput.getEditText().setText("");
		}
		if (inputType == 1) {
			inputType = 2;
			mAccountType.setText("使用手机找回");
			mAccountInput.getEditText().setHint("邮箱");
			mAccountInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		} else {
			inputType = 1;
			mAccountType.setText("使用邮箱找回");
			mAccountInput.getEditText().setHint("手机");
			mAccountInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);

		}
	}

	@Override public void gotoNext() {
		String text = mAccountInput.getEditText().getText().toString();
		// Only phone input is checked; email text is passed on unchecked.
		if (inputType == 1 && !FishUtils.isVaildAccount(text)) {
			mAccountInput.setErrorEnabled(true);
			mAccountInput.setError(getString(R.string.error_phone));
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("account_str", text);
		// Carries the current mode, 1 for phone and 2 for email.
		bundle.putInt("register_type", inputType);
		bundle.putInt("account_page_type", 4);
		startActivity(ActivitySendCode.class, bundle);
	}
}
