/*
 * Asks WebClient to send a mail code for the first string in params. It returns the WebClient
 * result, or a fresh DefaultHttpResult holding the exception message when the call throws.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 发送mail验证码
 */
public class SendMailCodeTask extends BaseNetworkTask<String, DefaultHttpResult> {

    public SendMailCodeTask(Context context) {
        super(context);
        setProgressDialog(true, "waiting");
    }

    @Override
    protected DefaultHttpResult runInBackground(List<String> params) {
        DefaultHttpResult result = new DefaultHttpResult();
        try {
            result = WebClient.instance().sendMailCode(params.get(0));

        } catch (IOException e) {
            result.setMsg(e.getMessage());
        } catch (JSONException e) {
            result.setMsg(e.getMessage());
        } catch (ServerException e) {
            // A server failure also passes its error code; I/O and JSON failures set the message
            // only.
            result.setCode(e.getErrorCode());
            result.setMsg(e.getMessage());
        }

        return result;
    }
}
