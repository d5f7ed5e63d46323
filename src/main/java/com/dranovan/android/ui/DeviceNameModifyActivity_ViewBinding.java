/*
 * Wires DeviceNameModifyActivity to its layout: the binding assigns the name EditText and makes
 * the OK button call onUpdatePlugName through a debouncing click listener. unbind drops the
 * target, the field and the listener, and a second unbind throws IllegalStateException.
 */
package com.dranovan.android.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranovan.android.R;

public class DeviceNameModifyActivity_ViewBinding implements Unbinder {
	private DeviceNameModifyActivity target;
	private View plugNameOkBtn;

	public DeviceNameModifyActivity_ViewBinding(DeviceNameModifyActivity target) {
		// Searches the whole window's decor view, so setContentView must already have run.
		this(target, target.getWindow().getDecorView());
	}

	public DeviceNameModifyActivity_ViewBinding(final DeviceNameModifyActivity target, View source) {
		this.target = target;

		View view;
		// findRequiredView throws if an id is missing, with a message naming the field or method
		// that needed it.
		target.etPlugName = Utils.findRequiredViewAsType(source, R.id.plug_name_et, "field 'etPlugName'", EditText.class);
		view = Utils.findRequiredView(source, R.id.plug_name_ok_btn, "method 'onUpdatePlugName'");
		plugNameOkBtn = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onUpdatePlugName();
			}
		});
	}

	@Override
	public void unbind() {
		DeviceNameModifyActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		target.etPlugName = null;
		plugNameOkBtn.setOnClickListener(null);
		plugNameOkBtn = null;
	}
}
