/*
 * Builds a consent dialog from R.layout.clause. The view is inflated in the constructor: one row
 * toggles the public ty flag and swaps its indicator drawable, and two text items open term pages
 * in the browser through FishApplication.openBrowser. The cancel item dismisses the dialog and
 * ends the process. okTv has no listener set here, so the caller attaches one and reads ty.
 * showDialog creates the AlertDialog lazily and makes it non-cancelable.
 */
package com.dranovan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.ui.BaseActivity;

public class ClauseView {
    private Context context;
    /**
     * True while the agreement indicator is checked; starts false and flips on every tap of the
     * row.
     */
    public boolean ty = false;
    private TextView cancelTv;
    public TextView okTv;
    public TextView yzm;
    private AlertDialog dialog;
    public View sceneAddView;
    private BaseActivity baseActivity;

    public ClauseView(BaseActivity _baseActivity, Context _context) {
        this.context = _context;
        this.baseActivity = _baseActivity;
        initView();
    }

    private void initView() {
        sceneAddView = LayoutInflater.from(context).inflate(R.layout.clause, null);
        okTv = (TextView) sceneAddView.findViewById(R.id.ok_tv);
        cancelTv = (TextView) sceneAddView.findViewById(R.id.cancel_tv);
        yzm = (TextView) sceneAddView.findViewById(R.id.yzm);
        // Declining closes the dialog and then terminates the process with System.exit(0).
        cancelTv.setOnClickListener(view -> {
            dismissDialog();
            System.exit(0);
        });
        sceneAddView.findViewById(R.id.tyll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ty = !ty;
                // blue_dot marks the checked state and blue_cir the unchecked one.
                if(ty)
                    sceneAddView.findViewById(R.id.tyimg).setBackgroundResource(R.drawable.blue_dot);
                else
                    sceneAddView.findViewById(R.id.tyimg).setBackgroundResource(R.drawable.blue_cir);
            }
        });
        sceneAddView.findViewById(R.id.tv1).setOnClickListener(view -> {
            String website = "http://terms.example/zno_fwtk.html";
            FishApplication.openBrowser(context, website);
        });
        sceneAddView.findViewById(R.id.tv2).setOnClickListener(view -> {
            String website = "http://terms.example/zno_yszc.html";
            FishApplication.openBrowser(context, website);
        });
    }

    public void dismissDialog() {
        if (null != dialog) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        // The dialog is built once and reused on later calls.
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        // Set after show(), so it replaces the default content AlertDialog installs when shown.
        window.setContentView(sceneAddView);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        window.setAttributes(wl);
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the custom view bring up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
