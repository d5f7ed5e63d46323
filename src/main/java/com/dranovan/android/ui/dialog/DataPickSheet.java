package com.dranovan.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * Base of the picker sheets: the subclass makes the content view and keeps the picked value in
 * mData; OK hands it to the listener. The subclass turns OK off while its wheels scroll.
 */
public abstract class DataPickSheet extends DialogFragment {
    protected Button mOKBtn;
    protected String mData;
    private DataPickListener mListener;

    public abstract View createContentView(LayoutInflater inflater, android.view.ViewGroup container);

    public void setDataSelectedListener(DataPickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getActivity());
        container.addView(createContentView(LayoutInflater.from(getActivity()), container));
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(container)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnShowListener(d -> {
            mOKBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            mOKBtn.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onDataPicked(DataPickSheet.this, mData);
                }
                dismissAllowingStateLoss();
            });
        });
        return dialog;
    }
}
