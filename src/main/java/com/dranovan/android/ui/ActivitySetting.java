/*
 * Shows the settings menu and sends each item to its screen; the generated binding wires the menu
 * items to these handlers. Logout takes two steps: first the phone-state permission is requested,
 * and only when it is granted does LogoutDialog appear. The dialog's OK button runs LogoutTask. On
 * success it deletes the user's cached scenes, plugs and cameras, clears the current user and
 * restarts at the login screen on a fresh task. Any other result shows the server's message as a
 * toast.
 */
package com.dranovan.android.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.network.LogoutTask;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class ActivitySetting extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public static class LogoutDialog extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Cancel has no listener, so it only closes the dialog.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.dialog_message_logout)
                    .setNegativeButton(R.string.btn_cancel, null)
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {
                        // The activity is captured when OK is pressed and used later inside the
                        // asynchronous result callback.
                        final Context context = getActivity();
                        final LogoutTask logoutTask = new LogoutTask(context);
                        logoutTask.addDataCallback(result -> {
                            // Only code CM0000, compared without regard to case, counts as
                            // success; any other code leaves local data and the signed-in user
                            // untouched.
                            if (result.getCode().equalsIgnoreCase("CM0000")) {
                                // Scenes are deleted by the current user's id, so this must run
                                // before clearCurrentUser below.
                                UserSceneHelper.delteAllScene(context.getContentResolver(), AccountManager.instance(getContext()).getCurrentUser().getUserId());
                                PlugCacheHelper.deleteAll(context.getContentResolver());
                                UserCameraHelper.deleteAll(context.getContentResolver());
                                AccountManager.instance(context).clearCurrentUser();
                                Intent intent = new Intent(context, ActivityLogin.class);
                                // Clearing the task removes every screen of the signed-in session,
                                // so back cannot return to them.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                context.startActivity(intent);
                            } else {
                                ((BaseActivity)context).showToast(result.getMsg());
                            }
                        });
                        logoutTask.doExecute();
                    })
                    .create();
        }
    }

    public void changePhone(){
        startActivity(new Intent(this, ActivityChangePhone2.class));

    }

    public void changePassword() {
        startActivity(new Intent(this, ActivityAccountSetting.class));
    }

    public void gotoFeedback(){
        startActivity(new Intent(this, ActivityFeedback.class));
    }

    public void gotoAbout() {
        startActivity(new Intent(this, ActivityAbout.class));
    }

    /**
     * Shows the logout dialog only after READ_PHONE_STATE is granted; if it is already granted,
     * the dialog appears at once.
     */
    public void logout(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(permission -> {
                    // When the permission is granted, the confirmation dialog is shown. When it is
                    // denied and a rationale is still allowed, a denied toast appears. When it is
                    // denied without a rationale, as after the user chose not to be asked again,
                    // the toast points the user to the settings screen.
                    if (permission.granted) {
                        new LogoutDialog().show(getSupportFragmentManager(), "logout");
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        Toast.makeText(ActivitySetting.this, "电话权限被拒绝", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(ActivitySetting.this, "请在设置界面打开电话权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
