package com.dranovan.android.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityAccountSetting;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityLoginThird;
import com.dranovan.android.ui.ActivityLoginWithBindAccount;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivitySetting;
import com.dranovan.android.ui.ActivityUserCenter;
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
import static org.robolectric.Shadows.shadowOf;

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

    /** The user agrees in WeChat: the app gets a code for that WeChat identity. */
    private void weChatSignsIn(String openid) throws Exception {
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = SERVER.issueWechatCode(openid);
        OtherApps.answerWeChat(app.app(), request, resp, null);
    }

    @Test
    public void newWeChatIdentityIsLinkedToAnAccountThenGoesStraightIn() throws Exception {
        int id = SERVER.register("13970000002", PASSWORD);
        OtherApps.installWeChat(app.app());
        openThirdLogin();
        weChatSignsIn("wx-open-7002");

        ActivityLoginWithBindAccount bind = app.waitFor(ActivityLoginWithBindAccount.class);
        assertEquals("wx-open-7002", bind.getIntent().getStringExtra("out_userid"));
        app.type(R.id.input1, "13970000002");
        app.type(R.id.input2, PASSWORD);
        app.click(R.id.tv_bind);
        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        assertTrue(SERVER.dump("13970000002").contains("\"outUserId\":\"wx-open-7002\""));

        // Log out (user centre, settings; this phone reports its IMEI, which logout sends), then
        // WeChat again: straight to the main screen.
        shadowOf((TelephonyManager) app.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000007002");
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_logout);
        DialogFragment logout = (DialogFragment) ((ActivitySetting) app.current()).getSupportFragmentManager().findFragmentByTag("logout");
        ((AlertDialog) logout.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(ActivityLogin.class);
        app.click(R.id.third_login_btn);
        app.waitFor(ActivityLoginThird.class);
        int screens = app.visited.size();
        weChatSignsIn("wx-open-7002");
        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        assertEquals(false, app.visited.subList(screens, app.visited.size()).contains("ActivityLoginWithBindAccount"));
    }

    @Test
    public void linkedAccountsListLinkAndUnlink() throws Exception {
        SERVER.register("13970000005", PASSWORD);
        SERVER.linkIdentity("13970000005", "facebook", "fb-7005");
        OtherApps.installWeChat(app.app());
        app.start().acceptTerms().logIn("13970000005", PASSWORD);
        app.waitFor(ActivityMain.class);
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_change_password);
        app.waitFor(ActivityAccountSetting.class);
        app.until("the linked Facebook account shows", () -> ((CheckBox) app.view(R.id.cb_facebook)).isChecked());
        assertEquals(false, ((CheckBox) app.view(R.id.cb_wechat)).isChecked());

        weChatLinks("wx-open-7005");
        app.until("WeChat is linked", () -> ((CheckBox) app.view(R.id.cb_wechat)).isChecked());
        assertTrue(SERVER.dump("13970000005").contains("\"outUserId\":\"wx-open-7005\""));

        app.click(R.id.cb_facebook);
        app.until("Facebook is unlinked", () -> !SERVER.dump("13970000005").contains("fb-7005"));
        app.idle(500);
        assertEquals(false, ((CheckBox) app.view(R.id.cb_facebook)).isChecked());
    }

    /** On account settings the user taps the WeChat box and agrees in WeChat. */
    private void weChatLinks(String openid) {
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.cb_wechat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = SERVER.issueWechatCode(openid);
        OtherApps.answerWeChat(app.app(), request, resp, null);
        app.idle(300);
    }
}
