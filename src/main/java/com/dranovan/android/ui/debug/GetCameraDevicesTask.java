/*
 * Loads the first page of cameras from the EZOpenSDK singleton on a background thread while a
 * progress dialog shows, and wraps them in a DefaultHttpDataResult. On success the code is "200".
 * When the SDK throws a BaseException, its error code and message are stored instead and no device
 * list is set.
 */
package com.dranovan.android.ui.debug;

import android.content.Context;

import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.BaseNetworkTask;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class GetCameraDevicesTask extends BaseNetworkTask<Void, DefaultHttpDataResult<List<EZDeviceInfo>>> {
    public GetCameraDevicesTask(Context context) {
        super(context);
        setProgressDialog(true, "获取摄像头列表...");
    }

    @Override
    protected DefaultHttpDataResult<List<EZDeviceInfo>> runInBackground(List<Void> list) {
        DefaultHttpDataResult<List<EZDeviceInfo>> result = new DefaultHttpDataResult<>();
        try{
            // Asks for page index 0 with a page size of 20, so at most 20 devices come back.
            List<EZDeviceInfo> deviceInfos = EZOpenSDK.getInstance().getDeviceList(0, 20);
            result.setCode("200");
            result.setMsg("success");
            result.setResult(deviceInfos);
        }catch (BaseException e){
            result.setCode(e.getErrorCode() + "");
            result.setMsg(e.getLocalizedMessage());
        }
        return result;
    }
}
