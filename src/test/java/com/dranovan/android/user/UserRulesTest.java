/*
 * Robolectric tests that drive the app through AppDriver against its test server
 * (AppDriver.SERVER). They check the input rules of the user's screens and how those screens
 * report calls the server refuses. Each test opens the user centre or the fish tags for its own
 * phone number and moves by clicking views. It waits for activities or conditions with until, then
 * asserts on toasts, field errors, dialogs and stored data. Navigation helpers come statically
 * from UserJobsTest, and tearDown finishes the driver after every test.
 */
package com.dranovan.android.user;

import android.support.design.widget.TextInputLayout;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.ui.ActivityBowl;
import com.dranovan.android.ui.ActivityBowlList;
import com.dranovan.android.ui.ActivityChangePhone2;
import com.dranovan.android.ui.ActivityFeedback;
import com.dranovan.android.ui.ActivityMessageCategory;
import com.dranovan.android.ui.ActivityMessageList;
import com.dranovan.android.ui.ActivitySetting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

import static com.dranovan.android.user.UserJobsTest.addTag;
import static com.dranovan.android.user.UserJobsTest.clickText;
import static com.dranovan.android.user.UserJobsTest.shown;
import static com.dranovan.android.user.UserJobsTest.up;
import static com.dranovan.android.user.UserJobsTest.userCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The checks the user's screens make before a call, and what they show when a call fails.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRulesTest {
    /**
     * Toast text the server's refusal is expected to show once the session has ended; it is
     * compared verbatim.
     */
    private static final String EXPIRED = "Your sign-in has expired, please sign in again";
    /**
     * JUnit makes a new instance for each test method, so every test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        app.finish();
    }

    @Test
    public void aKindAddedOnThisScreenIsRefusedByTheServerWhenAddedAgain() {
        // A number none of the other tests here uses.
        String phone = "13990000011";
        UserJobsTest.openFishTags(app, phone);
        addTag(app, "Tetra");
        // Waits until "Tetra" is shown, so the count below already includes it.
        app.until("added", () -> Arrays.asList(((TagGroup) app.view(R.id.tag_group)).getTags()).contains("Tetra"));
        int tags = ((TagGroup) app.view(R.id.tag_group)).getTags().length;
        // Differs only in case, yet the test expects the server's duplicate refusal, so kinds are
        // compared without regard to case.
        addTag(app, "tetra");
        app.until("refused", () -> "This fish kind already exists".equals(ShadowToast.getTextOfLatestToast()));
        // The refused tag must not be added on screen either.
        assertEquals(tags, ((TagGroup) app.view(R.id.tag_group)).getTags().length);
    }

    @Test
    public void changePhoneChecksTheNumberAndTheCode() {
        String phone = "13990000012", other = "13990000013";
        // Registers the second number so it is already taken when the last step tries it.
        AppDriver.SERVER.register(other, AppDriver.PASSWORD);
        userCentre(app, phone);
        app.click(R.id.menu_setting);
        app.click(R.id.menu_change_phone);
        app.waitFor(ActivityChangePhone2.class);
        String phoneError = app.app().getString(R.string.error_phone);
        // Ten digits starting with 2 must fail the screen's phone check. So no code is requested:
        // the button stays enabled and the server records no code.
        app.type(R.id.input1, "2399000001");
        app.click(R.id.btn_verify_code);
        assertEquals(phoneError, ((TextInputLayout) app.view(R.id.input1)).getError());
        assertTrue(app.view(R.id.btn_verify_code).isEnabled());
        assertNull(AppDriver.SERVER.lastCode("2399000001"));
        // OK runs the same phone check before looking at the code.
        app.click(R.id.btn_ok);
        assertEquals(phoneError, ((TextInputLayout) app.view(R.id.input1)).getError());

        // A valid number with an empty code now fails on the code field instead.
        app.type(R.id.input1, "13990000112");
        app.click(R.id.btn_ok);
        assertEquals(app.app().getString(R.string.error_smscode_empty), ((TextInputLayout) app.view(R.id.input2)).getError());
        app.click(R.id.btn_verify_code);
        app.until("code sent", () -> AppDriver.SERVER.lastCode("13990000112") != null);
        String code = AppDriver.SERVER.lastCode("13990000112");
        // Always a code other than the one sent: if the server sent "000000", "111111" is typed,
        // otherwise "000000".
        app.type(R.id.input2, code.equals("000000") ? "111111" : "000000");
        app.click(R.id.btn_ok);
        app.until("wrong code", () -> "The verification code is wrong or has expired".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen stays open.
        assertTrue(app.current() instanceof ActivityChangePhone2);

        // a number that another account uses
        app.type(R.id.input1, other);
        // A code that was never requested; the test still expects the taken-number toast, not the
        // wrong-code one.
        app.type(R.id.input2, "123456");
        app.click(R.id.btn_ok);
        app.until("taken", () -> "This phone number is already used by another account".equals(ShadowToast.getTextOfLatestToast()));
        // The signed-in account keeps its original phone.
        assertEquals(phone, AccountManager.instance(app.app()).getCurrentUser().getPhone());
    }

    @Test
    public void anExpiredSignInShowsTheServersMessageAndKeepsTheInput() throws Exception {
        String phone = "13990000014";
        userCentre(app, phone);
        // Waits until the user centre shows the phone, so the current user is loaded before it is
        // read.
        app.until("synced", () -> app.text(R.id.text1).equals(phone));
        User user = AccountManager.instance(app.app()).getCurrentUser();
        // the session ends on the server (signed out from elsewhere)
        new UserJobsTest.Api(user).post("user/logout");

        app.click(R.id.menu_messages);
        app.waitFor(ActivityMessageCategory.class);
        clickText(app, app.app().getString(R.string.activity_message_news));
        app.waitFor(ActivityMessageList.class);
        app.until("load failed", () -> app.app().getString(R.string.activity_message_load_fail).equals(ShadowToast.getTextOfLatestToast()));
        // Two steps up lead from the message list back to the user centre.
        up(app);
        up(app);

        app.click(R.id.menu_dranovan);
        app.waitFor(ActivityBowlList.class);
        clickText(app, app.app().getString(R.string.menu_add_bowl));
        app.waitFor(ActivityBowl.class);
        app.type(R.id.input_bowl_name, "Nano");
        // clickMenuItem returns true only when the activity handled the menu item.
        assertTrue(shadowOf(app.current()).clickMenuItem(R.id.menu_ok));
        app.until("tank refused", () -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.current() instanceof ActivityBowl);
        // leaving with the unsaved tank asks first
        up(app);
        assertEquals(app.app().getString(R.string.dialog_message_info_not_saved),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // button1 is the dialog's positive button; confirming leaves without saving.
        app.click(android.R.id.button1);
        app.waitFor(ActivityBowlList.class);
        assertFalse(shown(app).contains("Nano"));
        up(app);

        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_feedback);
        app.waitFor(ActivityFeedback.class);
        // The tank step already raised the same EXPIRED toast. Without this reset, that old toast
        // would satisfy the wait below at once.
        ShadowToast.reset();
        app.type(R.id.edit_text, "Hello?");
        app.click(R.id.btn_send);
        app.until("feedback refused", () -> EXPIRED.equals(ShadowToast.getTextOfLatestToast()));
        // The typed text stays in the field after the refusal.
        assertEquals("Hello?", app.text(R.id.edit_text));
        // Exactly one message is expected in the local store after the refused send.
        assertEquals(1, FBMessageHelper.queryAllMessages(app.app().getContentResolver()).size());
    }
}
