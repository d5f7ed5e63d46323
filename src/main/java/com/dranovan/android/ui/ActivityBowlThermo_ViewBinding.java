/*
 * Connects ActivityBowlThermo's fields to views in its layout and sends clicks on the auto button
 * to toggleAuto. The constructor looks up every view under a root view and fails at once if one is
 * missing or of the wrong type. unbind undoes this by nulling the fields and detaching the
 * listener, and it may run only once.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.triggertrap.seekarc.SeekArc;

import org.florescu.android.rangeseekbar.RangeSeekBar;

public class ActivityBowlThermo_ViewBinding implements Unbinder {
  private ActivityBowlThermo target;

  /**
   * Keeps the auto button so unbind can remove its click listener after the target reference has
   * been cleared.
   */
  private View view2131296364;

  public ActivityBowlThermo_ViewBinding(ActivityBowlThermo target) {
    // When no root is given, the search covers the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBowlThermo_ViewBinding(final ActivityBowlThermo target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
    target.mUnitGroup = Utils.findRequiredViewAsType(source, R.id.group_unit, "field 'mUnitGroup'", RadioGroup.class);
    target.mLowLimitTextView = Utils.findRequiredViewAsType(source, R.id.text_low_limit, "field 'mLowLimitTextView'", TextView.class);
    target.mHighLimitTextView = Utils.findRequiredViewAsType(source, R.id.text_high_limit, "field 'mHighLimitTextView'", TextView.class);
    target.mRangeSeekBar = Utils.findRequiredViewAsType(source, R.id.range_seekbar, "field 'mRangeSeekBar'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_auto, "field 'mAutoButton' and method 'toggleAuto'");
    target.mAutoButton = Utils.castView(view, R.id.btn_auto, "field 'mAutoButton'", Button.class);
    view2131296364 = view;
    // DebouncingOnClickListener drops a click that follows too closely on another, so a double tap
    // does not run toggleAuto twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toggleAuto();
      }
    });
    target.mPresetTextView = Utils.findRequiredViewAsType(source, R.id.text_preset, "field 'mPresetTextView'", TextView.class);
    target.mPresetArc = Utils.findRequiredViewAsType(source, R.id.seekArc, "field 'mPresetArc'", SeekArc.class);
  }

  @Override
  public void unbind() {
    ActivityBowlThermo target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mUnitGroup = null;
    target.mLowLimitTextView = null;
    target.mHighLimitTextView = null;
    target.mRangeSeekBar = null;
    target.mAutoButton = null;
    target.mPresetTextView = null;
    target.mPresetArc = null;

    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
