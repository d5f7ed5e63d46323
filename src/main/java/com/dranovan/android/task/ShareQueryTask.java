/*
 * Fetches the share list for one integer parameter and the current user through WebClient,
 * returning a DefaultHttpDataResult whose result is always a non-null user list. A progress dialog
 * with a localized message is shown while it runs. Success sets code "CM0000"; I/O and JSON
 * failures set "400", and server failures pass the server code through. In the three caught
 * failures the list is empty.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShareQueryTask extends BaseNetworkTask<Integer, DefaultHttpDataResult<List<User>>> {
    public ShareQueryTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_share_info_get));
    }

    @Override
    protected DefaultHttpDataResult<List<User>> runInBackground(List<Integer> params) {
        DefaultHttpDataResult<List<User>> result = new DefaultHttpDataResult<List<User>>();
        List<User> userList = new ArrayList<User>();
        try {
            // The call's result is copied into the local list, so if the request throws the list
            // stays empty for the catch blocks below. An empty parameter list throws
            // IndexOutOfBoundsException, which is not caught.
            userList.addAll(WebClient.instance().getUserDeviceShareInfo(AccountManager.instance(context).getCurrentUser(), params.get(0)));
            result.setCode("CM0000");
            result.setMsg("succese");
            result.setResult(userList);
        } catch( IOException e ) {
            // Network and parse failures share the generic code "400" with the exception's
            // localized message.
            result.setCode("400");
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        } catch( JSONException e ) {
            result.setCode("400");
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        } catch( ServerException e ) {
            // Server errors keep the server's own error code rather than the generic "400".
            result.setCode(e.getErrorCode());
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        }
        return result;
    }
}
