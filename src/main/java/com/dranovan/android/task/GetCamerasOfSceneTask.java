/*
 * Loads the cameras of one scene for the current account and wraps them in a result whose payload
 * maps the scene id to its camera list. Every path attaches the map, so callers can read it
 * without a null check; only the success path puts an entry in it.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * Get all of cameras by scene id
 */

public class GetCamerasOfSceneTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<HashMap<Integer, ArrayList>>> {

    public GetCamerasOfSceneTask(Context context) {
        super(context);
        // No progress dialog is shown for this load.
        setProgressDialog(false, null);
    }

    @Override
    protected DefaultHttpDataResult<HashMap<Integer, ArrayList>> runInBackground(List<Integer> params) {
        DefaultHttpDataResult<HashMap<Integer, ArrayList>> result = new DefaultHttpDataResult<HashMap<Integer, ArrayList>>();
        HashMap<Integer, ArrayList> map = new HashMap<>();
        try {
            ArrayList<CameraBean> list = WebClient.instance().camerasOfScene(AccountManager.instance(context)
                    .getCurrentUser(), params.get(0));
            // params.get(0) is the scene id and also the map key, so a caller can tell which scene
            // a reply belongs to.
            map.put(params.get(0), list);
            result.setCode("CM0000");
            result.setMsg("success");
            result.setResult(map);
        } catch (IOException ex) {
            // I/O and JSON failures share code "401" with the exception text, while server errors
            // keep the code and message sent by the server.
            result.setCode("401");
            result.setMsg(ex.getLocalizedMessage());
            result.setResult(map);
        } catch (JSONException ex) {
            result.setCode("401");
            result.setMsg(ex.getLocalizedMessage());
            result.setResult(map);
        } catch (ServerException ex) {
            result.setCode(ex.getErrorCode());
            result.setMsg(ex.getErrorMessage());
            result.setResult(map);
        }

        return result;
    }
}
