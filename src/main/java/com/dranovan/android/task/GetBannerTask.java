/*
 * Fetches the banner JSON from the server and reports whether it is new. The result is true only
 * when the response parses to a successful BannerBean and differs from the copy saved under
 * "banner_json", in which case that saved copy is replaced.
 */
package com.dranovan.android.task;

import android.content.Context;

import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.BannerBean;
import com.dranovan.android.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class GetBannerTask extends BaseNetworkTask<Void,Boolean> {


    public GetBannerTask(Context context) {
        super(context);
    }

    @Override
    protected Boolean runInBackground(List<Void> params) {

        try {
            String json = WebClient.instance().getBannerJson();
            BannerBean bannerBean = new Gson().fromJson(json,BannerBean.class);
            String oldJson = SpUtils.getString("banner_json");
            // Comparing with the stored string means an identical response returns false, so a
            // caller only sees true when there is something fresh to show; parse and network
            // exceptions also end in false.
            if (bannerBean != null && bannerBean.isSuccess() && !json.equals(oldJson)){
                SpUtils.setString("banner_json",json);
                return true;
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
