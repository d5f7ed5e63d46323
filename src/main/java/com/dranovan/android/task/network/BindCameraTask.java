/*
 * Binds a camera for the signed-in user: three strings from params and the current User go to
 * WebClient.bindCamera. The returned CameraBean, or the failure, is packed into a
 * DefaultHttpDataResult that carries both a display message and an error detail.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 绑定摄像头
 */
public class BindCameraTask extends BaseNetworkTask<String, DefaultHttpDataResult<CameraBean>> {

    public BindCameraTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.camera_bind_scene));
    }

    @Override
    protected DefaultHttpDataResult<CameraBean> runInBackground(List<String> params) {
        // The user is read without a null check and handed to bindCamera as it is.
        User user = AccountManager.instance(context).getCurrentUser();
        DefaultHttpDataResult<CameraBean> result = new DefaultHttpDataResult<>();

        try {
            CameraBean ret = WebClient.instance().bindCamera(params.get(0), params.get(1), params.get(2), user);
            result.setCode("CM0000");
            result.setMsg("操作成功");
            result.setResult(ret);
        } catch (IOException e) {
            // msg holds a fixed text for display while errMsg keeps the exception's localized
            // message; I/O and JSON failures share code 401 but get different fixed texts.
            result.setCode("401");
            result.setMsg("网络连接失败");
            result.setErrMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg("解析错误");
            result.setErrMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setErrMsg(e.getErrorMessage());
        }

        return result;
    }
}
