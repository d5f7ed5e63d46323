/*
 * Connects ActivityChangePhone2 to its layout: the constructor looks up the two inputs and two
 * buttons by id, stores them in the activity's fields and wires the buttons to getVerifyCode and
 * bindNewPhone, and unbind reverses all of it.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityChangePhone2_ViewBinding implements Unbinder {
  private ActivityChangePhone2 target;

  /**
   * Holds the verify-code button so unbind can detach its listener; the next field does the same
   * for the OK button.
   */
  private View view2131296409;

  private View view2131296393;

  public ActivityChangePhone2_ViewBinding(ActivityChangePhone2 target) {
    // Binds against the window's decor view, which contains the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityChangePhone2_ViewBinding(final ActivityChangePhone2 target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if the id is missing or the view has another type, quoting the
    // description in the message.
    target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.input1, "field 'mAccountInput'", TextInputLayout.class);
    target.mVerifyCodeInput = Utils.findRequiredViewAsType(source, R.id.input2, "field 'mVerifyCodeInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_verify_code, "field 'mVerifyCodeBtn' and method 'getVerifyCode'");
    target.mVerifyCodeBtn = Utils.castView(view, R.id.btn_verify_code, "field 'mVerifyCodeBtn'", Button.class);
    view2131296409 = view;
    // The debouncing listener drops a click that arrives before the previous one is handled, so a
    // double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getVerifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "field 'mOKBtn' and method 'bindNewPhone'");
    target.mOKBtn = Utils.castView(view, R.id.btn_ok, "field 'mOKBtn'", Button.class);
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.bindNewPhone();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityChangePhone2 target = this.target;
    // A second unbind throws; nulling target first marks the binding as spent.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountInput = null;
    target.mVerifyCodeInput = null;
    target.mVerifyCodeBtn = null;
    target.mOKBtn = null;

    view2131296409.setOnClickListener(null);
    view2131296409 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
  }
}
