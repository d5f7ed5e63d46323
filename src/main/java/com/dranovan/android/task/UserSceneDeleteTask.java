/*
 * Deletes one scene of the current user, identified by the Integer in params.get(0), through the
 * web client and reports the outcome as a Boolean result. On success the boolean from the server
 * becomes the result, with code CM0000.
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
 * 删除场景
 */
public class UserSceneDeleteTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<Boolean>> {

    public UserSceneDeleteTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_scene_delete));
    }

    @Override
    protected DefaultHttpDataResult<Boolean> runInBackground(List<Integer> params) {
    	DefaultHttpDataResult<Boolean> ret = new DefaultHttpDataResult<Boolean>();
        boolean rtn;
        try {
            rtn = WebClient.instance().deleteUserScene(AccountManager.instance(context).getCurrentUser(), params.get(0));
            ret.setCode("CM0000");
        	ret.setMsg("success");
        	ret.setResult(rtn);
        } catch (IOException e) {
        	// Every handled failure sets the result to false, so callers can read it as a plain
        	// boolean. I/O and JSON errors share code 400, while server errors keep the server's
        	// code.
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
