/*
 * Fetches the account's third-party auth records for one key string through WebClient. On success
 * it returns the WebClient result as it comes; if the call throws, it returns a fresh result
 * carrying the error text.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.UserThirdInfoBean;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 查询第三方信息
 */
public class AccountUserThirdInfoTask extends BaseNetworkTask<String, DefaultHttpDataResult<List<UserThirdInfoBean>>>{

    public AccountUserThirdInfoTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_do));
    }

    @Override
    protected DefaultHttpDataResult<List<UserThirdInfoBean>>
    runInBackground(List<String> params) {
        DefaultHttpDataResult<List<UserThirdInfoBean>> result = new DefaultHttpDataResult<>();
        try {
            // On success this replaces the empty result, so code, message and list all come from
            // WebClient; if the call throws, the assignment never happens and the catches below
            // write into the fresh object.
            result = WebClient.instance().accountThirdAuths(params.get(0));

        } catch (IOException e) {
            result.setErrMsg(e.getMessage());
        } catch (JSONException e) {
            result.setErrMsg(e.getMessage());
            result.setErrMsg(e.getMessage());
        } catch (ServerException e) {
            // Only the server failure sets a code; the I/O and JSON branches above leave it as the
            // fresh object has it.
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
        }

        return result;
    }
}
