/*
 * Runs the third-party unbind call through WebClient and folds its boolean answer, or any failure,
 * into one DefaultHttpDataResult, showing the task_do progress text while it runs.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 解绑第三方
 */
public class AccountUnbindThirdTask extends BaseNetworkTask<String, DefaultHttpDataResult<Boolean>> {

    public AccountUnbindThirdTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_do));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<String> params) {
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<>();
        try {
            // Needs at least three strings in params, passed in the same order; a shorter list
            // throws IndexOutOfBoundsException, which none of the catches below handle.
            boolean ret = WebClient.instance().unBindThirdAccount(params.get(0), params.get(1), params.get(2));
            result.setCode("CM0000");
            result.setResult(ret);
        } catch (IOException e) {
            // I/O and JSON failures both become the literal code 401 with the exception message,
            // and the result value is left unset.
            result.setCode("401");
            result.setMsg(e.getMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg(e.getMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getMessage());
        }

        return result;
    }
}
