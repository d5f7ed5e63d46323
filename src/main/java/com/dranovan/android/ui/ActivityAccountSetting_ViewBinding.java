/*
 * Binds ActivityAccountSetting to its layout. It fills the text, check box and menu fields the
 * activity reads in onCreate, and hooks the change-phone, change-mail and change-password rows to
 * the activity's handlers. The check box clicks are not set up here, because the activity attaches
 * its own onClick listener after bind returns. The three clickable row views are kept so that
 * unbind can remove their listeners. unbind also clears every assigned field and may be called
 * only once.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityAccountSetting_ViewBinding implements Unbinder {
  private ActivityAccountSetting target;

  private View menuChangePhoneView;
  private View menuChangeMailView;
  private View menuChangePasswordView;

  public ActivityAccountSetting_ViewBinding(ActivityAccountSetting target) {
    // With no explicit source view, lookups run over the window's decor view, which holds the
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAccountSetting_ViewBinding(final ActivityAccountSetting target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type. onCreate
    // can therefore use these fields without null checks once bind has returned.
    target.mPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mPhone'", TextView.class);
    target.mMail = Utils.findRequiredViewAsType(source, R.id.tv_mail, "field 'mMail'", TextView.class);
    target.mFacebookCB = Utils.findRequiredViewAsType(source, R.id.cb_facebook, "field 'mFacebookCB'", CheckBox.class);
    target.mWechatCB = Utils.findRequiredViewAsType(source, R.id.cb_wechat, "field 'mWechatCB'", CheckBox.class);
    target.mWeiboCB = Utils.findRequiredViewAsType(source, R.id.cb_weibo, "field 'mWeiboCB'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.menu_change_phone, "field 'mMenuChangePhone' and method 'gotoChangePhone'");
    // For the change-phone and change-mail rows, the same view serves as both a field and a click
    // target, so it is found once and then cast to LinearLayout.
    target.mMenuChangePhone = Utils.castView(view, R.id.menu_change_phone, "field 'mMenuChangePhone'", LinearLayout.class);
    menuChangePhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoChangePhone();
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_change_mail, "field 'mMenuChangeMail' and method 'gotoChangeMail'");
    target.mMenuChangeMail = Utils.castView(view, R.id.menu_change_mail, "field 'mMenuChangeMail'", LinearLayout.class);
    menuChangeMailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoChangeMail();
      }
    });
    // The provider menu rows are only assigned as fields. They get no click listener here, so taps
    // on them do nothing unless the activity adds one.
    target.mMenuWechat = Utils.findRequiredViewAsType(source, R.id.menu_wechat, "field 'mMenuWechat'", LinearLayout.class);
    target.mMenuWeibo = Utils.findRequiredViewAsType(source, R.id.menu_weibo, "field 'mMenuWeibo'", LinearLayout.class);
    target.mMenuFacebook = Utils.findRequiredViewAsType(source, R.id.menu_facebook, "field 'mMenuFacebook'", LinearLayout.class);
    // The change-password row is kept only as a click target, since the activity declares no field
    // for it.
    view = Utils.findRequiredView(source, R.id.menu_change_password, "method 'gotoChangePassword'");
    menuChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoChangePassword();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityAccountSetting target = this.target;
    // Clearing target first makes any later unbind call fail, because cleanup must run only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhone = null;
    target.mMail = null;
    target.mFacebookCB = null;
    target.mWechatCB = null;
    target.mWeiboCB = null;
    target.mMenuChangePhone = null;
    target.mMenuChangeMail = null;
    target.mMenuWechat = null;
    target.mMenuWeibo = null;
    target.mMenuFacebook = null;

    // Only the listeners this binding set are removed. The check box listeners the activity
    // attached itself are left in place.
    menuChangePhoneView.setOnClickListener(null);
    menuChangePhoneView = null;
    menuChangeMailView.setOnClickListener(null);
    menuChangeMailView = null;
    menuChangePasswordView.setOnClickListener(null);
    menuChangePasswordView = null;
  }
}
