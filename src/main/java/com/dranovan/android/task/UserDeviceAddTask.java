/*
 * Asks the web client to add a plug to a scene for the current user and wraps the outcome in a
 * DefaultHttpDataResult holding a list. Success yields code CM0000 and a one-element list with the
 * plug the server returned. I/O and JSON failures yield code 400, and server failures carry the
 * server's code.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 添加设备到场景
 */
public class UserDeviceAddTask extends BaseNetworkTask<Object, DefaultHttpDataResult<List<PlugBean>>> {

    public UserDeviceAddTask(Context context) {
        super(context);
        setProgressDialog(false, context.getString(R.string.task_scene_add_plug));
    }

    @Override
    protected DefaultHttpDataResult<List<PlugBean>> runInBackground(List<Object> params) {
    	
    	DefaultHttpDataResult<List<PlugBean>> ret = new DefaultHttpDataResult<List<PlugBean>>();
    	List<PlugBean> news = new ArrayList<PlugBean>();
        PlugBean newPlug;
        PlugBean plug = (PlugBean)params.get(1);
        try {
            newPlug = WebClient.instance().addDeviceForScene(AccountManager.instance(context).getCurrentUser(), (Integer) params.get(0), plug);
            ret.setCode("CM0000");
        	ret.setMsg("succese");
        	news.add(newPlug);
        	ret.setResult(news);
        } catch (IOException e) {
        	ret.setCode("400");
        	ret.setMsg(e.getLocalizedMessage());
        	// Every failure path still sets the empty list, so callers can read the result without
        	// a null check.
        	ret.setResult(news);
        } catch (JSONException e) {
        	ret.setCode("400");
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(news);
        } catch (ServerException e) {
        	ret.setCode(e.getErrorCode());
        	ret.setMsg(e.getLocalizedMessage());
        	ret.setResult(news);
        }
        return ret;
    }
}
