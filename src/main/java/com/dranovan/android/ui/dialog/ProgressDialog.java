/*
 * A spinner dialog with no end point, shown while work runs, that the user can't dismiss.
 */
package com.dranovan.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request runs; it can't be cancelled by the user.
 */
public class ProgressDialog extends DialogFragment {

    public static ProgressDialog newInstance() {
        ProgressDialog dialog = new ProgressDialog();
        // Set on the fragment, so back presses and outside taps don't close it; whoever shows it
        // must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressBar bar = new ProgressBar(getActivity());
        bar.setIndeterminate(true);
        return new AlertDialog.Builder(getActivity()).setView(bar).create();
    }
}
