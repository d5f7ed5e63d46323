/*
 * Looks up the three views the timer activity needs, from its window or a given root, and assigns
 * them to its package-private fields; `unbind` clears them and can run only once.
 */
package com.dranovan.android.ui.debug;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.dranovan.android.widget.MyWheelTimePicker;

import me.gujun.android.taggroup.TagGroup;

public class DebugLightTimerSetting_ViewBinding implements Unbinder {
  private DebugLightTimerSetting target;

  public DebugLightTimerSetting_ViewBinding(DebugLightTimerSetting target) {
    // The decor view is used as the root, so the lookups search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  public DebugLightTimerSetting_ViewBinding(DebugLightTimerSetting target, View source) {
    this.target = target;

    target.mTimerPicker = Utils.findRequiredViewAsType(source, R.id.wheel_time_picker2, "field 'mTimerPicker'", MyWheelTimePicker.class);
    target.llRepeate = Utils.findRequiredViewAsType(source, R.id.repeate_ll, "field 'llRepeate'", LinearLayout.class);
    target.mActionTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group_action, "field 'mActionTagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    DebugLightTimerSetting target = this.target;
    // A second `unbind` throws, because `target` is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerPicker = null;
    target.llRepeate = null;
    target.mActionTagGroup = null;
  }
}
