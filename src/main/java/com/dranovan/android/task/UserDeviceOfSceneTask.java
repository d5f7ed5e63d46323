/*
 * Fetches the device list of one scene for the current user and returns it inside a map keyed by
 * the requested id, wrapped in a DefaultHttpDataResult. On success the code is CM0000. I/O and
 * JSON failures give 401, and server failures give the server's code and message; each failure
 * returns an empty map.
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 从服务器加载场景设备列表
 */
public class UserDeviceOfSceneTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<HashMap<Integer, ArrayList>>> {

    public UserDeviceOfSceneTask(Context context) {
        super(context);
        setProgressDialog(false, context.getString(R.string.task_scene_plug_list_get));
    }

    @Override
    protected DefaultHttpDataResult<HashMap<Integer, ArrayList>> runInBackground(List<Integer> params) {
    	DefaultHttpDataResult<HashMap<Integer, ArrayList>> ret = new DefaultHttpDataResult<HashMap<Integer, ArrayList>>();
    	HashMap<Integer, ArrayList> deviceMap = new HashMap<Integer, ArrayList>();
        try {
        	ArrayList plugs = WebClient.instance().deviceOfScene(AccountManager.instance(context).getCurrentUser(), params.get(0));
        	// The map holds at most one entry; for id 5 the caller reads the list back with
        	// get(5).
        	deviceMap.put(params.get(0), plugs);
        	ret.setCode("CM0000");
        	ret.setMsg("success");
        	ret.setResult(deviceMap);
        	
        } catch (IOException e) {
        	ret.setCode("401");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(deviceMap);
        } catch (JSONException e) {
        	ret.setCode("401");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(deviceMap);
        } catch (ServerException e) {
        	ret.setCode(e.getErrorCode());
        	ret.setMsg(e.getErrorMessage());
        	ret.setResult(deviceMap);
        }
        return ret;
    }
}
