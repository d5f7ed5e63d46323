/*
 * Builds and shows AlertDialogs in one call and returns the shown Dialog so callers can dismiss it
 * later. Each method first logs the caller's class name and the message or title through LogUtils.
 * Variants differ in how many buttons they have and whether the back key or an outside touch can
 * close them. The two-button and list variants swap in a listener that only dismisses when null is
 * passed.
 */
package com.dranovan.android.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class NoticeDialogUtil {

    //提示对话框
    public static Dialog showNoticeDialog(Context context, String msg, String btnText, DialogInterface.OnClickListener listener) {
        // No separator is added, so a caller named MainActivity showing "hi" logs
        // "...MainActivity调用showNoticeDialogmsg = hi".
        LogUtils.d(context.getClass().getName() + "调用showNoticeDialog" + "msg = " +msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setPositiveButton(btnText, listener);
        // show creates and displays the dialog at once, so the context must be able to host a
        // window, such as an Activity.
        return builder.show();
    }
    //不可取消的提示对话框
    public static Dialog showReloadNoticeDialog(Context context, String msg, String btnText, DialogInterface.OnClickListener listener) {
        LogUtils.d(context.getClass().getName() + "调用showNoticeDialog" + "msg = " +msg);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With setCancelable(false) the back key and outside touches do not close the dialog; only
        // the button does.
        builder.setMessage(msg).setPositiveButton(btnText, listener).setCancelable(false);
        return builder.show();
    }


    /**
     * The left text goes on the negative button and the right text on the positive one, and
     * AlertDialog places buttons by that role.
     */
    public static Dialog showNoticeDialog(Context context, String msg, String leftBtnText,
                                          DialogInterface.OnClickListener listenerLeft, String rightBtnText, DialogInterface.OnClickListener listenerRight) {
        LogUtils.d(context.getClass().getName() + "调用showNoticeDialog" + "msg = " +msg);
        // A null listener is replaced so that each button still closes the dialog when tapped.
        if (listenerLeft == null) {
            listenerLeft = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        if (listenerRight == null) {
            listenerRight = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg).setNegativeButton(leftBtnText, listenerLeft).setPositiveButton(rightBtnText, listenerRight);
        return builder.show();
    }


    /**
     * Same as the two-button variant above, but setCancelable(false) is added, so only the buttons
     * can close it.
     */
    public static Dialog showNoticeDialog_1(Context context,String msg,
                                          String leftBtnText,DialogInterface.OnClickListener listenerLeft,
                                            String rightBtnText,DialogInterface.OnClickListener listenerRight){
        LogUtils.d(context.getClass().getName() + "调用showNoticeDialog" + "msg = " +msg);
        if (listenerLeft == null) {
            listenerLeft = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        if (listenerRight == null) {
            listenerRight = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            };
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg)
                .setNegativeButton(leftBtnText, listenerLeft)
                .setPositiveButton(rightBtnText, listenerRight)
                .setCancelable(false);
        return builder.show();
    }

    public static Dialog showChoiceDialog(Context context, String title,DialogInterface.OnClickListener listener,String... items) {
        LogUtils.d(context.getClass().getName() + "调用showChoiceDialog" + "title = " +title);
        // Without braces the if guards only the assignment below; the builder lines always run.
        if(listener == null)
            listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The listener gets the tapped item's index as which; tapping "B" in items "A", "B", "C"
        // gives 1.
        builder.setItems(items, listener);
        return builder.show();
    }
}
