/*
 * Wires the five settings rows of ActivitySetting to its changePhone, changePassword,
 * gotoFeedback, gotoAbout and logout methods. Each row is looked up as a required view, kept in a
 * field and given a debouncing listener that calls the matching method on the target. unbind
 * reverses this by clearing the target, removing each listener and dropping each view; a second
 * call throws because the target is already null.
 */
package com.dranovan.android.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivitySetting_ViewBinding implements Unbinder {
    private ActivitySetting target;

    private View menuChangePhone;
  
    private View menuChangePassword;
  
    private View menuFeedback;
  
    private View menuAbout;
  
    private View menuLogout;
  
    public ActivitySetting_ViewBinding(ActivitySetting target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * All five lookups are required, so a layout missing any of these ids fails here with an error
     * that names the method the view was meant to trigger.
     */
    public ActivitySetting_ViewBinding(final ActivitySetting target, View source) {
        this.target = target;

      View view;
      view = Utils.findRequiredView(source, R.id.menu_change_phone, "method 'changePhone'");
      menuChangePhone = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePhone();
      }
      });
      view = Utils.findRequiredView(source, R.id.menu_change_password, "method 'changePassword'");
      menuChangePassword = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.changePassword();
      }
      });
      view = Utils.findRequiredView(source, R.id.menu_feedback, "method 'gotoFeedback'");
      menuFeedback = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoFeedback();
      }
      });
      view = Utils.findRequiredView(source, R.id.menu_about, "method 'gotoAbout'");
      menuAbout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoAbout();
      }
      });
      view = Utils.findRequiredView(source, R.id.menu_logout, "method 'logout'");
      menuLogout = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.logout();
      }
      });
    }

    @Override
    public void unbind() {
      // target also serves as the bound flag: null means unbind has already run.
      if (target == null) {
          throw new IllegalStateException("Bindings already cleared.");
      }
      target = null;

    
      // Removing the listeners stops later clicks from reaching the activity, because each
      // listener still holds the final target captured in the constructor.
      menuChangePhone.setOnClickListener(null);
      menuChangePhone = null;
    
      menuChangePassword.setOnClickListener(null);
      menuChangePassword = null;
    
      menuFeedback.setOnClickListener(null);
      menuFeedback = null;
    
      menuAbout.setOnClickListener(null);
      menuAbout = null;
    
      menuLogout.setOnClickListener(null);
      menuLogout = null;
    
    }
}
