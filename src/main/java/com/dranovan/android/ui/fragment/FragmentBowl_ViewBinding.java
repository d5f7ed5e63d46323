/*
 * Butter Knife view binding for FragmentBowl: the constructor finds the required RecyclerView
 * R.id.rv in the source view and assigns it to the fragment, and unbind clears it, throwing if
 * called twice.
 */
package com.dranovan.android.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class FragmentBowl_ViewBinding implements Unbinder {
  private FragmentBowl target;

  public FragmentBowl_ViewBinding(FragmentBowl target, View source) {
    this.target = target;

    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FragmentBowl target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecycleView = null;
  }
}
