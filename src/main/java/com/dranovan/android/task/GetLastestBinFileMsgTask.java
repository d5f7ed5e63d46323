/*
 * Asks the server for the latest firmware file details for the id in params.get(0) and returns
 * them as a HardwareBean.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.HardwareBean;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetLastestBinFileMsgTask extends  BaseNetworkTask<String,HardwareBean>{


    public GetLastestBinFileMsgTask(Context context) {
        super(context);
    }

    @Override
    protected HardwareBean runInBackground(List<String> params) {
        // On success this bean is replaced by the server's; it only survives to carry an error
        // code: "-1" with the message for an I/O failure, "0" with no message for bad JSON, or the
        // server's own code and message.
        HardwareBean result = new HardwareBean();

        try {
            result = WebClient.instance().getLastestBinFileMsg(params.get(0));

        } catch (IOException e) {
            result.setCode("-1");
            result.setMsg(e.getLocalizedMessage());
        } catch (JSONException e) {
            result.setCode("0");
        } catch (ServerException e) {
            result.setCode(e.getErrorCode());
            result.setMsg(e.getErrorMessage());
        }

        return result;
    }
}
