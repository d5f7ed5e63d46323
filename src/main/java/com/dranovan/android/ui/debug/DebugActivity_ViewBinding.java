/*
 * Wires DebugActivity's two bound TextViews from a root view and clears them again on unbind.
 */
package com.dranovan.android.ui.debug;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class DebugActivity_ViewBinding implements Unbinder {
  private DebugActivity target;

  public DebugActivity_ViewBinding(DebugActivity target) {
    // Uses the activity's decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public DebugActivity_ViewBinding(DebugActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a TextView; the quoted field name goes into that
    // error message.
    target.currMac = Utils.findRequiredViewAsType(source, R.id.tv_curr_mac, "field 'currMac'", TextView.class);
    target.mIAPType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'mIAPType'", TextView.class);
  }

  @Override
  public void unbind() {
    DebugActivity target = this.target;
    // A second unbind fails, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.currMac = null;
    target.mIAPType = null;
  }
}
