/*
 * Drives the hidden debug screens end to end. signInWith registers an account and posts a scene
 * with the given LAN devices straight to the test server, then signs the app in through its own
 * screens and waits for the poller to see those devices. Each DebugActivity row is then opened
 * with open, exercised, and left with back. Lan's registry is reset before each test, so a plug's
 * clocks and sockets start fresh. Waits poll a condition through app.until, and toast reads the
 * latest toast whether it uses the plain layout or the app's own.
 */
package com.dranovan.android.debug;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.debug.DebugActivity;
import com.dranovan.android.ui.debug.DebugChoosePlug;
import com.dranovan.android.ui.debug.DebugI8TestActivity;
import com.dranovan.android.ui.debug.DebugI8TestActivity2;
import com.dranovan.android.ui.debug.DebugLightSetting;
import com.dranovan.android.ui.debug.DebugLightTimerSetting;
import com.dranovan.android.ui.debug.DebugPlugList;
import com.dranovan.android.ui.debug.DebugPlugNetTime;
import com.dranovan.android.ui.debug.DebugPlugReset;
import com.dranovan.android.ui.debug.DebugRoundedImageViewTest;
import com.dranovan.android.ui.debug.DebugSendCommand;
import com.dranovan.android.ui.debug.DebugYSCameraAdd;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubs.device.Device;
import stubs.device.Lan;
import stubs.device.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The hidden developer screens: ActivityMain's main_debug view (GONE, with its click listener) opens
 * DebugActivity, whose rows open the debug screens; each screen's buttons send their frames to the
 * device stand-in and show the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {
    /**
     * MACs keep their colons because Lan.get().device looks them up that way; signInWith strips
     * the colons before posting them to the server.
     */
    static final String I8PLUS = "02:d5:0a:00:00:02", GATEWAY = "02:d5:0a:00:00:04";

    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        // Lan is a process-wide singleton, so without this reset the devices changed by an earlier
        // test, with clocks removed or sockets flipped, would carry over.
        Lan.get().reset();
    }

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void debugRowsSendToTheChosenPlug() throws Exception {
        // Both MACs go into the scene, so signInWith returns only once the poller lists exactly
        // two devices.
        openDebug("13912010001", I8PLUS, GATEWAY);
        // The reset, send and firmware rows act on the current plug, so it must be chosen before
        // they are opened.
        choose(I8PLUS);
        Plug plug = (Plug) Lan.get().device(I8PLUS);

        // reset the plug's stored settings: the reply ends aaaaaa
        plug.clocks.add(new Plug.Clock());
        open(R.id.plug_reset, DebugPlugReset.class);
        app.click(R.id.plug_reset_flash);
        app.until("reset reply", () -> "操作成功".equals(toast()));
        // The clock added above can only be gone if the reset frame actually reached the plug;
        // without that clock, isEmpty would pass even if nothing had been sent.
        assertTrue(plug.clocks.isEmpty());
        back(DebugActivity.class);

        // a typed frame to the current plug, its reply shown
        open(R.id.rl_i8_plus_zigbee, DebugSendCommand.class);
        assertEquals(I8PLUS, app.text(R.id.tv_mac));
        app.click(R.id.btn_command1);
        app.click(R.id.btn_send);
        app.until("command reply", () -> !app.text(R.id.tv_result).isEmpty());
        assertTrue(app.text(R.id.tv_result), app.text(R.id.tv_result).endsWith("0402aaaaaa"));
        back(DebugActivity.class);

        // the clock of a typed MAC
        open(R.id.rl_i8_plus_clock_setting, DebugPlugNetTime.class);
        // The MAC is typed as twelve hex digits without colons, unlike tv_mac above, which shows
        // the colon form.
        app.type(R.id.et_mac, "02d50a000002");
        app.click(R.id.btn_query);
        app.until("clock reply", () -> !app.text(R.id.tv_result).isEmpty());
        // Only the start of the reply is checked: its first eight characters must be today's date
        // formatted as yyyyMMdd.
        assertTrue(app.text(R.id.tv_result), app.text(R.id.tv_result).startsWith(new SimpleDateFormat("yyyyMMdd").format(new Date())));
        back(DebugActivity.class);

        // i8 test: join (the SDK's easyconfig with the written password fails), list, then one plug's panel
        Context ctx = app.app();
        // Robolectric's LocationManager shadow gets the GPS provider switched on before the i8
        // screen opens, so the screen finds location enabled.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        open(R.id.rl_i8_test, DebugI8TestActivity.class);
        app.click(R.id.btn1);
        ListView devices = (ListView) app.view(R.id.lv_device);
        app.until("join answer", () -> "入网失败".equals(toast()));
        // The list is read only after the join toast, and it must then hold exactly one device.
        assertEquals(1, devices.getAdapter().getCount());
        shadowOf(devices).performItemClick(0);
        app.waitFor(DebugI8TestActivity2.class);
        app.until("power shown", () -> !app.text(R.id.text1).isEmpty());
        // The old state is copied into a local so the lambda can compare against it; the wait ends
        // once socket 1 flips either way.
        boolean before = plug.sockets[0];
        app.click(R.id.btn_plug1);
        app.until("socket 1 switched", () -> plug.sockets[0] != before);
        back(DebugI8TestActivity.class);
        back(DebugActivity.class);

        // the LAN's devices
        open(R.id.rl_plug_list, DebugPlugList.class);
        // The row count must equal every device Lan holds, not only the two in the account's
        // scene.
        assertEquals(Lan.get().devices.size(), ((ListView) app.view(R.id.lv)).getAdapter().getCount());
        back(DebugActivity.class);

        // tank light: a preset sends R G B Y W (LE) to the MAC typed (no such light on this LAN),
        // which is stored for the screen's next opening
        open(R.id.ez_camere, DebugLightSetting.class);
        app.type(R.id.et_mac, "02d50a0000aa");
        app.click(R.id.btn_light_jinlong);
        // 金龙: R 344, G 344, B 112, Y 87, W 424
        assertTrue(app.text(R.id.tv_command_req), app.text(R.id.tv_command_req).toLowerCase().endsWith("05" + "5801" + "5801" + "7000" + "5700" + "a801"));
        app.until("light reply", () -> !app.text(R.id.tv_command_res).isEmpty());
        // Only the first space-separated token of the response is compared, so any text after the
        // code is ignored.
        assertEquals("-101", app.text(R.id.tv_command_res).split(" ")[0]);
        // ... and the same frame as a timer (to the screen's fixed MAC, no such light here)
        app.click(R.id.btn_light_set_timer);
        app.waitFor(DebugLightTimerSetting.class);
        ViewGroup wheels = (ViewGroup) app.view(R.id.wheel_time_picker2);
        // Each child of the picker is taken as one wheel and moved on by one item.
        for (int i = 0; i < wheels.getChildCount(); i++) {
            tapBelowCentre(wheels.getChildAt(i));
        }
        app.click(R.id.actionbar_action);
        // The null check keeps contains from throwing while no toast has appeared yet.
        app.until("timer reply", () -> toast() != null && toast().contains("-101"));
        back(DebugLightSetting.class);
        back(DebugActivity.class);
        open(R.id.ez_camere, DebugLightSetting.class);
        // The screen is a new instance after back, so this text can only come from the MAC stored
        // at the earlier send.
        assertEquals("02d50a0000aa", app.text(R.id.et_mac));
        back(DebugActivity.class);

        // camera by serial
        open(R.id.ez_camere_add, DebugYSCameraAdd.class);
        app.type(R.id.et_serialNo, "000000000");
        app.click(R.id.btn_add_serial);
        // Any text in tv_device_state counts as an answer; its content is not checked.
        app.until("probe answer", () -> !app.text(R.id.tv_device_state).isEmpty());
        back(DebugActivity.class);
        // The rounded image screen is only opened and closed, to show that it starts.
        open(R.id.text, DebugRoundedImageViewTest.class);
        back(DebugActivity.class);

        // the firmware check of the plug chosen
        app.click(R.id.iap_start_update);
        // This check runs on DebugActivity itself; no new screen is opened.
        app.until("firmware check", () -> !app.text(R.id.tv_update_message).isEmpty());
        assertEquals("文件不存在，前往原IAP升级页面下载文件", app.text(R.id.tv_update_message));

        // and the row that takes every plug out of the account's scenes (on the server)
        app.click(R.id.delete_devices);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.until("deleted", () -> "删除完成".equals(toast()));
        // Both MACs share this prefix once their colons are stripped, as signInWith posted them,
        // so any device left in the account's dump fails the check.
        assertFalse(AppDriver.SERVER.dump("13912010001"), AppDriver.SERVER.dump("13912010001").contains("02d50a"));

        // a server choice signs out first, which without the phone-state permission is refused
        shadowOf(app.app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        app.click(R.id.rl_curr_plug);
        // Item 1 is the second entry of the dialog, the server choice that triggers the sign-out.
        app.dialogItem(1);
        app.until("sign-out refused", () -> "无权限".equals(toast()));
        // The refused sign-out must leave the same user signed in.
        assertEquals("13912010001", AccountManager.instance(app.app()).getCurrentUser().getPhone());
    }

    // ---- helpers ----

    private void openDebug(String phone, String... macs) throws Exception {
        signInWith(app, phone, macs);
        open(R.id.main_debug, DebugActivity.class);
    }

    /**
     * An account with one scene holding these LAN devices (set up before, e.g. from another phone)
     * signs in; returns when the app's poller reaches them.
     */
    static void signInWith(AppDriver app, String phone, String... macs) throws Exception {
        AppDriver.SERVER.register(phone, AppDriver.PASSWORD);
        // The password is sent as the lowercase hex MD5 of its text; the reply's data holds the
        // userid and token that every later post needs.
        JsonObject s = post("login/login", "phone", phone, "password", md5(AppDriver.PASSWORD));
        String uid = s.get("userid").getAsString(), token = s.get("token").getAsString();
        String scene = post("scene/addScene", "userid", uid, "token", token, "name", "Living room").get("id").getAsString();
        for (String mac : macs) {
            Device d = Lan.get().device(mac);
            // Device type "20307" is posted as scene type 2 and every other type as 4.
            post("scene/addDevice", "userid", uid, "token", token, "sceneid", scene, "mac", mac.replace(":", ""),
                    "type", "20307".equals(d.type) ? "2" : "4", "name", d.name, "password", d.password, "key", d.key,
                    "did", String.valueOf(d.id), "lock", "0");
        }
        // The app itself then signs in through its start, terms and login screens, the same way a
        // user would.
        app.start().acceptTerms().logIn(phone, AppDriver.PASSWORD);
        app.waitFor(ActivityMain.class);
        // The wait ends only when the poller's list size equals the MAC count exactly, not when it
        // is at least that many.
        app.until("devices polled", () -> FishApplication.getInstance().getFindPlugRunnable().getRefreshInfoList().size() == macs.length);
    }

    /** DebugActivity's choose row: the tapped LAN device becomes the current plug. */
    private void choose(String mac) {
        open(R.id.rl_choose_plug, DebugChoosePlug.class);
        ListView lv = (ListView) app.view(R.id.lv);
        int row = -1;
        // If no row matches, row stays -1; if several rows match, the last one wins.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (mac.equals(((com.dranovan.android.model.plug.PlugBean) lv.getAdapter().getItem(i)).getMac())) {
                row = i;
            }
        }
        shadowOf(lv).performItemClick(row);
        app.waitFor(DebugActivity.class);
        // DebugActivity echoes the chosen MAC, which confirms the choice took effect.
        assertEquals(mac, app.text(R.id.tv_curr_mac));
    }

    /** The latest toast's text, also of the app's own toast layout (BaseActivity.showToast). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // With no toast shown yet this returns null, so callers compare it using equals on the
        // constant or check it for null first.
        if (t == null) {
            return null;
        }
        return t.getView() != null ? ((TextView) t.getView().findViewById(R.id.text1)).getText().toString()
                : ShadowToast.getTextOfLatestToast();
    }

    /** A tap one row below a wheel's centre selects the next item. */
    private void tapBelowCentre(View wheel) {
        // A fifth of the height is taken as one row: a wheel 250 px tall is tapped at y = 125 + 50
        // = 175.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle time lets the wheel scroll to its new item before the next wheel is tapped.
        app.idle(500);
    }

    private <T extends Activity> T open(int row, Class<T> screen) {
        // open clicks the row on the current screen and returns the screen it waited for, already
        // typed.
        app.click(row);
        return app.waitFor(screen);
    }

    private void back(Class<? extends Activity> to) {
        // The activity is finished directly instead of pressing back, and the wait ends once the
        // given screen is current again.
        app.current().finish();
        app.waitFor(to);
    }

    public static JsonObject post(String path, String... kv) throws Exception {
        StringBuilder body = new StringBuilder();
        // kv must hold keys and values in turn: only the values are URL-encoded, and an odd count
        // makes kv[i + 1] go out of range.
        for (int i = 0; i < kv.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.SERVER.url() + "/api/" + path).openConnection();
        // Turning output on makes HttpURLConnection send a POST instead of its default GET.
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            // The loop reads until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        // Only the reply's data object is returned, so callers read fields such as id or token
        // from it directly.
        return JsonParser.parseString(out.toString("UTF-8")).getAsJsonObject().getAsJsonObject("data");
    }

    static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints each byte, negative ones included, as two lowercase hex digits, so the
            // digest comes out as 32 characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
