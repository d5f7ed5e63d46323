/*
 * Binds ActivityPlug's views by id, wires its click handlers, and later releases them. The
 * constructor finds three power text views, the all-plugs switch, six plug buttons and six timer
 * text views. It attaches debounced click listeners to the switch and to the top layout. unbind
 * clears every field reference and listener, and it can run only once: a second call throws
 * IllegalStateException.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityPlug_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. The null check there is what turns a second call into an exception.
   */
  private ActivityPlug target;

  /**
   * Kept so that unbind can remove this view's click listener.
   */
  private View view2131296407;

  private View view2131297024;

  /**
   * Uses the window's decor view as the root for every lookup.
   */
  public ActivityPlug_ViewBinding(ActivityPlug target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityPlug_ViewBinding(final ActivityPlug target, View source) {
    this.target = target;

    View view;
    target.mCurrPowerTv = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mCurrPowerTv'", TextView.class);
    target.mMonthPowerTv = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mMonthPowerTv'", TextView.class);
    target.mTotalPowerTv = Utils.findRequiredViewAsType(source, R.id.text3, "field 'mTotalPowerTv'", TextView.class);
    // The same view is stored as mPlugAllCtrl and also serves as the click target for
    // openOrCloseAll.
    view = Utils.findRequiredView(source, R.id.btn_switch, "field 'mPlugAllCtrl' and method 'openOrCloseAll'");
    target.mPlugAllCtrl = Utils.castView(view, R.id.btn_switch, "field 'mPlugAllCtrl'", ImageButton.class);
    view2131296407 = view;
    // DebouncingOnClickListener ignores clicks that follow another click too closely, so rapid
    // taps trigger the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openOrCloseAll();
      }
    });
    // The top layout only gets a click listener. No field holds it.
    view = Utils.findRequiredView(source, R.id.top_layout, "method 'jumpToPowerUserInfoActivity'");
    view2131297024 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.jumpToPowerUserInfoActivity();
      }
    });
    // List order follows the ids btn_plug1 to btn_plug6, so index 0 is btn_plug1. The timer list
    // below follows the same order.
    target.mPlugButtons = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.btn_plug1, "field 'mPlugButtons'", ImageButton.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_plug2, "field 'mPlugButtons'", ImageButton.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_plug3, "field 'mPlugButtons'", ImageButton.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_plug4, "field 'mPlugButtons'", ImageButton.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_plug5, "field 'mPlugButtons'", ImageButton.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_plug6, "field 'mPlugButtons'", ImageButton.class));
    target.mTimerTextViews = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.timer1, "field 'mTimerTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timer2, "field 'mTimerTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timer3, "field 'mTimerTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timer4, "field 'mTimerTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timer5, "field 'mTimerTextViews'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.timer6, "field 'mTimerTextViews'", TextView.class));
  }

  @Override
  public void unbind() {
    ActivityPlug target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCurrPowerTv = null;
    target.mMonthPowerTv = null;
    target.mTotalPowerTv = null;
    target.mPlugAllCtrl = null;
    target.mPlugButtons = null;
    target.mTimerTextViews = null;

    // Listeners are detached so that these views no longer call into the unbound activity.
    view2131296407.setOnClickListener(null);
    view2131296407 = null;
    view2131297024.setOnClickListener(null);
    view2131297024 = null;
  }
}
