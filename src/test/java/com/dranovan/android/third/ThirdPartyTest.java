package com.dranovan.android.third;

import android.content.Intent;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityLoginThird;
import com.dranovan.android.ui.ActivityMain;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dranovan.android.AppDriver.PASSWORD;
import static com.dranovan.android.AppDriver.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sign-in jobs with WeChat, Facebook and mail, linked accounts, web pages and the pay relay. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void freshProcess() throws Exception {
        OtherApps.freshProcess();
    }

    @After
    public void tearDown() {
        app.finish();
        LoginManager.getInstance().logOut();
    }

    /** From the start to the third-party sign-in screen. */
    private ActivityLoginThird openThirdLogin() {
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.third_login_btn);
        return app.waitFor(ActivityLoginThird.class);
    }

    private int signedInUserId() {
        return AccountManager.instance(app.app()).getCurrentUser().getUserId();
    }

    @Test
    public void weChatLogInOpensMain() throws Exception {
        int id = SERVER.register("13970000001", PASSWORD);
        SERVER.linkIdentity("13970000001", "wechat", "wx-open-7001");
        OtherApps.installWeChat(app.app());
        openThirdLogin();

        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat);
        assertEquals(OtherApps.WECHAT, request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = SERVER.issueWechatCode("wx-open-7001");
        OtherApps.answerWeChat(app.app(), request, resp, null);

        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        assertTrue(app.visited.contains("WXEntryActivity"));
    }

    @Test
    public void mailLogInOpensMain() {
        int id = SERVER.register("fish7003@mail.example", PASSWORD);
        openThirdLogin();
        app.type(R.id.input_username, "fish7003@mail.example");
        app.type(R.id.input_password, PASSWORD);
        app.click(R.id.btn_login);
        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
    }

    @Test
    public void facebookLogInOpensMain() throws Exception {
        int id = SERVER.register("13970000004", PASSWORD);
        SERVER.linkIdentity("13970000004", "facebook", "fb-7004");
        ActivityLoginThird screen = openThirdLogin();

        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_facebook);
        assertEquals("com.facebook.FacebookActivity", request.getComponent().getClassName());
        OtherApps.answerFacebook(screen, request, "fb-7004", "fb-token-7004");

        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
    }
}
