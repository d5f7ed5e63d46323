/*
 * Connects ActivityBowl's name, size and time inputs and its tag group to layout views. Tapping
 * the time field calls pickExperienceYears, and the add-tag button calls addFishTag. Both
 * clickable views are kept so that unbind can remove their listeners after it clears the fields.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

import me.gujun.android.taggroup.TagGroup;

public class ActivityBowl_ViewBinding implements Unbinder {
  private ActivityBowl target;

  private View view2131296579;

  private View view2131296362;

  public ActivityBowl_ViewBinding(ActivityBowl target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBowl_ViewBinding(final ActivityBowl target, View source) {
    this.target = target;

    View view;
    target.mNameInput = Utils.findRequiredViewAsType(source, R.id.input_bowl_name, "field 'mNameInput'", EditText.class);
    target.mLongthInput = Utils.findRequiredViewAsType(source, R.id.input_longth, "field 'mLongthInput'", EditText.class);
    target.mWidthInput = Utils.findRequiredViewAsType(source, R.id.input_width, "field 'mWidthInput'", EditText.class);
    target.mHeightInput = Utils.findRequiredViewAsType(source, R.id.input_height, "field 'mHeightInput'", EditText.class);
    // The time field is both a bound field and a click target, so it is looked up once as a View
    // and then cast to TextView for the field.
    view = Utils.findRequiredView(source, R.id.input_time, "field 'mTimeInput' and method 'pickExperienceYears'");
    target.mTimeInput = Utils.castView(view, R.id.input_time, "field 'mTimeInput'", TextView.class);
    view2131296579 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickExperienceYears();
      }
    });
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    // The add-tag button is bound only for its click; no activity field holds it.
    view = Utils.findRequiredView(source, R.id.btn_add_tag, "method 'addFishTag'");
    view2131296362 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFishTag();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityBowl target = this.target;
    // Once the bindings are cleared, any further unbind call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameInput = null;
    target.mLongthInput = null;
    target.mWidthInput = null;
    target.mHeightInput = null;
    target.mTimeInput = null;
    target.mTagGroup = null;

    view2131296579.setOnClickListener(null);
    view2131296579 = null;
    view2131296362.setOnClickListener(null);
    view2131296362 = null;
  }
}
