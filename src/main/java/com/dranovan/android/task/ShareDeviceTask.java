/*
 * Shares a device with another account through WebClient on a background thread and wraps the
 * outcome in a DefaultHttpDataResult holding a user list. The first parameter is parsed as an
 * integer and the second passed as a string, together with the current user from AccountManager.
 * On success the code is "CM0000" and the list holds the single returned user. I/O and JSON errors
 * map to code "400", server errors keep the server's code, and in every caught failure the list is
 * empty.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShareDeviceTask extends BaseNetworkTask<String, DefaultHttpDataResult<List<User>>> {

    public ShareDeviceTask(Context context) {
        super(context);
    }

    @Override
    protected DefaultHttpDataResult<List<User>> runInBackground(List<String> params) {
        DefaultHttpDataResult<List<User>> result = new DefaultHttpDataResult<List<User>>();
        List<User> userList = new ArrayList<User>();
        User user;
        try {
            // The first parameter must be a decimal integer string, because parseInt throws
            // NumberFormatException, which none of the catch blocks below handles.
            user = WebClient.instance().shareDevice(AccountManager.instance(context).getCurrentUser(), Integer.parseInt(params.get(0)), params.get(1));
            result.setCode("CM0000");
            result.setMsg("succese");
            userList.add(user);
            result.setResult(userList);
        } catch( IOException e ) {
            result.setCode("400");
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        } catch( JSONException e ) {
            result.setCode("400");
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        } catch( ServerException e ) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getLocalizedMessage());
            result.setResult(userList);
        }
        return result;
    }
}
