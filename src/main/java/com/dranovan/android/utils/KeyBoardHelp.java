/*
 * Hides the soft keyboard by setting the activity window's input mode to always hidden, then
 * asking the input method manager to close the keyboard for the given view's window.
 */
package com.dranovan.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHelp {
	//关闭键盘
	public static void hideKeyBoard(Activity mActivity, View mView){
		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		InputMethodManager keyboard = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.hideSoftInputFromWindow(mView.getWindowToken(), 0);
	}
}
