/*
 * Binds ActivityBowlList's mListView to the view with id R.id.list and clears it again on unbind.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityBowlList_ViewBinding implements Unbinder {
  private ActivityBowlList target;

  public ActivityBowlList_ViewBinding(ActivityBowlList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityBowlList_ViewBinding(ActivityBowlList target, View source) {
    this.target = target;

    // Throws if the layout has no view with id R.id.list of ListView type.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityBowlList target = this.target;
    // A second unbind fails, since the target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
