/*
 * Sends an edited PlugBean, params.get(0), with the current user to WebClient.updateDeviceForScene
 * and returns that result, or a result filled from the failure, under the task_upload progress
 * text.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 更新设备的名称 等
 */
public class UpdateDeviceNameTask extends BaseNetworkTask<PlugBean, DefaultHttpDataResult<Boolean>> {

    public  UpdateDeviceNameTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_upload));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<PlugBean> params) {
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        try {
            // The current user is passed without a null check; on success every field of the
            // result comes from WebClient.
            result = WebClient.instance().updateDeviceForScene(AccountManager.instance(context).getCurrentUser(), params.get(0));

        } catch (IOException e) {
            // I/O and JSON failures set the raw message, code 401 and the localized message, but
            // leave the Boolean unset.
            result.setMsg(e.getMessage());
            result.setCode("401");
            result.setErrMsg(e.getLocalizedMessage());

        } catch (JSONException e) {
            result.setMsg(e.getMessage());
            result.setCode("401");
            result.setErrMsg(e.getLocalizedMessage());

        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setErrMsg(e.getLocalizedMessage());
            // Only the server branch sets an explicit false result.
            result.setResult(false);

        }

        return result;
    }
}
