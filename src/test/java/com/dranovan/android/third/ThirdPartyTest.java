/*
 * Runs the app end to end through its third-party jobs: signing in with WeChat, Facebook and mail,
 * linking a new WeChat identity, listing and toggling linked accounts, opening the server's log
 * pages and passing WeChat pay results to a web page. OtherApps plays WeChat and the Facebook
 * screen, while SERVER holds accounts, identities, sign-in codes and device logs that the tests
 * seed and then read back through dump. Device tests first put a LAN device into a scene over the
 * server's HTTP API with the helpers post and inScene, then follow the app's own screens to the
 * page. The page's URL and cookies are checked against what the app set, and page fetches that URL
 * with those cookies to see the log entry.
 */
package com.dranovan.android.third;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.AgantWebActivity;
import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityAccountSetting;
import com.dranovan.android.ui.ActivityI3PlugSensorWater;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityLoginThird;
import com.dranovan.android.ui.ActivityLoginWithBindAccount;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityPlug;
import com.dranovan.android.ui.ActivitySetting;
import com.dranovan.android.ui.ActivityUserCenter;
import com.dranovan.android.ui.ActivityWebViewI8PowerMessage;
import com.dranovan.android.utils.MD5Util;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubs.device.Device;
import stubs.device.Lan;
import stubs.device.SensorHub;

