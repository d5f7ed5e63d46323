/*
 * Assigns ActivityFeedback's list, input field and send button from a root view, and sends clicks
 * on the button to sendMessage through a debouncing listener. unbind nulls those fields and
 * removes the listener; calling it a second time throws IllegalStateException.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityFeedback_ViewBinding implements Unbinder {
  private ActivityFeedback target;

  private View btnSendView;

  public ActivityFeedback_ViewBinding(ActivityFeedback target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityFeedback_ViewBinding(final ActivityFeedback target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mInput'", EditText.class);
    // Throws if btn_send is missing; the description string names the field and method in that
    // error.
    View view = Utils.findRequiredView(source, R.id.btn_send, "field 'mSendButton' and method 'sendMessage'");
    target.mSendButton = Utils.castView(view, R.id.btn_send, "field 'mSendButton'", Button.class);
    // Kept so unbind can remove the click listener later.
    btnSendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityFeedback target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mInput = null;
    target.mSendButton = null;

    btnSendView.setOnClickListener(null);
    btnSendView = null;
  }
}
