/*
 * Binds ActivityChangePhone1's masked number field, the code input layout and its two buttons.
 * Clicks on the code button go to getVerifyCode and clicks on OK go to verifyPhone. unbind nulls
 * the four fields and detaches both listeners, and it throws if called twice.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityChangePhone1_ViewBinding implements Unbinder {
  private ActivityChangePhone1 target;

  private View view2131296409;

  private View view2131296393;

  public ActivityChangePhone1_ViewBinding(ActivityChangePhone1 target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChangePhone1_ViewBinding(final ActivityChangePhone1 target, View source) {
    this.target = target;

    View view;
    target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.input1, "field 'mAccountInput'", EditText.class);
    // input2 is bound as the TextInputLayout wrapper rather than its EditText, so the activity can
    // set errors on it and reach the text through getEditText.
    target.mVerifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input2, "field 'mVerifyCodeInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'mVerifyCodeBtn' and method 'getVerifyCode'");
    target.mVerifyCodeBtn = Utils.castView(view, R.id.btn_verify_code, "field 'mVerifyCodeBtn'", Button.class);
    view2131296409 = view;
    // Debounced so that a quick double tap on either button runs its method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mOKBtn' and method 'verifyPhone'");
    target.mOKBtn = Utils.castView(view, R.id.btn_ok, "field 'mOKBtn'", Button.class);
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyPhone();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityChangePhone1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountInput = null;
    target.mVerifyCodeInput = null;
    target.mVerifyCodeBtn = null;
    target.mOKBtn = null;

    // Both stored views lose their listeners, so the detached buttons no longer call into the
    // activity.
    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
  }
}
