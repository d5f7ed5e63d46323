/*
 * Loads the list of scenes belonging to the current user from the server and returns it in a
 * DefaultHttpDataResult with code CM0000 on success. The Integer parameters are not read. Failures
 * return an empty list, with code 400 for I/O and JSON errors or the server's code otherwise.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.UserSceneBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 加载用户场景列表
 */
public class UserSceneGetTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<List<UserSceneBean>>> {

    public UserSceneGetTask(Context context) {
        super(context);
        // Sets the context field that runInBackground passes to AccountManager.
        this.context = context;
        setProgressDialog(true, context.getString(R.string.task_scene_list_get));
    }

    @Override
    protected DefaultHttpDataResult<List<UserSceneBean>> runInBackground(List<Integer> params) {
    	DefaultHttpDataResult<List<UserSceneBean>> ret = new DefaultHttpDataResult<List<UserSceneBean>>();
    	List<UserSceneBean> scenes = new ArrayList<UserSceneBean>();
        try {
             scenes = WebClient.instance().getUserScenes(AccountManager.instance(context).getCurrentUser());
             ret.setCode("CM0000");
             ret.setMsg("success");
             ret.setResult(scenes);
        } catch (IOException e) {
        	// I/O failures use a fixed network-failure message instead of the exception text,
        	// unlike the other two catch blocks.
        	ret.setCode("400");
        	ret.setMsg("网络连接失败");
        	ret.setResult(scenes);
        } catch (JSONException e) {
        	ret.setCode("400");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(scenes);
        } catch (ServerException e) {
        	ret.setCode(e.getErrorCode());
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(scenes);
        } 
        return ret;
    }
}
