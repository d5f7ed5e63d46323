/*
 * Registers through WeChat. The code in params.get(0) is exchanged for an open id and access
 * token, and those go with params.get(1) and params.get(2) and the literal "wechat" to the
 * third-party register call, whose result is returned.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 注册
 */
public class RegisterWechatWithCodeTask extends BaseNetworkTask<String,
        DefaultHttpDataResult<User>> {

    public RegisterWechatWithCodeTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_do));
    }

    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            DefaultHttpDataResult<LoginWechatTokenBean> temp = WebClient.instance().loginGetWechatToken(params.get(0));
            // Unlike in LoginGetWechatTokenTask, the exchanged token stays local and is not kept
            // after the task.
            LoginWechatTokenBean wechatTokenBean = temp.getResult();

            result = WebClient.instance().registerWithThird(
                    "wechat", wechatTokenBean.getOpenid(), wechatTokenBean.getAccessToken()
                    , params.get(1),
                    params.get(2));

        } catch (IOException e) {
            // Only the message is set on I/O and JSON failures; a server failure also carries its
            // code.
            result.setMsg(e.getMessage());
        } catch (JSONException e) {
            result.setMsg(e.getMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getMessage());
        }

        return result;
    }
}
