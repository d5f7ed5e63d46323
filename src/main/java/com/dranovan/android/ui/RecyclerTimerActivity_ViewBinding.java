/*
 * Connects the activity's three view fields to the layout views by id and sets them back to null
 * on unbind.
 */
package com.dranovan.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.dranovan.android.widget.MyWheelTimePicker0;

import me.gujun.android.taggroup.TagGroup;

public class RecyclerTimerActivity_ViewBinding implements Unbinder {
  private RecyclerTimerActivity target;

  public RecyclerTimerActivity_ViewBinding(RecyclerTimerActivity target) {
    // The source defaults to the window's decor view, so the content view must already be set, as
    // onCreate does before bind.
    this(target, target.getWindow().getDecorView());
  }

  public RecyclerTimerActivity_ViewBinding(RecyclerTimerActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or the view has another type, so the layout must
    // contain all three.
    target.mTimerPicker = Utils.findRequiredViewAsType(source, R.id.wheel_time_picker2, "field 'mTimerPicker'", MyWheelTimePicker0.class);
    target.mDayTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group_days, "field 'mDayTagGroup'", TagGroup.class);
    target.mActionTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group_action, "field 'mActionTagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    RecyclerTimerActivity target = this.target;
    // A second unbind throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerPicker = null;
    target.mDayTagGroup = null;
    target.mActionTagGroup = null;
  }
}
