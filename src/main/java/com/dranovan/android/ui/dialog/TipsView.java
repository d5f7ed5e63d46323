/*
 * Message dialog with an optional title, an OK text and a close icon. Every constructor inflates
 * the view immediately through init. OK runs clickRturn.ok() and close runs clickRturn.err(), and
 * both then dismiss. showDialog lazily creates a centered, wrap-width, animated, non-cancelable
 * AlertDialog. setClickable dereferences dialog, which exists only after showDialog.
 */
package com.dranovan.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.R;

public class TipsView {
    private Context context;
    public ImageView closeIv;
    public TextView okTv;
    public View timerCommonView;
    private AlertDialog dialog;
    private TextView tv;
    private TextView title;
    private boolean hidclose;
    private boolean dark;

    public ClickRturn clickRturn;

    public void setClickRturn(ClickRturn clickRturn) {
        this.clickRturn = clickRturn;
    }

    /**
     * ok() is fired by the OK text and err() by the close icon, each before the dialog is
     * dismissed.
     */
    public interface ClickRturn {
        void ok();
        void err();
    }

    public TipsView(Context _context, String _title, String _content, boolean _dark) {
        this.context = _context;
        this.dark = true;
        initView(_title, _content);
    }

    public TipsView(Context _context, String _title, String _content) {
        this.context = _context;
        initView(_title, _content);
    }

    public TipsView(Context _context, String _content) {
        this.context = _context;
        initView(_content);
    }

    /**
     * hidclose is assigned before initView, because init reads it to hide the close icon.
     */
    public TipsView(Context _context, String _content, boolean hidclose) {
        this.context = _context;
        this.hidclose = hidclose;
        initView(_content);
    }

    /**
     * Public, and calling it again inflates a fresh view that the next showDialog will display.
     */
    public void initView(String _title, String _content) {
        init();
        title.setText(_title);
        tv.setText(_content);
    }

    private void initView(String _content) {
        init();
        tv.setText(_content);
    }

    private void init(){
        timerCommonView = LayoutInflater.from(context).inflate(R.layout.tips_view, null);
        closeIv = (ImageView) timerCommonView.findViewById(R.id.close_iv);
        okTv = (TextView) timerCommonView.findViewById(R.id.ok_tv);
        title = (TextView) timerCommonView.findViewById(R.id.title);
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is read at click time, so setClickRturn works even after
                // construction.
                if (clickRturn != null) {
                    clickRturn.ok();
                    dismissDialog();}else {
                    dismissDialog();
                }
            }
        });
        if (hidclose){
            closeIv.setVisibility(View.GONE);
        }
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickRturn != null) {
                    clickRturn.err();
                    dismissDialog();
                }else {
                    dismissDialog();
                }
            }
        });
        // Looked up last; both initView variants set its text only after init returns.
        tv = (TextView) timerCommonView.findViewById(R.id.tv);
    }

    public void dismissDialog() {
        // Skips dismissal when the dialog was never created or is already hidden.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
        }
        // Content, animation and layout are applied after show(), so they replace AlertDialog's
        // default content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(timerCommonView);
        window.setWindowAnimations(R.style.style_dialog);
        dialog.setCancelable(false);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        // Centered, and only as wide as the custom layout needs.
        wl.gravity = Gravity.CENTER;
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setClickable(boolean clickable) {
        // Requires showDialog to have run first, since dialog is created there.
        dialog.setCancelable(clickable);
    }
}
