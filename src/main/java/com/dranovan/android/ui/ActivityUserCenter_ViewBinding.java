/*
 * ButterKnife binding for ActivityUserCenter: it looks up the portrait, title and new-message
 * views, stores them in the activity's fields, and sets click listeners that call the activity's
 * goto methods. The portrait and the title both open the profile, while the four menu rows bind
 * only a method. Each clicked view is also kept in a field so unbind can remove its listener.
 * unbind nulls the activity fields and may run only once.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityUserCenter_ViewBinding implements Unbinder {
  private ActivityUserCenter target;

  /**
   * Views that carry listeners, held only so unbind can detach them.
   */
  private View portraitView;
  private View titleView;
  private View dranovanView;
  private View messagesView;
  private View settingView;
  private View deviceShareView;

  public ActivityUserCenter_ViewBinding(ActivityUserCenter target) {
    // Uses the window's decor view as the lookup root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityUserCenter_ViewBinding(final ActivityUserCenter target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.image1, "field 'mPortraitImageView' and method 'gotoProfile'");
    target.mPortraitImageView = Utils.castView(view, R.id.image1, "field 'mPortraitImageView'", ImageView.class);
    portraitView = view;
    // DebouncingOnClickListener from ButterKnife ignores extra clicks that arrive in quick
    // succession, so one tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoProfile();
      }
    });
    view = Utils.findRequiredView(source, R.id.text1, "field 'mTitleTextView' and method 'gotoProfile'");
    target.mTitleTextView = Utils.castView(view, R.id.text1, "field 'mTitleTextView'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoProfile();
      }
    });
    // The dot gets only a field; refreshUI sets its visibility.
    target.mNewMessageView = Utils.findRequiredViewAsType(source, R.id.new_msg_dot, "field 'mNewMessageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.menu_dranovan, "method 'gotoDranoVan'");
    dranovanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDranoVan();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_messages, "method 'gotoMessages'");
    messagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoMessages();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_setting, "method 'gotoSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_device_share, "method 'gotoDeviceShare'");
    deviceShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoDeviceShare();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityUserCenter target = this.target;
    // Fails on a second call, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPortraitImageView = null;
    target.mTitleTextView = null;
    target.mNewMessageView = null;

    // Clearing each listener drops the anonymous class that holds target, so these views no longer
    // reach the activity through it.
    portraitView.setOnClickListener(null);
    portraitView = null;
    titleView.setOnClickListener(null);
    titleView = null;
    dranovanView.setOnClickListener(null);
    dranovanView = null;
    messagesView.setOnClickListener(null);
    messagesView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    deviceShareView.setOnClickListener(null);
    deviceShareView = null;
  }
}
