/*
 * Loads the share information of all the current user's devices as one DevicesShareInfoBean and
 * stamps its code and message.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DevicesShareInfoBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 载入用户分享的插座及分享用户
 */
public class UserDeviceShareInfoTask extends BaseNetworkTask<Void, DevicesShareInfoBean> {

    public UserDeviceShareInfoTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_share_info_get));
    }

    @Override
    protected DevicesShareInfoBean runInBackground(List<Void> params) {
    	// A fresh bean is made up front so the failure paths have an object to carry the error
    	// code; on success it is replaced by the web client's bean.
    	DevicesShareInfoBean dsiBean = new DevicesShareInfoBean();
        try {
            dsiBean = WebClient.instance().getUserAllDevicesShareInfo(AccountManager.instance(context).getCurrentUser());
            dsiBean.setCode("CM0000");
            dsiBean.setMsg("success");
        } catch (IOException e) {
        	// I/O and JSON errors both use code 401 with the exception's localized message.
        	dsiBean.setCode("401");
        	dsiBean.setMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
        	dsiBean.setCode("401");
        	dsiBean.setMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
        	dsiBean.setCode(e.getErrorCode());
        	dsiBean.setMsg(e.getErrorMessage());
        }
        return dsiBean;
    }
}
