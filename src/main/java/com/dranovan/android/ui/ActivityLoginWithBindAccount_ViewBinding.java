/*
 * Wires ActivityLoginWithBindAccount's views: it fills the two TextInputLayout fields and sends
 * clicks on tv_bind and tv_ignore to verifyAccount and register. It runs inside ButterKnife.bind,
 * before the activity's initView reads those fields. unbind undoes the wiring and may be called
 * only once.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityLoginWithBindAccount_ViewBinding implements Unbinder {
  private ActivityLoginWithBindAccount target;

  private View tvBind;
  private View tvIgnore;

  public ActivityLoginWithBindAccount_ViewBinding(ActivityLoginWithBindAccount target) {
    // The window's decor view is the search root, so views anywhere in the content layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLoginWithBindAccount_ViewBinding(final ActivityLoginWithBindAccount target,
                                                  View source) {
    this.target = target;

    // Throws if the view is missing or has the wrong type; the quoted text names the field in that
    // message.
    target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.input1, "field 'mAccountInput'", TextInputLayout.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.input2, "field 'mPasswordInput'", TextInputLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_bind, "method 'verifyAccount'");
    // Kept so unbind can remove the listener later.
    tvBind = view;
    // The debouncing listener drops rapid repeat clicks, so one tap does not start verifyAccount
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyAccount();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "method 'register'");
    tvIgnore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityLoginWithBindAccount target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAccountInput = null;
    target.mPasswordInput = null;

    // Removing the listeners drops their references to the activity.
    tvBind.setOnClickListener(null);
    tvBind = null;
    tvIgnore.setOnClickListener(null);
    tvIgnore = null;
  }
}
