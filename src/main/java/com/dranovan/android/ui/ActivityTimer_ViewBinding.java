/*
 * ButterKnife binding for ActivityTimer: it finds the time picker, the repeat row and the action
 * tag group in a source view and stores them in the activity's fields, and unbind sets those
 * fields back to null.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.dranovan.android.widget.MyWheelTimePicker;

import me.gujun.android.taggroup.TagGroup;

public class ActivityTimer_ViewBinding implements Unbinder {
  private ActivityTimer target;

  public ActivityTimer_ViewBinding(ActivityTimer target) {
    // With no source given, views are looked up in the window's decor view, so the layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTimer_ViewBinding(ActivityTimer target, View source) {
    this.target = target;

    target.mTimerPicker = Utils.findRequiredViewAsType(source, R.id.wheel_time_picker2, "field 'mTimerPicker'", MyWheelTimePicker.class);
    target.llRepeate = Utils.findRequiredViewAsType(source, R.id.repeate_ll, "field 'llRepeate'", LinearLayout.class);
    target.mActionTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group_action, "field 'mActionTagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    ActivityTimer target = this.target;
    // A second unbind fails fast, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerPicker = null;
    target.llRepeate = null;
    target.mActionTagGroup = null;
  }
}
