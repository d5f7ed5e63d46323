/*
 * Receives WeChat Pay results for this app and reports them over EventBus as OrderPayRet events.
 * onCreate creates the SDK API, and each incoming intent, including one delivered to a running
 * instance through onNewIntent, goes to handleIntent, which calls back onResp. Results are posted
 * only while Constants.WX_Pay_Type is 0.
 */
package com.dranovan.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dranovan.android.common.Constants;
import com.dranovan.android.malls.bean.OrderPayRet;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the newest intent, and its result is then dispatched
        // to onResp on this same instance.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                // Here and in the next two cases, a response that is not a pay result does
                // nothing, not even finish(). Success posts true; cancel and denial post false.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    // When WX_Pay_Type is nonzero the activity still finishes, but no event is
                    // posted.
                    if (Constants.WX_Pay_Type == 0) {
                        EventBus.getDefault().post(new OrderPayRet(true, 1));
                    }
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (Constants.WX_Pay_Type == 0) {
                        EventBus.getDefault().post(new OrderPayRet(false, 1));
                    }
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
                    if (Constants.WX_Pay_Type == 0) {
                        EventBus.getDefault().post(new OrderPayRet(false, 1));
                    }
                    finish();
                }
                break;

            // Unknown codes on a pay response are reported as a failed payment; the activity closes.
            default:
                // Unlike the cases above, finish() here runs whatever the response type.
                if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && Constants.WX_Pay_Type == 0) {
                    EventBus.getDefault().post(new OrderPayRet(false, 1));
                }
                finish();
                break;
        }
    }
}
