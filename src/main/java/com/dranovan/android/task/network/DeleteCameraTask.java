/*
 * Deletes a bound camera by the id in params.get(0) for the current user and reports a boolean
 * outcome; the result value is set on every path, including the early exit.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 删除绑定摄像头
 */
public class DeleteCameraTask extends BaseNetworkTask<String, DefaultHttpDataResult<Boolean>> {

    public DeleteCameraTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.camera_delete));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<String> params) {
        User user = AccountManager.instance(context).getCurrentUser();
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        // With no current user no request is made; the task returns code CM0003 and false at once.
        if (user == null){
            result.setCode("CM0003");
            result.setMsg("用户失效，请重新登录");
            result.setResult(false);
            return result;
        }
        try {
            // The call's return value, if any, is not used; reaching the next line is what counts
            // as success.
            WebClient.instance().deleteCamera(params.get(0), user);
            result.setCode("CM0000");
            result.setMsg("操作成功");
            result.setResult(true);
        } catch (IOException | JSONException e) {
            result.setCode("401");
            result.setMsg("网络连接失败");
            result.setResult(false);
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setResult(false);
        }

        return result;
    }
}
