/*
 * Assigns ActivityMain's refresh button, empty-list text, tab layout, pager, banner, swipe-refresh
 * layout and the hidden debug entry from the layout, and gives the refresh button a debounced click
 * that calls refresh(); unbind clears them and the click listener, and throws if called twice.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;
import com.dranovan.android.widget.LongDistanceSwipeRefreshLayout;
import com.youth.banner.Banner;

/**
 * Binds ActivityMain's seven views and the refresh click. The one stored view field exists only so
 * unbind can remove that listener.
 */
public class ActivityMain_ViewBinding implements Unbinder {
  private ActivityMain target;

  /**
   * The refresh button, kept only so unbind can detach its click listener.
   */
  private View view2131296402;

  public ActivityMain_ViewBinding(ActivityMain target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if its id is missing or the view has another type, so the layout must
   * contain all seven views.
   */
  public ActivityMain_ViewBinding(final ActivityMain target, View source) {
    this.target = target;

    View view;
    // The refresh button is looked up once, then cast for the field and given its listener.
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'refresh'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    view2131296402 = view;
    // Debounced, so a double tap triggers a single refresh.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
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
    // Nulling target first means a second unbind throws at the check above.
    this.target = null;

    target.btnRefresh = null;
    target.tvVoid = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.banner = null;
    target.msrl = null;
    target.debug = null;

    // Detaching the listener releases the anonymous class that holds the activity.
    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
