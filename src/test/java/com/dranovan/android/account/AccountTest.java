package com.dranovan.android.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.TableConstants;
import com.dranovan.android.ui.ActivityFindbackPassword;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityRegister;
import com.dranovan.android.ui.ActivitySendCode;
import com.dranovan.android.ui.ActivitySetPassword;
import com.dranovan.android.ui.ActivitySetting;
import com.dranovan.android.ui.ActivityUserCenter;
import com.dranovan.android.ui.fragment.FragmentBowl;
import com.google.gson.JsonParser;
import com.umeng.onlineconfig.OnlineConfigAgent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account jobs, each from the app's start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Runs after every test, failing ones included, so one test's screens are closed before
        // the next test starts.
        app.finish();
    }

    private User stored() {
        // Null when nobody is signed in; the wrong-password and log-out tests rely on this through
        // assertNull.
        return AccountManager.instance(app.app()).getCurrentUser();
    }

    /** On ActivitySendCode: the code the server sent to the account, typed into the code boxes. */
    private void enterCode(String account) {
        app.waitFor(ActivitySendCode.class);
        // The code is requested after ActivitySendCode opens, so lastCode can still be null at
        // first; typing before it arrives would type null.
        app.until("a code for " + account, () -> AppDriver.SERVER.lastCode(account) != null);
        app.type(R.id.et_code, AppDriver.SERVER.lastCode(account));
    }

    private void setPassword(String password) {
        app.waitFor(ActivitySetPassword.class);
        app.type(R.id.input1, password);
        app.click(R.id.btn_finish);
    }

    private String error(int inputLayout) {
        // TextInputLayout.getError is null when no error is set, which this passes on as null
        // instead of the string "null".
        CharSequence e = ((TextInputLayout) app.view(inputLayout)).getError();
        return e == null ? null : e.toString();
    }

    /** The latest toast's text, also of the screens' own toast view (BaseActivity.showToast). */
    private static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // The app's own toasts carry a custom view whose text sits in R.id.text1; a toast without
        // a view, or no toast at all, falls back to Robolectric's recorded text, which may be
        // null.
        return t == null || t.getView() == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) t.getView().findViewById(R.id.text1)).getText().toString();
    }

    /** ActivityMain, the user centre, settings, log out, OK in the dialog. */
    private void logOut() {
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityUserCenter.class);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_logout);
        // Log out asks for confirmation in a platform AlertDialog; only its positive button leads
        // back to ActivityLogin.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.waitFor(ActivityLogin.class);
    }

    @Test
    public void signUpByPhoneSignsInAndOpensMain() {
        String phone = "13930000001";
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        // R.id.tyll must be clicked before Register or Forgot password;
        // loginChecksTheFieldsAndTheAgreement shows that without it a toast refuses and the screen
        // stays.
        app.click(R.id.tyll);
        app.click(R.id.register_btn);
        app.waitFor(ActivityRegister.class);
        app.type(R.id.input1, phone);
        app.click(R.id.btn_next);
        enterCode(phone);
        setPassword("secret1");
        app.waitFor(ActivityMain.class);
        // The server dump is a JSON object for the account; its "phone" field proves the account
        // was created under the typed number.
        assertEquals(phone, JsonParser.parseString(AppDriver.SERVER.dump(phone)).getAsJsonObject().get("phone").getAsString());
        assertNotNull(stored().getToken());
    }

    @Test
    public void signUpByMailWhereTheConfigOpensIt() {
        String mail = "fish3@mail.example";
        // The online-config value is written before start, so ActivityRegister reads it on
        // creation and shows btn_register_type, as asserted below.
        app.app().getSharedPreferences(OnlineConfigAgent.PREFS, Context.MODE_PRIVATE).edit()
                .putString("1.5.4_third_login", "open").commit();
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.tyll);
        app.click(R.id.register_btn);
        app.waitFor(ActivityRegister.class);
        assertEquals(View.VISIBLE, app.view(R.id.btn_register_type).getVisibility());
        app.click(R.id.btn_register_type);
        app.type(R.id.input1, mail);
        app.click(R.id.btn_next);
        enterCode(mail);
        setPassword("secret2");
        app.waitFor(ActivityMain.class);
        assertNotNull(AppDriver.SERVER.dump(mail));
        assertNotNull(stored());
    }

    @Test
    public void logInByPhoneStoresTheUserStartsSyncAndOpensMain() throws Exception {
        ActivityMain main = app.signIn("13930000003");
        assertTrue(!stored().getToken().isEmpty());
        boolean sync = false;
        Intent i;
        // Drains every service start Robolectric recorded; any intent naming SyncService sets the
        // flag, and the loop ends when getNextStartedService returns null.
        while ((i = shadowOf(app.app()).getNextStartedService()) != null) {
            sync |= i.getComponent().getClassName().equals(SyncService.class.getName());
        }
        assertTrue("SyncService started", sync);
        // A new user has no scenes: no scene pages.
        app.idle(1000);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertTrue(pager.getAdapter() == null || pager.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, app.view(R.id.tv_nodata).getVisibility());
        // A first scene made on another phone shows after a tap on Refresh.
        WebClient.instance().addUserScene(WebClient.instance().login("13930000003", AppDriver.PASSWORD), "Reef");
        app.click(R.id.btn_refresh);
        app.until("the scene's page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals(View.GONE, app.view(R.id.tv_nodata).getVisibility());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        AppDriver.SERVER.register("13930000004", AppDriver.PASSWORD);
        app.start().acceptTerms().logIn("13930000004", "not-it");
        app.idle(1000);
        // The toast carries the server's own message, not a string resource.
        assertEquals("The account or password is wrong", toast());
        assertTrue(app.current() instanceof ActivityLogin);
        assertNull(stored());
    }

    @Test
    public void loginChecksTheFieldsAndTheAgreement() {
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        // The checks run in order: "12345" fails the phone check first, then a valid phone with no
        // password fails the password check, then the unticked agreement stops the login with a
        // toast.
        app.type(R.id.email_textinputlayout, "12345");
        app.click(R.id.login_btn);
        assertEquals(app.app().getString(R.string.error_phone), error(R.id.email_textinputlayout));
        app.type(R.id.email_textinputlayout, "13930000005");
        app.click(R.id.login_btn);
        assertEquals(app.app().getString(R.string.error_password_empty), error(R.id.password_textinputlayout));
        app.type(R.id.password_textinputlayout, "whatever");
        app.click(R.id.login_btn);
        assertEquals("请先同意协议！", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assertion reads the toast from the Register button, not the one left
        // by the login button.
        ShadowToast.reset();
        app.click(R.id.register_btn);
        assertEquals("请先同意协议！", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ActivityLogin);
    }

    @Test
    public void signUpRefusesAWrongCodeAndAShortPassword() {
        String phone = "13930000006";
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.tyll);
        app.click(R.id.register_btn);
        app.waitFor(ActivityRegister.class);
        app.type(R.id.input1, "1393");
        app.click(R.id.btn_next);
        assertEquals(app.app().getString(R.string.error_phone), error(R.id.input1));
        app.type(R.id.input1, phone);
        app.click(R.id.btn_next);
        app.waitFor(ActivitySendCode.class);
        app.until("a code", () -> AppDriver.SERVER.lastCode(phone) != null);
        // Picks a six-digit code that surely differs from the one sent; if the real code is
        // 000000, 111111 is used.
        String wrong = AppDriver.SERVER.lastCode(phone).equals("000000") ? "111111" : "000000";
        app.type(R.id.et_code, wrong);
        // "abc" is refused on the screen with an input error before any server call; "secret6"
        // then goes to the server, which rejects the wrong code, so no account exists.
        setPassword("abc");
        assertEquals("密码长度过短", error(R.id.input1));
        setPassword("secret6");
        app.idle(1000);
        assertEquals("The verification code is wrong or has expired", ShadowToast.getTextOfLatestToast());
        assertTrue(app.current() instanceof ActivitySetPassword);
        assertNull(AppDriver.SERVER.dump(phone));
    }

    @Test
    public void forgottenPasswordSetsANewOneThatLogsIn() {
        String phone = "13930000007";
        AppDriver.SERVER.register(phone, AppDriver.PASSWORD);
        app.start().acceptTerms().waitFor(ActivityLogin.class);
        app.click(R.id.tyll);
        app.click(R.id.forget_password_btn);
        app.waitFor(ActivityFindbackPassword.class);
        app.type(R.id.input1, phone);
        app.click(R.id.btn_next);
        enterCode(phone);
        setPassword("newpass7");
        app.waitFor(ActivityMain.class);
        logOut();
        // The old password must now fail with the server's message; only the new one reaches
        // ActivityMain.
        app.logIn(phone, AppDriver.PASSWORD);
        app.idle(1000);
        assertEquals("The account or password is wrong", toast());
        app.type(R.id.password_textinputlayout, "newpass7");
        app.click(R.id.login_btn);
        app.waitFor(ActivityMain.class);
    }

    @Test
    public void nextStartWithAStoredUserGoesStraightToMain() {
        app.signIn("13930000008");
        int userId = stored().getUserId();
        app.finish();
        // Cleared so the list holds only the screens of the second start; the assertion pins their
        // exact order.
        app.visited.clear();
        app.start();
        app.waitFor(ActivityMain.class);
        assertEquals("[ActivityWelcome, ActivityLogin, ActivityMain]", app.visited.toString());
        assertEquals(userId, stored().getUserId());

        // The phone-state permission withdrawn: the start still goes on to the main screen.
        app.finish();
        app.start(false);
        app.waitFor(ActivityMain.class);
    }

    @Test
    public void logOutFromSettingsGoesBackToLoginWithoutTheUser() {
        String phone = "13930000009";
        app.signIn(phone);
        logOut();
        assertNull(stored());
        // The provider's user table must be empty as well; try-with-resources closes the cursor.
        try (Cursor c = app.app().getContentResolver().query(TableConstants.User.CONTENT_URI, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // The server's session count drops to zero, so logging out also ended the session on the
        // server.
        assertEquals(0, JsonParser.parseString(AppDriver.SERVER.dump(phone)).getAsJsonObject().get("sessions").getAsInt());
    }

    @Test
    public void mainShowsOnePagePerSceneOfTheUser() throws Exception {
        String phone = "13930000010";
        AppDriver.SERVER.register(phone, AppDriver.PASSWORD);
        // The user made a scene earlier (from another phone).
        WebClient.instance().addUserScene(WebClient.instance().login(phone, AppDriver.PASSWORD), "Living room");
        app.start().acceptTerms().logIn(phone, AppDriver.PASSWORD);
        ActivityMain main = app.waitFor(ActivityMain.class);
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        // The adapter is set when the scenes arrive, so the test polls instead of checking once;
        // one scene gives one page titled with its name.
        app.until("one scene page", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
        assertEquals("Living room", pager.getAdapter().getPageTitle(0));
        // The page's fragment attaches after the adapter is set, so it is awaited separately.
        app.until("its FragmentBowl", () -> main.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof FragmentBowl));
        assertEquals(View.GONE, app.view(R.id.tv_nodata).getVisibility());
    }
}
