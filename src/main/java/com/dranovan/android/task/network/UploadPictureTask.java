/*
 * Uploads a single image file for the signed-in account off the main thread and always returns a
 * DefaultHttpDataResult<String> rather than throwing. On success the result carries code "CM0000"
 * and the uploaded image's URL. Each failure kind is mapped onto a code and message, so callers
 * only need to inspect the returned bean.
 */
package com.dranovan.android.task.network;

import android.content.Context;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class UploadPictureTask extends BaseNetworkTask<File, DefaultHttpDataResult<String>> {

    public UploadPictureTask(Context context) {
        super(context);
        // The progress dialog text is read from resources here, so the context must be valid when
        // the task is built.
        setProgressDialog(true, context.getString(R.string.task_upload_pic));
    }

    @Override
    protected DefaultHttpDataResult<String> runInBackground(List<File> parames) {
        DefaultHttpDataResult<String> bean = new DefaultHttpDataResult<>();

        try {
            // Only the first file in the list is sent, and it is always declared as "image/png"
            // whatever its real format. An empty list makes get(0) throw
            // IndexOutOfBoundsException, which none of the catch blocks handle.
            String url = WebClient.instance().uploadImage(AccountManager.instance(context).getCurrentUser(), parames.get(0), "image/png");
            bean.setCode("CM0000");
            bean.setResult(url);
        } catch (IOException e) {
            bean.setCode("401");
            bean.setMsg("网络连接失败");
            bean.setErrMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            bean.setCode("401");
            bean.setMsg("解析错误");
            bean.setErrMsg(e.getLocalizedMessage());
        } catch (ServerException e) {
            // Server-side failures keep the server's own code and message, unlike the fixed "401"
            // used above for transport and parsing errors.
            bean.setCode(e.getErrorCode());
            bean.setMsg(e.getErrorMessage());
            bean.setErrMsg(e.getLocalizedMessage());
        }

        return bean;
    }
}
