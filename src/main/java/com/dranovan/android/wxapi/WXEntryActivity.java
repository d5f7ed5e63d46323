/*
 * Receives WeChat SDK callbacks for this app and handles login results. onCreate builds an IWXAPI
 * with the app ID and passes the launching intent to handleIntent, which calls back onReq or
 * onResp on this activity. onResp shows a toast and closes on cancel, denial or an unknown code.
 * On success it stores the authorization code in FishApplication.mWechatCode and posts it to the
 * third-party login endpoint, closing without waiting for the reply.
 */
package com.dranovan.android.wxapi;

import com.dranovan.android.common.Config;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.utils.LogUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    private IWXAPI wxapi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);

        // The third argument true makes the SDK check the WeChat app's signature.
        wxapi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID, true);
        // No onNewIntent override exists here, so only the intent that created this instance is
        // handled.
        wxapi.handleIntent(getIntent(), this);
    }



    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.d("onReq  ba seReq = " + baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String msg = "errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr + ", openId = " + baseResp.openId
                + ", transaction = " + baseResp.transaction + ", type = " + baseResp.getType();
        LogUtils.d("onResq baseResp  " + msg);

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Toast.makeText(this, getString(R.string.thread_login_wechat_cancel), Toast.LENGTH_SHORT).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Toast.makeText(this, getString(R.string.thread_login_wechat_cancel), Toast.LENGTH_SHORT).show();
                finish();
                break;

            case BaseResp.ErrCode.ERR_OK:
                // ERR_OK is taken as a login result, so baseResp is cast to SendAuth.Resp to read
                // its authorization code.
                final String code = ((SendAuth.Resp) baseResp).code;
                LogUtils.d("wechat code received");
                // Kept in a static field so other code can still read it after this activity
                // finishes.
                FishApplication.mWechatCode = code;

                OkHttpClient client = new OkHttpClient();
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("code",code);
                builder.add("identityType", "WECHAT");
                Request request = new Request.Builder()
                        .url(Config.host("https://test.api.example/intelligent-aquarium-auth/cgi/authentication/thirdpartylogin"))
                        .post(builder.build())
                        .build();
                // enqueue runs the POST on OkHttp's own threads, so these callbacks may fire after
                // finish() below and do not touch the UI; the outcome is only logged.
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.i("nkuoiuff",e.getMessage() );
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Log.i("nkuoiuff",response.code() +"");
                        // Closing the response releases its connection; the body is never read.
                        response.close();
                    }
                });
                finish();
                break;

            default:
                Toast.makeText(this, getString(R.string.thread_login_unknow_err), Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }

}
