/*
 * Binds ActivityMessageList's mListView to the required ListView with id list under the given
 * source view, or under the window's decor view by default. unbind nulls the field, and a second
 * unbind throws IllegalStateException.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityMessageList_ViewBinding implements Unbinder {
  private ActivityMessageList target;

  public ActivityMessageList_ViewBinding(ActivityMessageList target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMessageList_ViewBinding(ActivityMessageList target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityMessageList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
