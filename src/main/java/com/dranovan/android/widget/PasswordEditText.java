/*
 * Password field with an eye icon in the right compound drawable slot; tapping the icon switches
 * the text between hidden and visible. init installs the closed-eye icon and the hidden input
 * type. On finger lift, onTouchEvent hit-tests the icon and calls toggleShowPassword, which swaps
 * the icon and the input type together.
 */
package com.dranovan.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dranovan.android.R;

public class PasswordEditText extends EditText {
	/**
	 * True while text is shown plainly; it is kept in step with which eye icon is showing.
	 */
	boolean mShowPassword;
	Drawable mEyeOnIcon;
	Drawable mEyeOffIcon;
	
	public PasswordEditText(Context context) {
		super(context);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PasswordEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

		Drawable[] compoundDrawables = getCompoundDrawables();
		
		mEyeOnIcon = getResources().getDrawable(R.drawable.ic_eye_on);
		// setCompoundDrawables takes each drawable's size from its bounds, so both icons get their
		// intrinsic bounds first.
		mEyeOnIcon.setBounds(0, 0, mEyeOnIcon.getIntrinsicWidth(), mEyeOnIcon.getIntrinsicHeight());		
		
		mEyeOffIcon = getResources().getDrawable(R.drawable.ic_eye_off);
		mEyeOffIcon.setBounds(0, 0, mEyeOffIcon.getIntrinsicWidth(), mEyeOffIcon.getIntrinsicHeight());
		
		// Left, top and bottom drawables from the layout are kept; only the right one becomes the
		// eye.
		setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
				mEyeOffIcon, compoundDrawables[3]);
		mShowPassword = false;
		setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
	}

	public void toggleShowPassword() {
		mShowPassword = !mShowPassword;
		Editable text = getText();
		// The selection is read before the input type changes and restored afterwards, so the
		// cursor and selected range stay where they were.
		int start = Selection.getSelectionStart(text);
		int end = Selection.getSelectionEnd(text);
		Drawable[] compoundDrawables = getCompoundDrawables();
		if (mShowPassword) {
			setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
					mEyeOnIcon, compoundDrawables[3]);
			// The visible variation is set here with TYPE_CLASS_TEXT, like the hidden case.
			setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			
		} else {
			setCompoundDrawables(compoundDrawables[0], compoundDrawables[1],
					mEyeOffIcon, compoundDrawables[3]);
			setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
		
		Selection.setSelection(getText(), start, end);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only on ACTION_UP and only while no error is set.
		if (TextUtils.isEmpty(getError()) && event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			Drawable drawable = null;
			if (mShowPassword) {
				drawable = mEyeOnIcon;
			} else {
				drawable = mEyeOffIcon;
			}

			Rect bounds = new Rect();
			getLocalVisibleRect(bounds);

			// The hit box is the icon's width at the right of the visible area, moved left by the
			// right padding; e.g. right edge 400, icon 48 and padding 16 give x from 336 to 384.
			bounds.left = bounds.right - drawable.getIntrinsicWidth();
			bounds.offset(-getPaddingRight(), 0);
			if (bounds.contains(x, y)) {
				toggleShowPassword();
			}
		}
		// super receives every event, so normal cursor and focus handling also runs on an icon
		// tap.
		return super.onTouchEvent(event);
	}
}
