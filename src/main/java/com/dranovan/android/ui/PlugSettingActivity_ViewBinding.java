/*
 * Binds PlugSettingActivity's views. Each required view is looked up in a source view, the three
 * widget fields are assigned, and each clickable item gets a debouncing listener that calls the
 * matching activity handler. References to the clickable views are kept so that unbind can detach
 * their listeners. unbind clears everything and may run only once.
 */
package com.dranovan.android.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class PlugSettingActivity_ViewBinding implements Unbinder {
  private PlugSettingActivity target;

  private View view2131296798;

  private View view2131296799;

  private View view2131296797;

  private View view2131296800;

  private View view2131296796;

  @UiThread
  public PlugSettingActivity_ViewBinding(PlugSettingActivity target) {
    // Uses the activity window's decor view as the root to search, so the layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PlugSettingActivity_ViewBinding(final PlugSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description when the id is absent from the layout, naming
    // both the field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.plug_setting_light_mode_cb, "field 'cbLightMode' and method 'onLightModeClick'");
    target.cbLightMode = Utils.castView(view, R.id.plug_setting_light_mode_cb, "field 'cbLightMode'", CheckBox.class);
    view2131296798 = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap starts a single task.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLightModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.plug_setting_lock_device_cb, "field 'cbLockDevice' and method 'onLockDeviceClick'");
    target.cbLockDevice = Utils.castView(view, R.id.plug_setting_lock_device_cb, "field 'cbLockDevice'", CheckBox.class);
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockDeviceClick();
      }
    });
    // The version label has no click handler, so no view reference is kept for it.
    target.tvMCUVersion = Utils.findRequiredViewAsType(source, R.id.tv_mcu_version, "field 'tvMCUVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.plug_setting_device_name_ll, "method 'onDeviceNameItemClick'");
    view2131296797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceNameItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.plug_setting_update_ll, "method 'onDeviceUpdateItemClick'");
    view2131296800 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDeviceUpdateItemClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.plug_setting_clear_ll, "method 'onClearCountItemClick'");
    view2131296796 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearCountItemClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PlugSettingActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbLightMode = null;
    target.cbLockDevice = null;
    target.tvMCUVersion = null;

    // Removing the listeners stops the views from holding handlers that call into the activity.
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296797.setOnClickListener(null);
    view2131296797 = null;
    view2131296800.setOnClickListener(null);
    view2131296800 = null;
    view2131296796.setOnClickListener(null);
    view2131296796 = null;
  }
}
