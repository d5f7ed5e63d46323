/*
 * Updates a scene of the current user through the web client, passing the first two string
 * parameters in order, and returns the server's boolean as the result with code CM0000.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 更新场景
 */
public class UserSceneUpdateTask extends BaseNetworkTask<String, DefaultHttpDataResult<Boolean> > {

    public UserSceneUpdateTask(Context context) {
        super(context);
        setProgressDialog(false, context.getString(R.string.task_scene_update));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<String> params) {
        boolean rtn;
        DefaultHttpDataResult<Boolean> ret = new DefaultHttpDataResult<Boolean>();
        try {
            rtn = WebClient.instance().updateUserScene(AccountManager.instance(context).getCurrentUser(), params.get(0), params.get(1));
            ret.setCode("CM0000");
          	ret.setMsg("success");
          	ret.setResult(rtn);
        } catch (IOException e) {
        	// Every handled failure sets the result to false; I/O and JSON errors share code 400.
        	ret.setCode("400");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(false);
        } catch (JSONException e) {
        	ret.setCode("400");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(false);
        } catch (ServerException e) {
        	ret.setCode(e.getErrorCode());
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(false);
        } 
        return ret;
    }
}
