/*
 * Downloads launch-image data for the current user and, on success, saves it as a Gson JSON string
 * through SpUtils, then returns the bean. On an I/O, JSON or server error it returns a bean
 * carrying the error code and message with its data set to null, and leaves the saved string
 * unchanged. No progress dialog is shown.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.LaunchImageBean;
import com.dranovan.android.utils.SpUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class TaskGetLaunchImages extends BaseNetworkTask<Void, LaunchImageBean> {

    public TaskGetLaunchImages(Context context) {
        super(context);
        setProgressDialog(false, null);
    }

    @Override
    protected LaunchImageBean runInBackground(List params) {
        // Created up front so the catch blocks have an object to fill when the request throws
        // before the assignment below.
        LaunchImageBean launchImageBean = new LaunchImageBean();
        try {
            launchImageBean = WebClient.instance().getLaunchImages(AccountManager.instance(context).getCurrentUser());
            Gson gson = new Gson();
            String launchImagesString = gson.toJson(launchImageBean);
            // Only a successful response is stored, so an earlier saved value survives a failed
            // request.
            SpUtils.setLaunchDataString(launchImagesString);
            return launchImageBean;
        } catch( IOException e ) {
            launchImageBean.setCode("400");
            launchImageBean.setMessage(e.getLocalizedMessage());
            launchImageBean.setData(null);
            return launchImageBean;
        } catch( JSONException e ) {
            launchImageBean.setCode("400");
            launchImageBean.setMessage(e.getLocalizedMessage());
            launchImageBean.setData(null);
            return launchImageBean;
        } catch( ServerException e ) {
            // Server errors keep the server's code; network and JSON errors above use "400".
            launchImageBean.setCode(e.getErrorCode());
            launchImageBean.setMessage(e.getLocalizedMessage());
            launchImageBean.setData(null);
            return launchImageBean;
        }
    }
}
