/*
 * Loads the hub names of one plug for the current account as a list of strings, wrapped in a
 * result with a code and message.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlugHubNameTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<ArrayList<String>>>{

    public PlugHubNameTask(Context context) {
        super(context);
        setProgressDialog(false, "获取设备信息中...");
    }

    @Override
    protected DefaultHttpDataResult<ArrayList<String>> runInBackground(List<Integer> params) {
        DefaultHttpDataResult<ArrayList<String>> result = new DefaultHttpDataResult<ArrayList<String>>();
        try {
            // params.get(0) is the integer passed to getPlugHubName alongside the current user.
            ArrayList<String> list = WebClient.instance().getPlugHubName(AccountManager.instance(context)
                    .getCurrentUser(), params.get(0));
            result.setCode("CM0000");
            result.setMsg("success");
            result.setResult(list);
        } catch (IOException ex) {
            // I/O and JSON failures use code "400" here, not the "401" used by sibling tasks. The
            // result list is left unset on any failure, and server errors report
            // getLocalizedMessage rather than getErrorMessage.
            result.setCode("400");
            result.setMsg(ex.getLocalizedMessage());
        } catch (JSONException ex) {
            result.setCode("400");
            result.setMsg(ex.getLocalizedMessage());
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getLocalizedMessage());
        }

        return result;
    }
}