import static com.dranovan.android.AppDriver.PASSWORD;
import static com.dranovan.android.AppDriver.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sign-in jobs with WeChat, Facebook and mail, linked accounts, web pages and the pay relay. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    /**
     * JUnit makes a new instance for each test, so each test drives its own app.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
        }
    }

    /** From the start to the third-party sign-in screen. */
    private ActivityLoginThird openThirdLogin() {
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.third_login_btn);
        return app.waitFor(ActivityLoginThird.class);
    }

    /**
     * Call only once a screen past sign-in has been reached: getCurrentUser returns null when
     * nobody is signed in, and getUserId would then throw.
     */
    private int signedInUserId() {
        return AccountManager.instance(app.app()).getCurrentUser().getUserId();
    }

    @Test
    public void weChatLogInOpensMain() throws Exception {
        int id = SERVER.register("13910000001", PASSWORD);
        // With the WeChat identity already linked, the sign-in skips the linking screen and goes
        // straight to the main screen.
        SERVER.linkIdentity("13910000001", "wechat", "wx-open-7001");
        // Without an installed WeChat package the app sends no request at all.
        OtherApps.installWeChat(app.app());
        openThirdLogin();

        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat);
        // The sign-in request must go to the WeChat package and ask for the userinfo scope.
        assertEquals(OtherApps.WECHAT, request.getComponent().getPackageName());
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        // The server issues a code tied to this openid; the app exchanges it for the identity when
        // signing in.
        resp.code = SERVER.issueWechatCode("wx-open-7001");
        OtherApps.answerWeChat(app.app(), request, resp, null);

        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        // The answer has to pass through the app's WeChat entry activity, which the driver records
        // among visited screens.
        assertTrue(app.visited.contains("WXEntryActivity"));
        // the sign-in reply, which names the WeChat identity, is not written to the log
        app.until("the sign-in reply", () -> !ShadowLog.getLogsForTag("nkuoiuff").isEmpty());
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("nkuoiuff")) {
            assertFalse(item.msg, item.msg.contains("wx-open-7001"));
        }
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
        // Linking the Facebook identity beforehand makes the token answer lead straight to the
        // main screen.
        int id = SERVER.register("13910000004", PASSWORD);
        SERVER.linkIdentity("13910000004", "facebook", "fb-7004");
        ActivityLoginThird screen = openThirdLogin();

        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_facebook);
        // The login request opens the Facebook SDK's own activity.
        assertEquals("com.facebook.FacebookActivity", request.getComponent().getClassName());
        OtherApps.answerFacebook(screen, request, "fb-7004", "fb-token-7004");

        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
    }

    /** The user agrees in WeChat: the app gets a code for that WeChat identity. */
    private void weChatSignsIn(String openid) throws Exception {
        // Each call taps the icon again, so the answer carries the transaction of a fresh request.
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.iv_icon_wechat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = SERVER.issueWechatCode(openid);
        OtherApps.answerWeChat(app.app(), request, resp, null);
    }

    @Test
    public void newWeChatIdentityIsLinkedToAnAccountThenGoesStraightIn() throws Exception {
        // No identity is linked here, so the first WeChat sign-in must go through the linking
        // screen.
        int id = SERVER.register("13910000002", PASSWORD);
        OtherApps.installWeChat(app.app());
        openThirdLogin();
        weChatSignsIn("wx-open-7002");

        ActivityLoginWithBindAccount bind = app.waitFor(ActivityLoginWithBindAccount.class);
        // The linking screen receives the WeChat openid through its intent.
        assertEquals("wx-open-7002", bind.getIntent().getStringExtra("out_userid"));
        app.type(R.id.input1, "13910000002");
        app.type(R.id.input2, PASSWORD);
        app.click(R.id.tv_bind);
        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        // After linking, the server's record for the account names the WeChat identity as
        // outUserId.
        assertTrue(SERVER.dump("13910000002").contains("\"outUserId\":\"wx-open-7002\""));

        // Log out (user centre, settings; this phone reports its IMEI, which logout sends), then
        // WeChat again: straight to the main screen.
        shadowOf((TelephonyManager) app.app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000007002");
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_logout);
        // The logout confirmation is a dialog fragment tagged "logout"; its positive button
        // confirms.
        DialogFragment logout = (DialogFragment) ((ActivitySetting) app.current()).getSupportFragmentManager().findFragmentByTag("logout");
        ((AlertDialog) logout.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.waitFor(ActivityLogin.class);
        app.click(R.id.third_login_btn);
        app.waitFor(ActivityLoginThird.class);
        // Counts the screens visited so far, so the check below looks only at screens opened by
        // the second sign-in.
        int screens = app.visited.size();
        weChatSignsIn("wx-open-7002");
        app.waitFor(ActivityMain.class);
        assertEquals(id, signedInUserId());
        // The second WeChat sign-in must not pass through the linking screen, since the identity
        // is now linked.
        assertEquals(false, app.visited.subList(screens, app.visited.size()).contains("ActivityLoginWithBindAccount"));
    }

    @Test
    public void linkedAccountsListLinkAndUnlink() throws Exception {
        SERVER.register("13910000005", PASSWORD);
        SERVER.linkIdentity("13910000005", "facebook", "fb-7005");
        OtherApps.installWeChat(app.app());
        // Signs in with the phone and password, not through a third party, to reach account
        // settings.
        app.start().acceptTerms().logIn("13910000005", PASSWORD);
        app.waitFor(ActivityMain.class);
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_change_password);
        app.waitFor(ActivityAccountSetting.class);
        // Linked accounts are loaded after the screen opens, so the Facebook box is polled until
        // it is checked.
        app.until("the linked Facebook account shows", () -> ((CheckBox) app.view(R.id.cb_facebook)).isChecked());
        assertEquals(false, ((CheckBox) app.view(R.id.cb_wechat)).isChecked());

        // Tapping the WeChat box while unchecked starts a WeChat request, answered here with a
        // code for the new openid.
        weChatLinks("wx-open-7005");
        app.until("WeChat is linked", () -> ((CheckBox) app.view(R.id.cb_wechat)).isChecked());
        assertTrue(SERVER.dump("13910000005").contains("\"outUserId\":\"wx-open-7005\""));
        app.drainTasks();   // the linked accounts read again

        // Tapping a checked box unlinks that identity on the server.
        app.click(R.id.cb_facebook);
        app.until("Facebook is unlinked", () -> !SERVER.dump("13910000005").contains("fb-7005"));
        app.idle(500);
        // After the server change has settled, the Facebook box must show unchecked.
        assertEquals(false, ((CheckBox) app.view(R.id.cb_facebook)).isChecked());
        app.click(R.id.cb_wechat);
        app.until("WeChat is unlinked", () -> !SERVER.dump("13910000005").contains("wx-open-7005"));
    }

    /** On account settings the user taps the WeChat box and agrees in WeChat. */
    private void weChatLinks(String openid) {
        Intent request = OtherApps.tapAndTakeRequest(app, R.id.cb_wechat);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = SERVER.issueWechatCode(openid);
        OtherApps.answerWeChat(app.app(), request, resp, null);
        // Gives the app time to handle the WeChat answer before the caller checks the result.
        app.idle(300);
    }

    /** The account has the LAN device in a scene: added from the user's other phone, through the same API. */
    private static int inScene(String phone, String mac, int type) throws Exception {
        // Name, password, key and id for the API call are taken from the LAN device with this MAC.
        Device d = Lan.get().device(mac);
        // Signs in through the API with the MD5 of the password and reuses the returned userid and
        // token on the next two calls.
        JsonObject session = post("login/login", "phone=" + phone + "&password=" + MD5Util.getMD5String(PASSWORD));
        String s = "userid=" + session.get("userid").getAsString() + "&token=" + session.get("token").getAsString();
        int scene = post("scene/addScene", s + "&name=Tank").get("id").getAsInt();
        // The MAC goes without colons, so "02:d5:0a:00:00:02" is sent as "02d50a000002"; the
        // device row id returned is what the page cookies later carry as deviceid.
        return post("scene/addDevice", s + "&sceneid=" + scene + "&mac=" + mac.replace(":", "") + "&type=" + type
                + "&name=" + URLEncoder.encode(d.name, "UTF-8") + "&password=" + d.password + "&key=" + d.key
                + "&did=" + d.id).get("id").getAsInt();
    }

    private static JsonObject post(String path, String form) throws Exception {
        // Posts a form-encoded body to the server's API path and returns the "data" object of the
        // JSON reply.
        HttpURLConnection c = (HttpURLConnection) new URL(SERVER.url() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written before the reply is read; HttpURLConnection sends the request when
        // getInputStream is called.
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("data");
    }

    /** What the web view's engine fetches for the page: the URL with the cookies the app set for it. */
    private static String page(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the cookies the app stored for this URL, the same ones the web view would send.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        // The "\A" delimiter makes the scanner return the whole body as one token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * Searches the view tree depth-first and returns the first WebView found in child order, or
     * null when there is none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Taps the first device row of the main screen once it is online. */
    private void openFirstDevice() {
        // The row text includes "LAN" once the device is online, so all texts in the window are
        // gathered and searched on each poll.
        app.until("the device is online", () -> {
            StringBuilder texts = new StringBuilder();
            AppDriver.texts(app.current().getWindow().getDecorView(), "", texts);
            return texts.toString().contains("LAN");
        });
        ((RecyclerView) app.view(R.id.rv)).getChildAt(0).performClick();
        app.idle(200);
    }

    @Test
    public void plugPowerLogPageAndWeChatPayResult() throws Exception {
        Lan.get().reset();
        SERVER.register("13910000006", PASSWORD);
        int deviceId = inScene("13910000006", "02:d5:0a:00:00:02", 4);
        SERVER.deviceLog("02:d5:0a:00:00:02", "power", "Socket 2 used 0.48 kWh");
        app.start().acceptTerms().logIn("13910000006", PASSWORD);
        app.waitFor(ActivityMain.class);
        openFirstDevice();
        app.waitFor(ActivityPlug.class);
        app.cancelUpdateOffer();
        app.click(R.id.top_layout);
        AgantWebActivity web = app.waitFor(AgantWebActivity.class);

        // The web view is found by walking this activity's whole view tree.
        WebView view = webView(web.getWindow().getDecorView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(SERVER.url() + "/api/User/GetPowerLog", url);
        String cookies = CookieManager.getInstance().getCookie(url);
        // The page cookies must carry the device row id from inScene and the signed-in user's
        // token.
        assertTrue(cookies, cookies.contains("deviceid=" + deviceId) && cookies.contains("token=" + AccountManager.instance(web).getCurrentUser().getToken()));
        assertTrue(page(url).contains("Socket 2 used 0.48 kWh"));

        // WeChat reports a payment made from the page: the page hears of it.
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        // A null request leaves the transaction unset; the entry name routes the answer to the pay
        // entry activity.
        OtherApps.answerWeChat(app.app(), null, paid, "WXPayEntryActivity");
        app.waitFor(AgantWebActivity.class);
        assertTrue(app.visited.contains("WXPayEntryActivity"));
        // A successful payment is passed to the page by evaluating paySuccess().
        assertEquals("paySuccess()", shadowOf(view).getLastEvaluatedJavascript());
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        OtherApps.answerWeChat(app.app(), null, cancelled, "WXPayEntryActivity");
        app.waitFor(AgantWebActivity.class);
        assertEquals("payError()", shadowOf(view).getLastEvaluatedJavascript());
        // A payment that ends in WeChat's general error: the page hears of that too.
        view.evaluateJavascript("0", null);
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        // A general WeChat error must also reach the page as payError(), like a cancel.
        OtherApps.answerWeChat(app.app(), null, failed, "WXPayEntryActivity");
        app.waitFor(AgantWebActivity.class);
        assertEquals("payError()", shadowOf(view).getLastEvaluatedJavascript());
    }

    @Test
    public void hubStatusLogPage() throws Exception {
        SERVER.register("13910000007", PASSWORD);
        int deviceId = inScene("13910000007", "02:d5:0a:00:00:03", 7);
        SERVER.deviceLog("02:d5:0a:00:00:03", "status", "Water pump on");
        app.start();
        // This hub has its water-level sensor plugged in first.
        ((SensorHub) Lan.get().device("02:d5:0a:00:00:03")).sensors.remove(0);
        app.acceptTerms().logIn("13910000007", PASSWORD);
        app.waitFor(ActivityMain.class);
        openFirstDevice();
        // With the water-level sensor first, the hub opens the water sensor screen.
        app.waitFor(ActivityI3PlugSensorWater.class);
        app.cancelUpdateOffer();
        app.click(R.id.ll_things);
        ActivityWebViewI8PowerMessage web = app.waitFor(ActivityWebViewI8PowerMessage.class);

        // Here the web view has its own id, so it is looked up directly.
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(SERVER.url() + "/api/User/GetI3StatusLog", url);
        String cookies = CookieManager.getInstance().getCookie(url);
        // This page's cookies carry the device id and a userid rather than the token checked on
        // the plug page.
        assertTrue(cookies, cookies.contains("deviceid=" + deviceId) && cookies.contains("userid="));
        assertTrue(page(url).contains("Water pump on"));
    }
}
