/*
 * Connects ActivityProfile's view fields to views in the layout and wires the clickable rows to
 * its pick and add methods, each click going through DebouncingOnClickListener. The constructor
 * looks every view up under the given source view and fails if a required one is missing. unbind
 * reverses this by clearing fields and listeners, and it may be called only once.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

import me.gujun.android.taggroup.TagGroup;

public class ActivityProfile_ViewBinding implements Unbinder {
  private ActivityProfile target;

  private View viewInputSex;

  private View viewInputArea;

  private View viewInputYears;

  private View viewItemPortrait;

  private View viewBtnAddTag;

  public ActivityProfile_ViewBinding(ActivityProfile target) {
    // With only an activity given, lookups start from the window's decor view, which covers the
    // whole content.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityProfile_ViewBinding(final ActivityProfile target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the
    // string names the field in that error.
    target.mPortraitImageView = Utils.findRequiredViewAsType(source, R.id.image1, "field 'mPortraitImageView'", ImageView.class);
    target.mNicknameInput = Utils.findRequiredViewAsType(source, R.id.input_nickname, "field 'mNicknameInput'", EditText.class);
    // The sex row is both a field and a click target, so it is found once as a View, then cast,
    // and kept in viewInputSex so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.input_sex, "field 'mSexInput' and method 'pickUserSex'");
    target.mSexInput = Utils.castView(view, R.id.input_sex, "field 'mSexInput'", TextView.class);
    viewInputSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickUserSex();
      }
    });
    view = Utils.findRequiredView(source, R.id.input_area, "field 'mAreaInput' and method 'pickArea'");
    target.mAreaInput = Utils.castView(view, R.id.input_area, "field 'mAreaInput'", TextView.class);
    viewInputArea = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickArea();
      }
    });
    target.mStreetInput = Utils.findRequiredViewAsType(source, R.id.input_street, "field 'mStreetInput'", EditText.class);
    view = Utils.findRequiredView(source, R.id.input_years, "field 'mYearsInput' and method 'pickExperienceYears'");
    target.mYearsInput = Utils.castView(view, R.id.input_years, "field 'mYearsInput'", TextView.class);
    viewInputYears = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickExperienceYears();
      }
    });
    target.mTagGroup = Utils.findRequiredViewAsType(source, R.id.tag_group, "field 'mTagGroup'", TagGroup.class);
    // item_portrait and btn_add_tag have no field; they are kept only so their listeners can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.item_portrait, "method 'pickPortrait'");
    viewItemPortrait = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickPortrait();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_tag, "method 'addFishTag'");
    viewBtnAddTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addFishTag();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityProfile target = this.target;
    // target doubles as the bound flag, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortraitImageView = null;
    target.mNicknameInput = null;
    target.mSexInput = null;
    target.mAreaInput = null;
    target.mStreetInput = null;
    target.mYearsInput = null;
    target.mTagGroup = null;

    // Listeners are cleared so the views no longer point back at the activity.
    viewInputSex.setOnClickListener(null);
    viewInputSex = null;
    viewInputArea.setOnClickListener(null);
    viewInputArea = null;
    viewInputYears.setOnClickListener(null);
    viewInputYears = null;
    viewItemPortrait.setOnClickListener(null);
    viewItemPortrait = null;
    viewBtnAddTag.setOnClickListener(null);
    viewBtnAddTag = null;
  }
}
