/*
 * A list dialog of two localized labels. Tapping one passes the listener a fixed English value, so
 * the stored value doesn't depend on the UI language.
 */
package com.dranovan.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dranovan.android.R;

/**
 * Picks the user's sex: the listener gets "male" or "female".
 */
public class SexPickDialog extends DialogFragment {
    /**
     * Kept in the same order as the labels built in onCreateDialog, so the tapped index maps
     * straight to a value; tapping the second item sends "female".
     */
    private static final String[] VALUES = {"male", "female"};
    private DataPickListener mListener;

    public static SexPickDialog newInstance() {
        return new SexPickDialog();
    }

    public void setDataSelectedListener(DataPickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] labels = {getString(R.string.label_male), getString(R.string.label_female)};
        return new AlertDialog.Builder(getActivity())
                .setItems(labels, (dialog, which) -> {
                    // With no listener set, a tap only closes the list.
                    if (mListener != null) {
                        mListener.onDataPicked(SexPickDialog.this, VALUES[which]);
                    }
                })
                .create();
    }
}
