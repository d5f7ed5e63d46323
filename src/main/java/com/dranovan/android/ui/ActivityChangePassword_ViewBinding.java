/*
 * Butter Knife binding for the change-password screen. It reuses the register screen's binding,
 * then wires btn_ok so that clicks call target.submitAction through a debouncing listener. unbind
 * clears this class's own listener and references before it calls the parent's unbind.
 */
package com.dranovan.android.ui;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class ActivityChangePassword_ViewBinding extends ActivityRegister_ViewBinding {
    private ActivityChangePassword target;
    private View view2131755254;

    @UiThread
    public ActivityChangePassword_ViewBinding(ActivityChangePassword target) {
        // Uses the window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityChangePassword_ViewBinding(final ActivityChangePassword target, View source) {
        // The parent binding runs first, so its views are bound before btn_ok.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView fails if btn_ok is missing from the layout, and the text names the
        // method for its error message.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'submitAction'");
        view2131755254 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.submitAction();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131755254.setOnClickListener(null);
        view2131755254 = null;

        super.unbind();
    }
}
