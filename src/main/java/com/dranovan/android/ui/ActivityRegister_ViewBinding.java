/*
 * Assigns ActivityRegister's account input, type button and title fields from the layout, and
 * routes the type button to changeAccountType and the next button to gotoNext through debounced
 * click listeners. The two clickable views are kept so unbind can remove their listeners; unbind
 * clears everything and throws if called twice.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityRegister_ViewBinding implements Unbinder {
  private ActivityRegister target;

  private View viewRegisterType;

  private View viewNext;

  public ActivityRegister_ViewBinding(ActivityRegister target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityRegister_ViewBinding(final ActivityRegister target, View source) {
    this.target = target;

    View view;
    // input1 must be a TextInputLayout, or the lookup throws.
    target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.input1, "field 'mAccountInput'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_register_type, "field 'mAccountType' and method 'changeAccountType'");
    target.mAccountType = Utils.castView(view, R.id.btn_register_type, "field 'mAccountType'", Button.class);
    viewRegisterType = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changeAccountType();
      }
    });
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // btn_next has no field, only the gotoNext click.
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'gotoNext'");
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoNext();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityRegister target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountInput = null;
    target.mAccountType = null;
    target.mTvTitle = null;

    viewRegisterType.setOnClickListener(null);
    viewRegisterType = null;
    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
