/*
 * Binds the mac input and the result view into `DebugPlugNetTime`'s fields and wires the query
 * button to `doing`. `unbind` clears those fields, detaches the listener, and can run only once.
 */
package com.dranovan.android.ui.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class DebugPlugNetTime_ViewBinding implements Unbinder {
  private DebugPlugNetTime target;

  /**
   * Kept so `unbind` can detach the click listener.
   */
  private View btnQuery;

  public DebugPlugNetTime_ViewBinding(DebugPlugNetTime target) {
    this(target, target.getWindow().getDecorView());
  }

  public DebugPlugNetTime_ViewBinding(final DebugPlugNetTime target, View source) {
    this.target = target;

    View view;
    target.vETMac = Utils.findRequiredViewAsType(source, R.id.et_mac, "field 'vETMac'", EditText.class);
    target.vTVResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'vTVResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_query, "method 'doing'");
    btnQuery = view;
    // ButterKnife's debouncing listener ignores clicks that arrive right after one it has already
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doing();
      }
    });
  }

  @Override
  public void unbind() {
    DebugPlugNetTime target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vETMac = null;
    target.vTVResult = null;

    // Detaching the listener drops its reference to the activity, which was captured when the
    // binding was created.
    btnQuery.setOnClickListener(null);
    btnQuery = null;
  }
}
