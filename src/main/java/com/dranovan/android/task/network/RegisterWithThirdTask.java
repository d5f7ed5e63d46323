/*
 * Registers with a third-party account by forwarding five strings from params, in order, to
 * WebClient.registerWithThird and returning its result, or a failure result with a code and
 * message. The caller sets the progress dialog.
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
 * 第三方注册
 */
public class RegisterWithThirdTask extends BaseNetworkTask<String, DefaultHttpDataResult<User>> {


    public RegisterWithThirdTask(Context context, boolean isShowProgress, String progressMsg) {
        super(context);
        setProgressDialog(isShowProgress, progressMsg);
    }

    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            // Needs at least five entries in params; fewer throws IndexOutOfBoundsException, which
            // is not caught.
            result = WebClient.instance().registerWithThird(params.get(0), params.get(1), params.get(2),
                    params.get(3),
                    params.get(4));

        } catch (IOException e) {
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            // Only the server branch fills errMsg, putting the localized message beside the
            // server's own text.
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
            result.setErrMsg(e.getLocalizedMessage());
        }

        return result;
    }
}
