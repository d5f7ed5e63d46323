/*
 * Assigns ActivityLoginThird's mail and password fields, which loginWithMail reads; the screen's
 * clicks reach its onClick through the layout. unbind clears the fields and throws if called twice.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityLoginThird_ViewBinding implements Unbinder {
  private ActivityLoginThird target;

  public ActivityLoginThird_ViewBinding(ActivityLoginThird target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityLoginThird_ViewBinding(ActivityLoginThird target, View source) {
    this.target = target;

    target.mUserName = Utils.findRequiredViewAsType(source, R.id.input_username, "field 'mUserName'", EditText.class);
    target.mPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'mPassword'", EditText.class);
  }

  @Override
  public void unbind() {
    ActivityLoginThird target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserName = null;
    target.mPassword = null;
  }
}
