/*
 * Logs in through WeChat in two steps. A code from params is exchanged for an open id and access
 * token, and those are then sent to the third-party login with the literal "wechat". The exchanged
 * token is stored in a public field and stays there after the task finishes.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.task.BaseNetworkTask;
import com.dranovan.android.utils.LogUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 获取微信openid 和 accesstoken
 */
public class LoginGetWechatTokenTask extends BaseNetworkTask<String, DefaultHttpDataResult<User>> {
    /**
     * Set during runInBackground once the first call succeeds, and kept even when the login call
     * that follows fails; null before that.
     */
    public LoginWechatTokenBean wechatTokenBean;
    public LoginGetWechatTokenTask(Context context) {
        super(context);

        setProgressDialog(true, "Waiting...");
    }

    @Override
    protected DefaultHttpDataResult<User> runInBackground(List<String> params) {
        DefaultHttpDataResult<User> result = new DefaultHttpDataResult<>();
        try {
            DefaultHttpDataResult<LoginWechatTokenBean> temp = WebClient.instance().loginGetWechatToken(params.get(0));
            LogUtils.d("LoginWechatTokenBean = " + temp.toString());
            wechatTokenBean = temp.getResult();

            // On success the WebClient result is returned directly, so the local result object is
            // only returned from the catch paths.
            return WebClient.instance().loginWithThird(
                    "wechat", wechatTokenBean.getOpenid(), wechatTokenBean.getAccessToken());

        } catch (IOException e) {
            result.setCode("401");
            result.setErrMsg(e.getMessage());
            result.setMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setErrMsg(e.getMessage());
            result.setMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setErrMsg(e.getMessage());
            result.setMsg(e.getLocalizedMessage());
        }

        return result;
    }
}
