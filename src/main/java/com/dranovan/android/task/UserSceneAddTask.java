/*
 * Creates a named scene for the current user on the server and returns a UserSceneBean built
 * locally from the id the server hands back. The name comes from the first string parameter, both
 * MACs start empty, and the owner is set to the current user's id.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.UserSceneBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 创建新场景
 */
public class UserSceneAddTask extends BaseNetworkTask<String, DefaultHttpDataResult<UserSceneBean>> {

    public UserSceneAddTask(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected DefaultHttpDataResult<UserSceneBean> runInBackground(List<String> params) {
    	DefaultHttpDataResult<UserSceneBean> ret = new DefaultHttpDataResult<UserSceneBean>();
        int sceneId;
        UserSceneBean scene;
        try {
        	// The success code and message are set before the call. Each catch block overwrites
        	// both, so they remain only when no exception occurs.
        	ret.setCode("CM0000");
        	ret.setMsg("success");
        	scene = new UserSceneBean();
            sceneId = WebClient.instance().addUserScene(AccountManager.instance(context).getCurrentUser(), params.get(0));
            scene.setSceneId(sceneId);
            scene.setSceneName(params.get(0));
            scene.setPlugMac("");
            scene.setGateWayMac("");
            scene.setSceneUserId(AccountManager.instance(context).getCurrentUser().getUserId());
            // setResult is reached only on success, so a failed result never has a scene set here.
            ret.setResult(scene);
        } catch (IOException e) {
        	ret.setCode("401");
        	ret.setMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
        	ret.setCode("401");
        	ret.setMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
        	ret.setCode(e.getErrorCode());
        	ret.setMsg(e.getLocalizedMessage());
        } 
        return ret;
    }
}
