/*
 * Edits one line of text in a dialog. newInstance stores the title and starting text as fragment
 * arguments, which onCreateDialog reads back, so they survive the fragment being recreated. The
 * listener is a plain field and has to be set again on a recreated fragment. OK passes the trimmed
 * text on; Cancel only closes.
 */
package com.dranovan.android.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

/**
 * Asks for one line of text under a title; OK hands the text to the listener.
 */
public class TextPickDialog extends DialogFragment {
    private DataPickListener mListener;

    public static TextPickDialog newInstance(String title, String text) {
        TextPickDialog dialog = new TextPickDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("text", text);
        dialog.setArguments(args);
        return dialog;
    }

    public void setDataSelectedListener(DataPickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText input = new EditText(getActivity());
        // Single line, so Enter can't put a newline into the value.
        input.setSingleLine(true);
        input.setText(getArguments().getString("text"));
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getString("title"))
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (mListener != null) {
                        // The text is trimmed, so "  Tank 1 " arrives as "Tank 1", and input of
                        // only spaces arrives as an empty string.
                        mListener.onDataPicked(TextPickDialog.this, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
