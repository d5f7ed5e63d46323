/*
 * Drives the third-party sign-in screen through the cases where signing in must not simply
 * succeed, with OtherApps answering for WeChat and the Facebook login screen and the server
 * holding accounts and linked identities. Each test starts the app, accepts the terms, opens the
 * third-party screen, then checks screens reached, toasts shown and what the server stored. An
 * unknown Facebook identity reaches the linking screen, where a wrong password links nothing and
 * skipping makes a new account. Without WeChat installed no request leaves the app, refusals leave
 * nobody signed in, and a wrong mail password shows the server's message.
 */
package com.dranovan.android.third;

import android.content.Intent;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityLoginThird;
import com.dranovan.android.ui.ActivityLoginWithBindAccount;
import com.dranovan.android.ui.ActivityMain;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.dranovan.android.AppDriver.PASSWORD;
import static com.dranovan.android.AppDriver.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the third-party sign-in rests on: unknown identities, refusals, WeChat missing, wrong passwords. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyRulesTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Ends the driven app before the Facebook session is cleared.
        app.finish();
        // Logs Facebook out so a token from one test cannot carry into the next; skipped when the
        // Facebook SDK was never started in this run.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    private ActivityLoginThird openThirdLogin() {
        // The terms must be accepted before the login screen appears, and only from there does the
        // third-party button lead on.
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.third_login_btn);
        return app.waitFor(ActivityLoginThird.class);
    }

    @Test
    public void unknownFacebookIdentityGoesToLinkingWhereSkippingMakesANewAccount() throws Exception {
        // The id of this existing account is kept so the account made by skipping can be told
        // apart from it later.
        int existing = SERVER.register("13910000011", PASSWORD);
        ActivityLoginThird screen = openThirdLogin();
        // The request intent is kept because the Facebook answer must carry the login request it
        // holds back to the same screen.
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_facebook);
        OtherApps.answerFacebook(screen, request, "fb-7011", "fb-token-7011");

        // AUTH_UNREGISTER: the identity goes to the linking screen.
        ActivityLoginWithBindAccount bind = app.waitFor(ActivityLoginWithBindAccount.class);
        assertEquals("facebook", bind.getIntent().getStringExtra("third_type_provider"));
        assertEquals("fb-7011", bind.getIntent().getStringExtra("out_userid"));
        assertEquals("fb-token-7011", bind.getIntent().getStringExtra("out_token"));

        // A wrong password for the existing account: the server's message, nothing linked.
        app.type(R.id.input1, "13910000011");
        app.type(R.id.input2, "wrong-password");
        app.click(R.id.tv_bind);
        // The server's reply arrives asynchronously, so the toast is polled until the failure text
        // appears rather than read once.
        app.until("the failure shows", () -> "Failed: The account or password is wrong".equals(OtherApps.toast()));
        // After the failed attempt the existing account's server record must not name the Facebook
        // identity.
        assertFalse(SERVER.dump("13910000011").contains("fb-7011"));

        // Skip: a new account for the Facebook identity.
        app.click(R.id.tv_ignore);
        app.waitFor(ActivityMain.class);
        int id = AccountManager.instance(app.app()).getCurrentUser().getUserId();
        // A larger id than the account registered at the start shows that skipping created a new
        // account instead of signing into the existing one.
        assertTrue(id > existing);
        assertFalse(SERVER.dump("13910000011").contains("fb-7011"));
    }

    @Test
    public void weChatNotInstalledSendsNothing() {
        openThirdLogin();
        // WeChat was not installed in this test, so tapping its icon starts no activity and the
        // request is null.
        assertNull(OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat));
        assertEquals("微信登录", OtherApps.toast());
        // Waits a while to make sure no screen change comes after the toast.
        app.idle(500);
        assertTrue(app.current() instanceof ActivityLoginThird);
    }

    @Test
    public void cancelledOrDeniedSignInLogsNobodyIn() throws Exception {
        OtherApps.installWeChat(app.app());
        ActivityLoginThird screen = openThirdLogin();
        // Both refusal codes run on the same screen; each pass taps again, so each answer echoes
        // the transaction of its own request.
        for (int refusal : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED}) {
            Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat);
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = refusal;
            OtherApps.answerWeChat(app.app(), request, resp, null);
            app.waitFor(ActivityLoginThird.class);
            assertEquals("WeChat login cancelled", OtherApps.toast());
        }
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_facebook);
        // A null Facebook user id makes OtherApps return a cancelled result with RESULT_CANCELED.
        OtherApps.answerFacebook(screen, request, null, null);
        app.idle(300);
        assertEquals("取消登录", OtherApps.toast());
        assertTrue(app.current() instanceof ActivityLoginThird);
        // After all three refusals no user is stored as signed in.
        assertNull(AccountManager.instance(app.app()).getCurrentUser());
    }

    @Test
    public void mailLogInWithAWrongPasswordShowsTheServersMessage() {
        SERVER.register("fish7014@mail.example", PASSWORD);
        openThirdLogin();
        app.type(R.id.input_username, "fish7014@mail.example");
        app.type(R.id.input_password, "wrong-password");
        app.click(R.id.btn_login);
        // The toast joins the app's failure prefix with the server's message, so the whole text is
        // compared.
        app.until("the failure shows", () -> "登录失败：The account or password is wrong".equals(OtherApps.toast()));
        assertTrue(app.current() instanceof ActivityLoginThird);
    }
}
