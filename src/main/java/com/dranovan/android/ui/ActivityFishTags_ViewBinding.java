/*
 * Assigns ActivityFishTags' tag group from a root view; unbind nulls it once and throws
 * IllegalStateException if called again.
 */
package com.dranovan.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

import me.gujun.android.taggroup.TagGroup;

public class ActivityFishTags_ViewBinding implements Unbinder {
  private ActivityFishTags target;

  public ActivityFishTags_ViewBinding(ActivityFishTags target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFishTags_ViewBinding(ActivityFishTags target, View source) {
    this.target = target;

    // Throws if tag_group is missing or is not a TagGroup.
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
  }

  @Override
  public void unbind() {
    ActivityFishTags target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTagGroup = null;
  }
}
