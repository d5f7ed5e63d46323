/*
 * Logs the current user out through WebClient, sending the push registration id and the phone's
 * device id along with the user. It needs READ_PHONE_STATE: without it the task stops with code
 * 401 before any request. Otherwise network, JSON and server failures are mapped into a
 * DefaultHttpResult.
 */
package com.dranovan.android.task.network;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.task.BaseNetworkTask;
import com.dranovan.android.utils.LogUtils;
import com.umeng.message.UmengRegistrar;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 登出
 */
public class LogoutTask extends BaseNetworkTask<String, DefaultHttpResult> {
    /**
     * Declared here, this field hides the context field inherited from BaseNetworkTask; it is set
     * from the same constructor argument passed to super.
     */
    private Context context;

    public LogoutTask(Context context) {
        super(context);
        this.context = context;
        setProgressDialog(true, context.getString(R.string.task_user_logout));
    }

    @Override
    protected DefaultHttpResult runInBackground(List params) {
        DefaultHttpResult result = new DefaultHttpResult();

        // The registration id and the TelephonyManager are fetched before the permission check, so
        // they are obtained even when the task then returns early.
        String device_token = UmengRegistrar.getRegistrationId(context);
        TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the device id cannot be read, so the task returns this.
            result = new DefaultHttpResult("401", "无权限");
            return result;
        }
        // Android 10+ gives no device id (null) to this app; sent empty, as ActivityWelcome does, since
        // the form builder refuses null.
        String deviceId = telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : "";
        LogUtils.d("device_token = " + device_token + ",,, " +
                " deviceId = " + deviceId);



        try {
            // getCurrentUser is passed without a null check. I/O and JSON errors replace the
            // result with a new one, while a server error writes its code and message into the
            // fresh object made at the start.
            result = WebClient.instance().logout(AccountManager.instance(context).getCurrentUser(), device_token, deviceId);

        } catch (IOException e) {
            result = new DefaultHttpResult("401", "网络连接失败");
        } catch (JSONException e) {
            result = new DefaultHttpResult("401", e.getMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
        }

        return result;
    }

}
