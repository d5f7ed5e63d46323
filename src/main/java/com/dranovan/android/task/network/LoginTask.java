/*
 * Signs in with two strings from params through WebClient.login and wraps the returned User, or
 * the failure, in a DefaultHttpDataResult. The caller chooses whether a progress dialog shows and
 * what it says.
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
 * 登录
 */
public class LoginTask extends BaseNetworkTask<String, DefaultHttpDataResult<User>>{

    public LoginTask(Context context, boolean isShowProgress, String progressMsg) {
        super(context);
        setProgressDialog(isShowProgress, progressMsg);
    }

    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            // params.get(0) and params.get(1) go to login in that order; a list with fewer than
            // two entries throws IndexOutOfBoundsException, which is not caught.
            User user = WebClient.instance().login(params.get(0), params.get(1));
            result.setCode("CM0000");
            result.setResult(user);
        } catch (IOException e) {
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
            result.setErrMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
            result.setErrMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            // A server failure keeps the server's code and message, while errMsg gets the
            // exception's localized message instead.
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setErrMsg(e.getLocalizedMessage());
        }

        return result;
    }

}
