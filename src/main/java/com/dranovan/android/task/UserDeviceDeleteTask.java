/*
 * Removes a plug from a scene for the current user through the web client and returns the web
 * client's DefaultHttpResult unchanged on success. I/O and JSON failures become code 401, each
 * with its own fixed message, while a ServerException passes on its own code and message.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.model.plug.PlugBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 从场景中删除设备
 */
public class UserDeviceDeleteTask extends BaseNetworkTask<Object, DefaultHttpResult> {

    public UserDeviceDeleteTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_scene_delete_plug));
    }

    @SuppressWarnings("unchecked")
	@Override
    protected DefaultHttpResult runInBackground(List<Object> params) {
        DefaultHttpResult result;
        try {
            result = WebClient.instance().deleteDeviceFromScene(AccountManager.instance(context).getCurrentUser(), (Integer) params.get(0), (PlugBean)params.get(1));
        } catch (IOException e) {
            e.printStackTrace();
            result = new DefaultHttpResult("401", "网络连接失败");
        } catch (JSONException e) {
            e.printStackTrace();
            result = new DefaultHttpResult("401", "解析错误");
        } catch (ServerException e) {
			result = new DefaultHttpResult(e.getErrorCode(), e.getErrorMessage());
        } 
        return result;
    }
}
