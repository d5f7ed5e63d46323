/*
 * Connects ActivityAbout to its layout by looking up two text views and two clickable rows. It
 * assigns the text views to the activity's package-visible fields and routes the row clicks to
 * gotoVersion and gotoServiceHotline. unbind reverses all of this exactly once: it clears the
 * fields and listeners so the views and the activity no longer refer to each other.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityAbout_ViewBinding implements Unbinder {
  private ActivityAbout target;

  private View itemVersionView;
  private View itemServiceHotlineView;

  public ActivityAbout_ViewBinding(ActivityAbout target) {
    // With no explicit source view, the lookup runs over the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityAbout_ViewBinding(final ActivityAbout target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is not a TextView, this throws, naming the field that
    // failed. Binding therefore fails fast instead of leaving a null field.
    target.mVersionTextView = Utils.findRequiredViewAsType(source, R.id.text1, "field 'mVersionTextView'", TextView.class);
    target.mHotlineTextView = Utils.findRequiredViewAsType(source, R.id.text2, "field 'mHotlineTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.item_version, "method 'gotoVersion'");
    itemVersionView = view;
    // DebouncingOnClickListener drops a click that arrives before the previous click has been
    // handled, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.item_service_hotline, "method 'gotoServiceHotline'");
    itemServiceHotlineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoServiceHotline();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityAbout target = this.target;
    // A second unbind call fails loudly instead of silently doing nothing, because target was
    // nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionTextView = null;
    target.mHotlineTextView = null;

    // The row views are kept in fields only so that their listeners, which hold the activity, can
    // be removed here.
    itemVersionView.setOnClickListener(null);
    itemVersionView = null;
    itemServiceHotlineView.setOnClickListener(null);
    itemServiceHotlineView = null;
  }
}
