/*
 * Requests an access token for the current user through WebClient, with no progress dialog and no
 * input parameters, and returns it in a DefaultHttpDataResult.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.AccessTokenBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**请求 accessToken*/
public class GetAccessTokenTask extends BaseNetworkTask<Void, DefaultHttpDataResult<AccessTokenBean>>{

    public GetAccessTokenTask(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected DefaultHttpDataResult<AccessTokenBean> runInBackground(List params) {
        DefaultHttpDataResult<AccessTokenBean> result = new DefaultHttpDataResult<>();
        // A missing user short-circuits with code CM0003 before any request.
        User user = AccountManager.instance(context).getCurrentUser();
        if (user == null){
            result.setCode("CM0003");
            result.setMsg("当前用户为空");
            return result;
        }
        try {
            // The success code is written before the call, so if getAccessToken throws, the catch
            // below overwrites it; an IOException, for example, leaves code 401 and the
            // network-error text with no result.
            result.setCode("CM0000");
            result.setResult(WebClient.instance().getAccessToken(user));

        } catch (IOException | JSONException e) {
            result.setCode("401");
            result.setMsg("网络连接错误");
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
        }
        return result;
    }
}
