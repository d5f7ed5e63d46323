/*
 * Binds ActivityMainOld's view fields: each view is looked up by id under the source view, checked
 * for its type and assigned, and the refresh button gets a debounced click that calls refresh().
 * unbind clears the fields and the click listener, and it may be called only once.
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

public class ActivityMainOld_ViewBinding implements Unbinder {
  private ActivityMainOld target;

  private View view2131296402;

  public ActivityMainOld_ViewBinding(ActivityMainOld target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMainOld_ViewBinding(final ActivityMainOld target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_bag, "field 'mTabLayout'", TabLayout.class);
    target.tvVoid = Utils.findRequiredViewAsType(source, R.id.tv_void, "field 'tvVoid'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'refresh'");
    target.btnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'btnRefresh'", Button.class);
    // Kept so that unbind can remove the click listener.
    view2131296402 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    target.debug = Utils.findRequiredViewAsType(source, R.id.tv_debug, "field 'debug'", TextView.class);
    target.msrl = Utils.findRequiredViewAsType(source, R.id.srl_main, "field 'msrl'", LongDistanceSwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ActivityMainOld target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
    target.tvVoid = null;
    target.btnRefresh = null;
    target.debug = null;
    target.msrl = null;

    view2131296402.setOnClickListener(null);
    view2131296402 = null;
  }
}
