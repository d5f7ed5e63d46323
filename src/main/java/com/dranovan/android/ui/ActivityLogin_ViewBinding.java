/*
 * Assigns ActivityLogin's account and password input layouts and the third-party button, and routes
 * the login, register, forgotten-password and third-party buttons to their methods through
 * debounced click listeners; unbind clears everything and throws if called twice.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

/**
 * Wires ActivityLogin's views and click handlers from the layout. The four view fields keep the
 * clickable views so unbind can detach each listener.
 */
public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  private View viewLogin;

  private View viewRegister;

  private View viewForgetPassword;

  private View viewThirdLogin;

  /**
   * Binds against the activity's decor view, so the content view must already be set before this
   * runs, or the lookups fail.
   */
  public ActivityLogin_ViewBinding(ActivityLogin target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException with the quoted description if the id is
    // absent or the view has another type.
    target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.email_textinputlayout, "field 'mAccountInput'", TextInputLayout.class);
    target.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.password_textinputlayout, "field 'mPasswordInput'", TextInputLayout.class);
    // One lookup serves both the mThirdBtn field and its click handler; castView then checks that
    // the view is a Button.
    view = Utils.findRequiredView(source, R.id.third_login_btn, "field 'mThirdBtn' and method 'startThirdLogin'");
    target.mThirdBtn = Utils.castView(view, R.id.third_login_btn, "field 'mThirdBtn'", Button.class);
    viewThirdLogin = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been posted, so a
    // quick double tap calls startThirdLogin once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startThirdLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'login'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Only login receives the clicked view; the other handlers take no arguments.
        target.login(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'register'");
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.register();
      }
    });
    view = Utils.findRequiredView(source, R.id.forget_password_btn, "method 'forgetPassword'");
    viewForgetPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.forgetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail at the null check instead of touching the
    // views again.
    this.target = null;

    target.mAccountInput = null;
    target.mPasswordInput = null;
    target.mThirdBtn = null;

    // Removing the listeners drops the anonymous classes, which hold the activity through the
    // captured target.
    viewThirdLogin.setOnClickListener(null);
    viewThirdLogin = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewForgetPassword.setOnClickListener(null);
    viewForgetPassword = null;
  }
}
