/*
 * Binds ActivityMessageCategory's mListView to the required ListView with id list under the source
 * view, which defaults to the window's decor view. unbind clears the field and throws if it is
 * called a second time.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityMessageCategory_ViewBinding implements Unbinder {
  private ActivityMessageCategory target;

  public ActivityMessageCategory_ViewBinding(ActivityMessageCategory target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityMessageCategory_ViewBinding(ActivityMessageCategory target, View source) {
    this.target = target;

    // Throws if no view has this id or the view is not a ListView.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
  }

  @Override
  public void unbind() {
    ActivityMessageCategory target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
