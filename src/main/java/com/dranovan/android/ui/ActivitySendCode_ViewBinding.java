/*
 * Connects ActivitySendCode's views to its layout: it looks up the code input, the resend button
 * and the message text, and makes a click on the button call sendCode. unbind clears those fields
 * and the click listener, and may run only once.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalimao.corelibrary.VerificationCodeInput;
import com.dranovan.android.R;

public class ActivitySendCode_ViewBinding implements Unbinder {
  private ActivitySendCode target;

  private View verifyCodeBtnView;

  public ActivitySendCode_ViewBinding(ActivitySendCode target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ActivitySendCode_ViewBinding(final ActivitySendCode target, View source) {
    this.target = target;

    target.mEtInput = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtInput'", VerificationCodeInput.class);
    View view;
    // The description names both the field and the method that depend on this view, for the error
    // raised if the view is absent.
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'mVerifyCodeBtn' and method 'sendCode'");
    target.mVerifyCodeBtn = Utils.castView(view, R.id.btn_verify_code, "field 'mVerifyCodeBtn'", Button.class);
    verifyCodeBtnView = view;
    // The debounced listener sends clicks on the button to sendCode.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendCode();
      }
    });
    target.mTVMsg = Utils.findRequiredViewAsType(source, R.id.tv_welcome_msg, "field 'mTVMsg'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivitySendCode target = this.target;
    // A second unbind throws, because the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtInput = null;
    target.mVerifyCodeBtn = null;
    target.mTVMsg = null;

    // Removing the listener drops its reference to the activity through the captured target.
    verifyCodeBtnView.setOnClickListener(null);
    verifyCodeBtnView = null;
  }
}
