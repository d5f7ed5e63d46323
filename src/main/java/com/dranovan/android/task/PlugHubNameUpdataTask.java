/*
 * Sends a new set of hub names for one plug to the server under the current account and reports
 * success as a Boolean inside the result, with a progress dialog shown.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlugHubNameUpdataTask extends BaseNetworkTask<Object, DefaultHttpDataResult<Boolean>>{
    public PlugHubNameUpdataTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_plug_hub_name_change));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<Object> params) {
        DefaultHttpDataResult<Boolean> result = new DefaultHttpDataResult<Boolean>();

        try {
            // params must hold an Integer first and an ArrayList of String second; other types
            // throw ClassCastException, which is not among the caught exceptions.
            WebClient.instance().updataPlugHubName(AccountManager.instance(context)
                    .getCurrentUser(), (Integer) params.get(0),(ArrayList<String>)params.get(1));
            // The result is true only when the update call returns without throwing; each failure
            // sets false, with "401" for I/O and JSON errors or the server's code otherwise.
            result.setCode("CM0000");
            result.setMsg("success");
            result.setResult(true);
        } catch (IOException ex) {
            result.setCode("401");
            result.setMsg(ex.getLocalizedMessage());
            result.setResult(false);
        } catch (JSONException ex) {
            result.setCode("401");
            result.setMsg(ex.getLocalizedMessage());
            result.setResult(false);
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getLocalizedMessage());
            result.setResult(false);
        }

        return result;
    }
}
