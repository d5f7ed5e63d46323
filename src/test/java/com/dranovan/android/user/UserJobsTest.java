/*
 * Tests the user's own screens end to end: each test signs in through an AppDriver, opens the user
 * centre and works the profile, fish tags, tanks, messages, feedback, settings or account
 * cancellation. Outcomes are checked in three places: the views, the app's local content
 * providers, and the fake server through AppDriver.SERVER.dump. The nested Api class plays the
 * same account from another phone by calling the cloud API over OkHttp, so that data can exist on
 * the server before the app syncs. The static helpers find views by their text or type, tap wheels
 * with raw touch events and write small PNG files; other test classes can call them too.
 */
package com.dranovan.android.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.model.DranoVan;
import com.dranovan.android.model.User;
import com.dranovan.android.provider.DranoVanHelper;
import com.dranovan.android.provider.FBMessageHelper;
import com.dranovan.android.provider.FishTagHelper;
import com.dranovan.android.provider.SMessageHelper;
import com.dranovan.android.ui.ActivityAbout;
import com.dranovan.android.ui.ActivityAccountSetting;
import com.dranovan.android.ui.ActivityBowl;
import com.dranovan.android.ui.ActivityBowlList;
import com.dranovan.android.ui.ActivityChangePhone2;
import com.dranovan.android.ui.ActivityFeedback;
import com.dranovan.android.ui.ActivityFindbackPassword;
import com.dranovan.android.ui.ActivityFishTags;
import com.dranovan.android.ui.ActivityLogin;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityMessageCategory;
import com.dranovan.android.ui.ActivityMessageList;
import com.dranovan.android.ui.ActivityProfile;
import com.dranovan.android.ui.ActivitySendCode;
import com.dranovan.android.ui.ActivitySetPassword;
import com.dranovan.android.ui.ActivitySetting;
import com.dranovan.android.ui.ActivityUserCenter;
import com.dranovan.android.ui.CancellationActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import javax.imageio.ImageIO;

