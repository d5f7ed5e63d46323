/*
 * Signs in by mail with two strings from params and wraps the returned User, or the failure's
 * message, in a DefaultHttpDataResult, showing a plain waiting dialog.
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

/**mail 登录
 */
public class LoginWithMailTask extends BaseNetworkTask<String, DefaultHttpDataResult<User>>{

    public LoginWithMailTask(Context context) {
        super(context);
        setProgressDialog(true, "waiting");
    }

    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            User user = WebClient.instance().loginWithMail(params.get(0),params.get(1));
            // Code CM0000 is set only here; of the failure branches below, only the server one
            // writes a code.
            result.setCode("CM0000");
            result.setResult(user);
        } catch (IOException e) {
            result.setMsg(e.getMessage());
        } catch (JSONException e) {
            result.setMsg(e.getMessage());
        } catch (ServerException e) {
            // The server's own code and message are passed through unchanged.
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
        }

        return result;
    }

}
