/*
 * Confirms account cancellation in a dialog, then deletes the locally cached scenes, plugs and
 * cameras, clears the signed-in user and restarts at ActivityLogin.
 */
package com.dranovan.android.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;

public class CancellationActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancellation);

        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // button2 opens the confirmation dialog; its negative button only dismisses it.
        findViewById(R.id.button2).setOnClickListener(v->{
            LogoutDialog dialog=new LogoutDialog();
            dialog.show(getSupportFragmentManager(),"logout");

        });
    }

    /**
     * Being a public static DialogFragment lets the fragment manager recreate it after a
     * configuration change.
     */
    public static class LogoutDialog extends DialogFragment{

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            return new AlertDialog.Builder(getActivity())
                    .setMessage("确定要注销账号吗？")
                    .setNegativeButton(R.string.btn_cancel,null)
                    .setPositiveButton(R.string.btn_ok,(di,i)->{
                        Context context=getActivity();
                        // Scenes are deleted by the current user's id, so this step must run
                        // before clearCurrentUser removes that user.
                        UserSceneHelper.delteAllScene(context.getContentResolver(),
                                AccountManager.instance(getContext()).getCurrentUser().getUserId());
                        PlugCacheHelper.deleteAll(context.getContentResolver());
                        UserCameraHelper.deleteAll(context.getContentResolver());
                        AccountManager.instance(context).clearCurrentUser();
                        Intent intent=new Intent(context, ActivityLogin.class);
                        // NEW_TASK with CLEAR_TASK drops every existing activity, so Back from the
                        // login screen cannot return to screens of the cancelled account.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }).create();
        }
    }
}