import me.gujun.android.taggroup.TagGroup;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The user's own screens, each from the app's start, signed in, from the main screen's user centre.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
    /**
     * Closed after every test by tearDown.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    /** Signs in and opens the user centre from the main screen's home button. */
    static ActivityUserCenter userCentre(AppDriver app, String phone) {
        app.signIn(phone);
        return openCentre(app);
    }

    /**
     * On the main screen the action bar's back button opens the user centre.
     */
    static ActivityUserCenter openCentre(AppDriver app) {
        app.click(R.id.actionbar_back);
        return app.waitFor(ActivityUserCenter.class);
    }

    @Test
    public void syncBringsTheServerDataAndTheCentreShowsNicknameAndAvatar() throws Exception {
        String phone = "13990000001";
        // The account must exist before Api is built, because its constructor logs in at once.
        AppDriver.SERVER.register(phone, AppDriver.PASSWORD);
        // What the user did on another phone: a nickname, a portrait, a tank and a feedback message.
        Api api = new Api(phone);
        api.post("user/setUserInfo", "nickName", "Nemo");
        // A 37 by 29 portrait, so the app's avatar can later be recognised by its width and
        // height.
        api.upload("user/uploadAvatar", png(37, 29));
        // openDate is sent in seconds; the synced local tank is expected to hold 1600000000000,
        // the same instant in milliseconds.
        api.post("fish/addFishTank", "name", "Reef", "length", "90", "width", "45", "heigth", "50",
                "openDate", "1600000000", "fishKinds", "[2,5]");
        api.post("user/feedback", "content", "Lights flicker");

        app.start().acceptTerms().logIn(phone, AppDriver.PASSWORD);
        app.waitFor(ActivityMain.class);
        openCentre(app);
        app.until("nickname", () -> app.text(R.id.text1).equals("Nemo"));
        // The avatar counts as loaded only once the ImageView holds a BitmapDrawable that is 37
        // wide; the height is checked right after.
        app.until("avatar", () -> {
            ImageView v = (ImageView) app.view(R.id.image1);
            return v.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() == 37;
        });
        assertEquals(29, ((BitmapDrawable) ((ImageView) app.view(R.id.image1)).getDrawable()).getBitmap().getHeight());
        User user = AccountManager.instance(app.app()).getCurrentUser();
        assertTrue(user.getHeadImageUrl().startsWith(AppDriver.SERVER.url()));
        assertTrue(FishTagHelper.queryAllFishTags(app.app().getContentResolver()).contains("Betta"));
        // Waits for a nonzero openDate as well as for the single tank, so the tank's fields have
        // been filled in before they are read.
        app.until("tank synced", () -> DranoVanHelper.queryAllBowls(app.app().getContentResolver()).size() == 1
                && DranoVanHelper.queryAllBowls(app.app().getContentResolver()).get(0).getOpenDate() != 0);
        DranoVan tank = DranoVanHelper.queryAllBowls(app.app().getContentResolver()).get(0);
        assertEquals("Reef", tank.getName());
        assertEquals(1600000000000L, tank.getOpenDate());
        // The first of the kinds sent as [2,5] is expected back as Koi.
        assertEquals("Koi", tank.getFishTags().get(0).getKindName());
        assertTrue(FBMessageHelper.queryAllMessages(app.app().getContentResolver()).stream()
                .anyMatch(m -> m.getContent().contains("Lights flicker")));
    }

    @Test
    public void profileIsSavedOnLeavingAndShowsAgainAfterTheSync() throws Exception {
        String phone = "13990000002";
        userCentre(app, phone);
        // Until a nickname is set, the centre shows the phone number, which shows that the sync is
        // done.
        app.until("synced", () -> app.text(R.id.text1).equals(phone));
        app.click(R.id.text1);
        ActivityProfile profile = app.waitFor(ActivityProfile.class);
        app.type(R.id.input_nickname, "Bubbles");
        app.click(R.id.input_sex);
        clickText(app, "Female");
        app.click(R.id.input_area);
        // Taps one row below the selected one on the second and the third area wheel; the area
        // expected further down is "GuangdongShenzhenNanshan".
        tapWheel(app, app.view(R.id.wheel_curved2), 1);
        tapWheel(app, app.view(R.id.wheel_curved3), 1);
        app.click(android.R.id.button1);
        app.click(R.id.input_years);
        // The wheel is tapped five rows down and confirmed, then reopened and confirmed again, and
        // the field must read "2".
        tapWheel(app, app.view(R.id.wheel_curved), 5);
        app.click(android.R.id.button1);
        app.click(R.id.input_years);                      // opened on 2, OK without turning the wheel
        app.click(android.R.id.button1);
        assertEquals("2", app.text(R.id.input_years));
        app.type(R.id.input_street, "Harbour Road 8");
        // a new portrait from an image file, through the album picker
        shadowOf(app.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        app.click(R.id.item_portrait);
        clickText(app, app.app().getString(R.string.btn_pick_photo));
        // Answers the ACTION_GET_CONTENT request with RESULT_OK and the Uri of a 50 by 40 PNG,
        // which the sync check below recognises by its width.
        ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(50, 40))));
        app.idle(200);
        // fish tags
        app.click(R.id.btn_add_tag);
        app.waitFor(ActivityFishTags.class);
        clickText(app, "Guppy");
        clickText(app, "Betta");
        up(app);
        app.waitFor(ActivityProfile.class);
        // Checked tags come back in the order they were tapped.
        assertArrayEquals(new String[]{"Guppy", "Betta"}, ((TagGroup) app.view(R.id.tag_group)).getCheckedTags());
        assertEquals("GuangdongShenzhenNanshan", app.text(R.id.input_area));
        assertEquals("2", app.text(R.id.input_years));

        // Leaving the profile is what saves it; the wait until the dump contains "Betta" shows
        // that the save reached the server.
        up(app);
        app.waitFor(ActivityUserCenter.class);
        app.until("saved on the server", () -> AppDriver.SERVER.dump(phone).contains("Betta"));
        JSONObject server = new JSONObject(AppDriver.SERVER.dump(phone));
        assertEquals("Bubbles", server.getString("nickName"));
        assertEquals("Female", server.getString("gender"));
        assertEquals("GuangdongShenzhenNanshan", server.getString("areaDesc"));
        assertEquals("2", server.getString("feedYears"));
        // fishType keeps the tap order, so Betta sits at index 1.
        assertEquals("Betta", server.getJSONArray("fishType").getJSONObject(1).getString("name"));
        assertTrue(server.getString("avatarUrl").startsWith(AppDriver.SERVER.url()));

        // the next sync: the centre and the profile show what the server holds
        app.click(R.id.text1);
        app.waitFor(ActivityProfile.class);
        up(app);
        app.waitFor(ActivityUserCenter.class);
        app.until("synced again", () -> AccountManager.instance(app.app()).getCurrentUser().getFishTags().size() == 2);
        app.until("avatar", () -> ((ImageView) app.view(R.id.image1)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) app.view(R.id.image1)).getDrawable()).getBitmap().getWidth() == 50);
        assertEquals("Bubbles", app.text(R.id.text1));
        app.click(R.id.text1);
        app.waitFor(ActivityProfile.class);
        assertEquals("Bubbles", app.text(R.id.input_nickname));
        assertEquals("Female", app.text(R.id.input_sex));
        assertEquals("Harbour Road 8", app.text(R.id.input_street));
        // Here all the shown tags are compared (getTags), not only the checked ones as before.
        assertArrayEquals(new String[]{"Guppy", "Betta"}, ((TagGroup) app.view(R.id.tag_group)).getTags());
    }

    /** From the start, signed in: the user centre, the profile, then its fish-tag catalogue. */
    static void openFishTags(AppDriver app, String phone) {
        userCentre(app, phone);
        app.until("synced", () -> app.text(R.id.text1).equals(phone));
        app.click(R.id.text1);
        app.waitFor(ActivityProfile.class);
        app.click(R.id.btn_add_tag);
        app.waitFor(ActivityFishTags.class);
    }

    @Test
    public void fishTagsAreCheckedAndANewKindIsAdded() {
        String phone = "13990000003";
        openFishTags(app, phone);
        // Koi is checked before Oscar is added; Oscar has to reach both the tag group and the
        // local FishTagHelper store.
        clickText(app, "Koi");
        addTag(app, "Oscar");
        app.until("added", () -> Arrays.asList(((TagGroup) app.view(R.id.tag_group)).getTags()).contains("Oscar"));
        assertNotNull(FishTagHelper.queryFishTagByName(app.app().getContentResolver(), "Oscar"));
        // The tag count after Oscar was added; neither duplicates nor the empty name may change
        // it.
        int tags = ((TagGroup) app.view(R.id.tag_group)).getTags().length;
        clickText(app, "Oscar");
        // names that are already there, one of them just added, and an empty one
        for (String name : new String[]{"Koi", "Oscar"}) {
            ShadowToast.reset();
            addTag(app, name);
            assertEquals(app.app().getString(R.string.error_tag_duplicate), ShadowToast.getTextOfLatestToast());
        }
        // An empty name shows no toast at all and adds no tag.
        int toasts = ShadowToast.shownToastCount();
        addTag(app, "");
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(tags, ((TagGroup) app.view(R.id.tag_group)).getTags().length);
        up(app);
        app.waitFor(ActivityProfile.class);
        // Back on the profile only the two checked tags are shown, Koi and Oscar, in the order
        // they were checked.
        assertArrayEquals(new String[]{"Koi", "Oscar"}, ((TagGroup) app.view(R.id.tag_group)).getTags());
    }

    @Test
    public void tanksAreAddedEditedAndDeleted() throws Exception {
        String phone = "13990000004";
        userCentre(app, phone);
        app.until("synced", () -> app.text(R.id.text1).equals(phone));
        app.click(R.id.menu_dranovan);
        app.waitFor(ActivityBowlList.class);
        clickText(app, app.app().getString(R.string.menu_add_bowl));
        app.waitFor(ActivityBowl.class);
        app.type(R.id.input_bowl_name, "Reef");
        app.type(R.id.input_longth, "90");
        app.type(R.id.input_width, "45");
        app.type(R.id.input_height, "50");
        app.click(R.id.input_time);
        app.click(android.R.id.button1);                  // OK without turning a wheel: today
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime()), app.text(R.id.input_time));
        app.click(R.id.input_time);
        // Taps the date picker's first column one row above its selection; the field is expected
        // to move back exactly one year.
        tapWheel(app, ((ViewGroup) app.view(R.id.wheel_date_picker)).getChildAt(0), -1);
        app.click(android.R.id.button1);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -1);
        String opened = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        assertEquals(opened, app.text(R.id.input_time));
        app.click(R.id.btn_add_tag);
        app.waitFor(ActivityFishTags.class);
        clickText(app, "Koi");
        clickText(app, "Guppy");
        up(app);
        app.waitFor(ActivityBowl.class);
        // clickMenuItem returns true only when the screen handled the OK item.
        assertTrue(shadowOf(app.current()).clickMenuItem(R.id.menu_ok));
        app.waitFor(ActivityBowlList.class);
        app.until("listed", () -> shown(app).contains("Reef\nSize: 90*45*50"));
        JSONObject tank = new JSONObject(AppDriver.SERVER.dump(phone)).getJSONArray("tanks").getJSONObject(0);
        // The server stores openDate in seconds: midnight of the chosen day in milliseconds,
        // divided by 1000.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse(opened).getTime() / 1000, tank.getLong("openDate"));
        assertEquals("Guppy", tank.getJSONArray("fishKinds").getJSONObject(1).getString("name"));

        clickText(app, "Reef");
        app.waitFor(ActivityBowl.class);
        assertEquals(opened, app.text(R.id.input_time));
        assertArrayEquals(new String[]{"Koi", "Guppy"}, ((TagGroup) app.view(R.id.tag_group)).getCheckedTags());
        // the 31st of February: the month's last day
        app.click(R.id.input_time);
        // Sets the month column to row 1 and the day column to row 30, taken as February and the
        // 31st by the comment above.
        app.turnWheel(R.id.wheel_date_picker, 1, 1);
        app.turnWheel(R.id.wheel_date_picker, 2, 30);
        app.click(android.R.id.button1);
        // The expected date is the last day of February in the tank's year, found with
        // getActualMaximum: 28, or 29 in a leap year.
        day.set(day.get(Calendar.YEAR), Calendar.FEBRUARY, 1);
        day.set(Calendar.DAY_OF_MONTH, day.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), app.text(R.id.input_time));
        app.type(R.id.input_bowl_name, "Reef 2");
        app.type(R.id.input_width, "40");
        assertTrue(shadowOf(app.current()).clickMenuItem(R.id.menu_ok));
        app.waitFor(ActivityBowlList.class);
        app.until("edited", () -> shown(app).contains("Reef 2\nSize: 90*40*50"));
        assertEquals(40, new JSONObject(AppDriver.SERVER.dump(phone)).getJSONArray("tanks").getJSONObject(0).getInt("width"));

        // long press: the context menu's delete
        ListView list = (ListView) app.view(R.id.list);
        // Opens the context menu of the first row as a long press would; the delete then has to
        // empty the server's tanks and the local bowls.
        assertTrue(list.showContextMenuForChild(list.getChildAt(0)));
        app.idle(100);
        clickText(app, app.app().getString(R.string.menu_delete));
        app.until("deleted", () -> !shown(app).contains("Reef 2"));
        assertEquals(0, new JSONObject(AppDriver.SERVER.dump(phone)).getJSONArray("tanks").length());
        assertEquals(0, DranoVanHelper.queryAllBowls(app.app().getContentResolver()).size());
    }

    @Test
    public void messagesOfBothKindsAreFetchedStoredAndShown() {
        String phone = "13990000005";
        userCentre(app, phone);
        // The alert is stored on the server after the centre is already open, and the dot is still
        // hidden right afterwards.
        AppDriver.SERVER.message(phone, "alert", "Heater off", "The heater in Reef switched off.");
        assertEquals(View.GONE, app.view(R.id.new_msg_dot).getVisibility());
        app.click(R.id.menu_messages);
        app.waitFor(ActivityMessageCategory.class);
        clickText(app, app.app().getString(R.string.activity_message_news));
        app.waitFor(ActivityMessageList.class);
        app.until("news", () -> shown(app).contains("Welcome\nWelcome to your smart aquarium."));
        up(app);
        app.waitFor(ActivityMessageCategory.class);
        clickText(app, app.app().getString(R.string.activity_message_device));
        app.waitFor(ActivityMessageList.class);
        app.until("alerts", () -> shown(app).contains("Heater off\nThe heater in Reef switched off."));
        // The welcome news and the alert are both stored locally, two messages in all.
        assertEquals(2, SMessageHelper.queryAllMessages(app.app().getContentResolver()).size());
        up(app);
        app.waitFor(ActivityMessageCategory.class);
        // The category screen shows the newest message of each kind under its title.
        app.until("newest of each", () -> shown(app).contains("Device alerts\nThe heater in Reef switched off.\nNews\nWelcome to"));
        up(app);
        app.waitFor(ActivityUserCenter.class);
        assertEquals(View.GONE, app.view(R.id.new_msg_dot).getVisibility());
    }

    @Test
    public void feedbackIsSentAndTheAnswerArrivesWithTheSync() {
        String phone = "13990000006";
        userCentre(app, phone);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_feedback);
        app.waitFor(ActivityFeedback.class);
        // Send stays disabled while the text field is empty.
        assertFalse(app.view(R.id.btn_send).isEnabled());
        app.type(R.id.edit_text, "The pump is loud");
        app.click(R.id.btn_send);
        app.until("sent", () -> shown(app).contains("The pump is loud"));
        // The field is emptied once the message has been sent.
        assertEquals("", app.text(R.id.edit_text));
        // Two ups: from feedback to settings, then to the user centre.
        up(app);
        up(app);
        app.waitFor(ActivityUserCenter.class);
        // The feedback answer arrives with the centre's sync; the wait is for three stored
        // feedback messages.
        app.until("answer synced", () -> FBMessageHelper.queryAllMessages(app.app().getContentResolver()).size() == 3);
        app.click(R.id.menu_setting);
        app.click(R.id.menu_feedback);
        app.waitFor(ActivityFeedback.class);
        app.until("answer shown", () -> shown(app).contains("Thank you for your message \"The pump is loud\"."));
    }

    @Test
    public void settingsAboutChangePhoneAndChangePassword() throws Exception {
        String phone = "13990000007", newPhone = "13990000077";
        userCentre(app, phone);
        app.click(R.id.menu_setting);
        app.waitFor(ActivitySetting.class);
        app.click(R.id.menu_about);
        app.waitFor(ActivityAbout.class);
        assertEquals("1.7.6", app.text(R.id.text1));
        assertEquals("000-00000000", app.text(R.id.text2));
        app.click(R.id.item_service_hotline);
        // The hotline tap is checked through the last Uri that the driver recorded in
        // app.external.
        assertEquals("tel:000-00000000", app.external.get(app.external.size() - 1));
        up(app);

        app.click(R.id.menu_change_phone);
        app.waitFor(ActivityChangePhone2.class);
        app.type(R.id.input1, newPhone);
        app.click(R.id.btn_verify_code);
        app.until("code sent", () -> AppDriver.SERVER.lastCode(newPhone) != null);
        // After a code is sent, the button shows a 60 s countdown and is disabled.
        app.until("countdown", () -> app.text(R.id.btn_verify_code).equals("Resend in 60s"));
        assertTrue(!app.view(R.id.btn_verify_code).isEnabled());
        app.type(R.id.input2, AppDriver.SERVER.lastCode(newPhone));
        app.click(R.id.btn_ok);
        app.waitFor(ActivitySetting.class);
        assertEquals(newPhone, AccountManager.instance(app.app()).getCurrentUser().getPhone());
        assertEquals(newPhone, new JSONObject(AppDriver.SERVER.dump(newPhone)).getString("phone"));

        app.click(R.id.menu_change_password);
        app.waitFor(ActivityAccountSetting.class);
        assertEquals(newPhone, app.text(R.id.tv_phone));
        app.click(R.id.menu_change_password);
        app.waitFor(ActivityFindbackPassword.class);
        app.type(R.id.input1, newPhone);
        // The code used for the phone change is remembered, so that the wait below only accepts a
        // newly sent one.
        String used = AppDriver.SERVER.lastCode(newPhone);
        app.click(R.id.btn_next);
        app.waitFor(ActivitySendCode.class);
        app.until("a new code", () -> !used.equals(AppDriver.SERVER.lastCode(newPhone)));
        // Typing the code alone moves on to ActivitySetPassword; no button is tapped.
        app.type(R.id.et_code, AppDriver.SERVER.lastCode(newPhone));
        app.waitFor(ActivitySetPassword.class);
        app.type(R.id.input1, "newfish8");
        app.click(R.id.btn_finish);
        app.waitFor(ActivityMain.class);
        // A fresh login with the new password: Api's call asserts code CM0000, so a rejected login
        // fails the test.
        new Api(newPhone, "newfish8");
    }

    @Test
    public void cancellationWipesTheLocalDataAndGoesBackToLogin() {
        String phone = "13990000008";
        userCentre(app, phone);
        app.until("synced", () -> app.text(R.id.text1).equals(phone));
        app.click(R.id.zhzx);
        app.waitFor(CancellationActivity.class);
        app.click(R.id.button2);
        app.click(android.R.id.button1);
        app.waitFor(ActivityLogin.class);
        // After cancellation no user is signed in, the fish tags and tanks are gone, and one
        // feedback message is still stored locally.
        assertNull(AccountManager.instance(app.app()).getCurrentUser());
        ContentResolver cr = app.app().getContentResolver();
        assertEquals(0, FishTagHelper.queryAllFishTags(cr).size());
        assertEquals(1, FBMessageHelper.queryAllMessages(cr).size());
        assertEquals(0, DranoVanHelper.queryAllBowls(cr).size());
    }

    // ---- helpers ----

    /** The add tag ("+") of the catalogue, then the name typed into the dialog and OK. */
    static void addTag(AppDriver app, String name) {
        // The dialog that the "+" tag opens is taken as the latest dialog; its first EditText gets
        // the name.
        clickText(app, "+");
        Dialog d = ShadowDialog.getLatestDialog();
        findEdit(d.getWindow().getDecorView()).setText(name);
        app.click(android.R.id.button1);
        app.idle(200);
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null when the tree has
     * none; a view that is not a ViewGroup never enters the loop.
     */
    static EditText findEdit(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = findEdit(((ViewGroup) v).getChildAt(i));
            if (e != null) {
                return e;
            }
        }
        return null;
    }

    /** The visible texts of the screen, one a line. */
    static String shown(AppDriver app) {
        StringBuilder out = new StringBuilder();
        // AppDriver.texts writes the visible texts of the decor view into out, one per line.
        AppDriver.texts(app.current().getWindow().getDecorView(), "", out);
        return out.toString();
    }

    /** The action bar's up arrow. */
    static void up(AppDriver app) {
        // Fails at once if the screen does not handle the home item; the short idle lets the next
        // screen come up.
        assertTrue(shadowOf(app.current()).clickMenuItem(android.R.id.home));
        app.idle(100);
    }

    /** Taps a view showing the text (a list row is tapped as a list item), in the dialog or on the screen. */
    static void clickText(AppDriver app, String text) {
        // A showing dialog is searched first, and the screen only when the dialog has no matching
        // view.
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? withText(d.getWindow().getDecorView(), text) : null;
        if (v == null) {
            v = withText(app.current().getWindow().getDecorView(), text);
        }
        assertNotNull("no view shows " + text, v);
        // A list row is clicked through performItemClick with its position and id, so the
        // AdapterView's item click listener runs; performClick on the row would not call it.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else {
            assertTrue(v.performClick());
        }
        app.idle(100);
    }

    /**
     * Any view that is not VISIBLE hides its whole subtree. A TextView whose text equals the
     * wanted text is returned as is when it is a list row, clickable, or has no View parent;
     * otherwise its clickable ancestor is returned.
     */
    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v.getParent() instanceof AdapterView || v.isClickable() || !(v.getParent() instanceof View) ? v
                    : clickableAncestor(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Climbs until it reaches a clickable view, a child of an AdapterView or the root; when it
     * stops at a root that is not clickable, the performClick assert in clickText fails.
     */
    private static View clickableAncestor(View v) {
        View p = v;
        while (p.getParent() instanceof View && !p.isClickable() && !(p.getParent() instanceof AdapterView)) {
            p = (View) p.getParent();
        }
        return p;
    }

    /** Taps the wheel the given rows below its selected one (once it has items), and lets it settle. */
    static void tapWheel(AppDriver app, View wheel, int rows) {
        // One wheel row is taken as 16 sp plus 16 dp: at density 1 and font scale 1 that is 32 px,
        // so with a 200 px tall wheel, rows = -1 taps at y = 100 - 32 = 68.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, wheel.getResources().getDisplayMetrics())
                + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, wheel.getResources().getDisplayMetrics());
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + rows * row;
        // ACTION_DOWN is sent again until the wheel consumes it, which it does only once it has
        // items; the UP follows 50 ms later at the same point.
        app.until("items on the wheel", () -> wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0)));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        app.idle(400);
    }

    /** A small real PNG file. */
    static File png(int w, int h) throws IOException {
        // A temporary PNG file holding a gradient: red from x*7, green from y*9, blue fixed at
        // 0x80.
        File f = File.createTempFile("pic", ".png");
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, (x * 7) << 16 | (y * 9) << 8 | 0x80);
            }
        }
        ImageIO.write(img, "png", f);
        return f;
    }

    /** The user's account used from another phone, through the cloud API. */
    static final class Api {
        final OkHttpClient http = new OkHttpClient();
        final String userid, token;

        Api(String phone) throws Exception {
            this(phone, AppDriver.PASSWORD);
        }

        /** The app's own session. */
        Api(User user) {
            userid = String.valueOf(user.getUserId());
            token = user.getToken();
        }

        Api(String phone, String password) throws Exception {
            // The password is sent as its MD5 digest in lowercase hex; %032x pads to 32 digits,
            // because BigInteger drops leading zeros.
            String md5 = String.format("%032x", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"))));
            JSONObject s = call("login/login", new FormBody.Builder().add("phone", phone).add("password", md5).build());
            userid = s.getString("userid");
            token = s.getString("token");
        }

        /**
         * Every form starts with userid and token; kv is read as name and value pairs, so it must
         * have an even length.
         */
        JSONObject post(String path, String... kv) throws Exception {
            FormBody.Builder b = new FormBody.Builder().add("userid", userid).add("token", token);
            for (int i = 0; i < kv.length; i += 2) {
                b.add(kv[i], kv[i + 1]);
            }
            return call(path, b.build());
        }

        JSONObject upload(String path, File pic) throws Exception {
            // Multipart form carrying userid, token and the file as part "pic" with type
            // image/png.
            return call(path, new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("userid", userid).addFormDataPart("token", token)
                    .addFormDataPart("pic", pic.getName(), RequestBody.create(MediaType.parse("image/png"), pic)).build());
        }

        private JSONObject call(String path, RequestBody body) throws Exception {
            // Posts to the fake server's url + "/api/" + path and reads the whole body as text.
            String text = http.newCall(new Request.Builder().url(AppDriver.SERVER.url() + "/api/" + path).post(body).build())
                    .execute().body().string();
            JSONObject o = new JSONObject(text);
            // The raw reply is the assert message, so a failing code shows the full response; the
            // result is the "data" object, or null when data is missing or is not an object.
            assertEquals(text, "CM0000", o.getString("code"));
            return o.optJSONObject("data");
        }
    }
}
