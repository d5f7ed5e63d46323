/*
 * Signs in through a third-party account. Three strings from params are forwarded to
 * WebClient.loginWithThird, whose result is returned as it is, and failures are turned into a
 * result with a code and messages.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 第三方登录
 */
public class LoginWithThirdTask extends BaseNetworkTask<String, DefaultHttpDataResult<User>> {
    public LoginWithThirdTask(Context context, boolean showDialog, String dialogMsg) {
        super(context);
        setProgressDialog(showDialog, dialogMsg);
    }


    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            // Order in params matters: the first entry takes the slot where
            // LoginGetWechatTokenTask passes "wechat", and the next two follow in order.
            result =  WebClient.instance().loginWithThird(params.get(0), params.get(1), params.get(2));

        } catch (IOException e) {
            // These catches write into the fresh result, since a throwing call never reaches the
            // assignment.
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
            result.setErrMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
            result.setErrMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setErrMsg(e.getLocalizedMessage());
        }

        return result;
    }

}
