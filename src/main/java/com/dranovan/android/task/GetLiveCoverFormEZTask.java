/*
 * Fetches a camera cover picture from the server using the two string parameters, with a progress
 * dialog shown.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.R;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Live 刷新封面
 */
public class GetLiveCoverFormEZTask extends BaseNetworkTask<String, DefaultHttpDataResult<String>> {
    public GetLiveCoverFormEZTask(Context context) {
        super(context);
        setProgressDialog(true, context.getString(R.string.task_live_get_pic_from_ez));
    }

    @Override
    protected DefaultHttpDataResult<String> runInBackground(List<String> params) {
        // The empty result is replaced on success and kept only to report failures; I/O and JSON
        // errors both use code "401", a fixed text in msg and the exception text in errMsg.
        DefaultHttpDataResult<String> result = new DefaultHttpDataResult<>();

        try {
            result = WebClient.instance().getCameraCover(params.get(0), params.get(1));
        } catch (IOException e) {
            result.setCode("401");
            result.setMsg("网络连接失败");
            result.setErrMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("401");
            result.setMsg("解析错误");
            result.setErrMsg(e.getLocalizedMessage());
        }

        return result;
    }
}
