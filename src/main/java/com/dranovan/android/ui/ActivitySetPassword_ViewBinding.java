/*
 * Binds ActivitySetPassword's views: it fills mAccountInput from the layout and routes the finish
 * button to registerAccount. The one-argument constructor uses the window's decor view as the
 * root. unbind clears the target, the field and the listener, and a second call throws because the
 * target is already null.
 */
package com.dranovan.android.ui;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivitySetPassword_ViewBinding implements Unbinder {
    private ActivitySetPassword target;

    private View btnFinish;

    public ActivitySetPassword_ViewBinding(ActivitySetPassword target) {
        this(target, target.getWindow().getDecorView());
    }

    public ActivitySetPassword_ViewBinding(final ActivitySetPassword target, View source) {
        this.target = target;

        target.mAccountInput = Utils.findRequiredViewAsType(source, R.id.input1, "field 'mAccountInput'", TextInputLayout.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_finish, "method 'registerAccount'");
        btnFinish = view;
        // The debouncing listener drops a repeat click that arrives before the previous one has
        // been reset, so a quick double tap does not call registerAccount twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.registerAccount();
            }
        });
    }

    @Override
    public void unbind() {
        ActivitySetPassword target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mAccountInput = null;

        btnFinish.setOnClickListener(null);
        btnFinish = null;
    }
}
