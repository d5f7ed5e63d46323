/*
 * Assigns ActivityMain's refresh button, empty-list text, tab layout, pager, banner, swipe-refresh
 * layout and the hidden debug entry from the layout; unbind clears them and throws if called twice.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.dranovan.android.widget.LongDistanceSwipeRefreshLayout;
import com.youth.banner.Banner;

public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  public ActivityMain_ViewBinding(ActivityMain target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMain_ViewBinding(ActivityMain target, View source) {
    this.target = target;

    target.btnRefresh = Utils.findRequiredViewAsType(source, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    target.tvVoid = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tvVoid'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.main_view_pager, "field 'mViewPager'", ViewPager.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner_main, "field 'banner'", Banner.class);
    target.msrl = Utils.findRequiredViewAsType(source, R.id.main_srl, "field 'msrl'", LongDistanceSwipeRefreshLayout.class);
    target.debug = Utils.findRequiredViewAsType(source, R.id.main_debug, "field 'debug'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityMain target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnRefresh = null;
    target.tvVoid = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.banner = null;
    target.msrl = null;
    target.debug = null;
  }
}
