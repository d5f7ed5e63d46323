/*
 * Builds and shows the update prompt dialog. The constructor inflates the layout and wires the
 * buttons. showDialog lazily creates an AlertDialog, shows it, then installs the inflated view
 * with a fixed width and transparent background. setData fills the texts, and its four-argument
 * form hides the close icon for mandatory updates. The close icon reports through
 * UpDateViewDialogListener before dismissing.
 */
package com.dranovan.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranovan.android.R;

public class UpdateView {
  public TextView versionNameTv;
  public TextView apkSizeTv;
  public TextView updateReasonTv;
  public TextView updateTv;
  public ImageView close_iv;
  public View updateView;
  private Context context;
  public AlertDialog dialog;
  /**
   * Must be set before the close icon is tapped, because its click handler calls it without a null
   * check.
   */
  private UpDateViewDialogListener upDateViewDialogListener;

  //   关闭更新界面
  public void setUpDateViewDialogListener(UpDateViewDialogListener upDateViewDialogListener){
    this.upDateViewDialogListener = upDateViewDialogListener;
  }

  public UpdateView(Context context){
    this.context = context;
    initView();
  }

  private void initView(){
    updateView = LayoutInflater.from(context).inflate(R.layout.update_view,null);
    updateTv = updateView.findViewById(R.id.update_tv);
    apkSizeTv = updateView.findViewById(R.id.apk_size_tv);
    versionNameTv = updateView.findViewById(R.id.version_name_tv);
    updateReasonTv = updateView.findViewById(R.id.update_reason_tv);
    // The default update action only dismisses; a caller can replace this listener, as CheckUpdate
    // does.
    updateTv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismissDialog();
      }
    });
    close_iv = updateView.findViewById(R.id.close_iv);
    close_iv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        upDateViewDialogListener.dismiss();
        dismissDialog();
      }
    });
  }

  public void setData(String apkSize, String versionName, String updateReason){
    apkSizeTv.setText(context.getString(R.string.version_size)+apkSize);
    versionNameTv.setText(context.getString(R.string.ez_latest_version)+versionName);
    updateReasonTv.setText(context.getString(R.string.update_content)+"\n"+updateReason);
  }

  /**
   * Sets the same texts as the three-argument form; a mandatory update also hides the close icon,
   * leaving update as the only control, since the dialog is non-cancelable.
   */
  public void setData(String apkSize, String versionName, String updateReason,boolean ifMandatoryUpdat){
    apkSizeTv.setText(context.getString(R.string.version_size)+apkSize);
    versionNameTv.setText(context.getString(R.string.ez_latest_version)+versionName);
    updateReasonTv.setText(context.getString(R.string.update_content)+"\n"+updateReason);
    if (ifMandatoryUpdat){
      close_iv.setVisibility(View.GONE);
    }else{
      close_iv.setVisibility(View.VISIBLE);
    }
  }

  public void dismissDialog() {
    if (dialog != null && dialog.isShowing()){
      dialog.dismiss();
    }
  }

  public void showDialog() {
    if (dialog == null) {
      dialog = new AlertDialog.Builder(context).create();
    }
    // context must be an Activity; nothing is shown once that activity is finishing.
    if (!((Activity)context).isFinishing()) {
      dialog.show();
      // Set after show() so the custom view replaces the content AlertDialog builds when first
      // shown.
      dialog.getWindow().setContentView(updateView);
      dialog.setCancelable(false);
      WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
      // 290 dp, so at density 3.0 this is 870 px.
      params.width = DipToPxUtils.dipToPx(context,290);
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      dialog.getWindow().setAttributes(params);
      dialog.getWindow().clearFlags(
              WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
      // Transparent window background, so only the layout's own background is drawn.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }
  }

  /**
   * Requires showDialog to have run first, since that is where dialog is created.
   */
  public void setClickable(boolean bo){
    dialog.setCancelable(bo);
  }
}
