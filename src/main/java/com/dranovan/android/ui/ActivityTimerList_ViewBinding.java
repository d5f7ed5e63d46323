/*
 * Binds the list view with id list, found in the activity's window or in a given root view, into
 * the activity's mListView, and clears that field on unbind.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityTimerList_ViewBinding implements Unbinder {
  private ActivityTimerList target;

  public ActivityTimerList_ViewBinding(ActivityTimerList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityTimerList_ViewBinding(ActivityTimerList target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityTimerList target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
