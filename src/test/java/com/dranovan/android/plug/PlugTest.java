/*
 * Drives a plug's own screens end to end under Robolectric: each test signs in with a device
 * already in a scene, waits until the main screen's row shows it on the LAN, opens ActivityPlug
 * and then taps, types and confirms through AppDriver. Results are checked on three sides: the
 * screen's views and toasts, the server's record for the phone number (SERVER.dump), and the Plug
 * object that Lan holds, whose fields are read and written only inside synchronized (Lan.get()).
 * The later tests set up one failing case each (an empty name, a plug gone offline, a firmware the
 * device already runs, the other flash half) and check the message or state that follows.
 */
package com.dranovan.android.plug;

import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.AgantWebActivity;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.debug.DebugScreensTest;
import com.dranovan.android.ui.ActivityIAP;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityPlug;
import com.dranovan.android.ui.ActivityTimerList;
import com.dranovan.android.ui.DeviceNameModifyActivity;
import com.dranovan.android.ui.PlugSettingActivity;
import com.dranovan.android.utils.FileUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Scanner;

import stubs.device.Lan;
import stubs.device.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A plug's own screens, from the main screen's plug row, against both stand-ins; then the
 * rules they rest on: the empty name, a failed reply, a refused version, the half the device asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugTest {
    static final String I8 = "02:d5:0a:00:00:01", I8PLUS = "02:d5:0a:00:00:02";
    /**
     * Index i here matches plug(mac).sockets[i], so the arrays are zero-based while the button
     * names count from 1: SOCKETS[3] is socket 4.
     */
    static final int[] SOCKETS = {R.id.btn_plug1, R.id.btn_plug2, R.id.btn_plug3, R.id.btn_plug4, R.id.btn_plug5, R.id.btn_plug6};
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own driver,
     * which tearDown finishes.
     */
    final AppDriver app = new AppDriver();

    /**
     * Runs after every test, failed ones included, so no screen or polling of one test carries
     * into the next.
     */
    @After
    public void tearDown() {
        app.finish();
    }

    /** The device stand-in's plug, read or changed under its lock. */
    static Plug plug(String mac) {
        // Fails with a ClassCastException if the MAC names a device that is not a Plug; callers
        // hold the Lan lock themselves, as on does.
        return (Plug) Lan.get().device(mac);
    }

    /**
     * Takes the lock itself, so it can be called inside until conditions as they are polled;
     * socket is zero-based, so on(I8, 1) is socket 2.
     */
    static boolean on(String mac, int socket) {
        synchronized (Lan.get()) {
            return plug(mac).sockets[socket];
        }
    }

    /** Signs in with the device in a scene and taps its row once it is on the LAN: the plug screen. */
    ActivityPlug openPlug(String phone, String mac, String row) {
        app.signInWithDevice(phone, mac);
        // The row is tapped only once its text contains "LAN", the state the main screen shows for
        // a plug it reaches.
        app.until(row + " on the LAN", () -> app.rowText(row).contains("LAN"));
        app.click(app.row(row));
        return app.waitFor(ActivityPlug.class);
    }

    /** The latest toast's text (BaseActivity's own toasts are a view with a text). */
    static String toast() {
        android.widget.Toast t = ShadowToast.getLatestToast();
        // No toast at all, or a toast without a custom view, falls back to Robolectric's recorded
        // toast text.
        if (t == null || t.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder sb = new StringBuilder();
        // Collects every text inside the custom toast view; the trim drops the separators at the
        // ends.
        AppDriver.texts(t.getView(), "", sb);
        return sb.toString().trim();
    }

    /** The action bar's up arrow. */
    void up() {
        // clickMenuItem returns whether the activity handled the item, so the assert fails if the
        // screen ignores its up arrow; the idle lets the navigation run.
        assertTrue(shadowOf(app.current()).clickMenuItem(android.R.id.home));
        app.idle(100);
    }

    void button(AlertDialog d, int which) {
        // performClick returns false when the button has no click listener; the idle lets the
        // dialog's action start.
        assertTrue(d.getButton(which).performClick());
        app.idle(200);
    }

    /** Sockets and the master switch change the device; the figures come from polling. */
    @Test
    public void switchesSocketsAndShowsPower() {
        openPlug("13950000001", I8, "i8 plug");
        app.cancelUpdateOffer();
        app.until("power, month and total", () -> app.text(R.id.text1).equals("95.5")
                && app.text(R.id.text2).equals("12.34") && app.text(R.id.text3).equals("156.78"));
        // At the start sockets 1 and 3 are on, which the 95.5 W reading above rests on.
        assertTrue(app.view(R.id.btn_plug1).isSelected());
        assertFalse(app.view(R.id.btn_plug2).isSelected());

        app.click(R.id.btn_plug2);
        // Both the device and the button must agree before going on, so a UI that changes without
        // the device (or the reverse) keeps this waiting.
        app.until("socket 2 on", () -> on(I8, 1) && app.view(R.id.btn_plug2).isSelected());
        // Socket 2's load adds 12 W: 95.5 + 12 = 107.5.
        app.until("its 12 W counted", () -> app.text(R.id.text1).equals("107.5"));
        app.click(R.id.btn_plug1);
        app.until("socket 1 off", () -> !on(I8, 0) && !app.view(R.id.btn_plug1).isSelected());

        // With sockets 2 and 3 still on, the first press of the master switch turns all six off.
        app.click(R.id.btn_switch);
        app.until("all six off", () -> {
            for (int i = 0; i < 6; i++) {
                if (on(I8, i) || app.view(SOCKETS[i]).isSelected()) {
                    return false;
                }
            }
            return !app.view(R.id.btn_switch).isSelected();
        });
        // startsWith("0") accepts any way of writing zero power.
        app.until("no power", () -> app.text(R.id.text1).startsWith("0"));
        app.click(R.id.btn_switch);
        // The second press turns all six on; of the socket buttons only the fourth is checked,
        // with the master button.
        app.until("all six on", () -> on(I8, 0) && on(I8, 1) && on(I8, 2) && on(I8, 3) && on(I8, 4) && on(I8, 5)
                && app.view(SOCKETS[3]).isSelected() && app.view(R.id.btn_switch).isSelected());
        // 265.5 W is the polled power with every socket's load on.
        app.until("every load", () -> app.text(R.id.text1).equals("265.5"));
    }

    /** Names from scene/getSocketList; renaming socket 2 on its timer list sends scene/updateSocketList. */
    @Test
    public void renamesASocket() {
        openPlug("13950000002", I8, "i8 plug");
        app.cancelUpdateOffer();
        // The timer labels first show the names read from the server; waiting for socket 2's label
        // proves the list arrived.
        app.until("the names from the server", () -> app.text(R.id.timer2).equals("Socket 2"));
        app.click(R.id.timer2);
        app.waitFor(ActivityTimerList.class);
        assertEquals("Socket 2", app.text(R.id.input_name));
        // The new name is only typed; leaving with the up arrow is what saves it.
        app.type(R.id.input_name, "Heater");
        up();
        app.waitFor(ActivityPlug.class);
        // The server keeps the label with the "S2 : " prefix, and the screen then shows that same
        // string.
        app.until("the name on the server", () -> AppDriver.SERVER.dump("13950000002").contains("\"S2 : Heater\""));
        app.until("the new name shown", () -> app.text(R.id.timer2).startsWith("S2 : Heater"));
        // Socket 3 keeps its name, so only socket 2's entry changed.
        assertEquals("Socket 3", app.text(R.id.timer3));
    }

    /** Plug settings: version, night mode, lock, clear statistics. */
    @Test
    public void plugSettings() {
        openPlug("13950000003", I8, "i8 plug");
        app.cancelUpdateOffer();
        app.until("the month's energy", () -> app.text(R.id.text2).equals("12.34"));
        app.click(R.id.actionbar_action);
        app.waitFor(PlugSettingActivity.class);
        app.until("the MCU version", () -> app.text(R.id.tv_mcu_version).equals("1.05"));

        // Night mode on leaves the plug's light flag false; the second tap turns it back on.
        app.click(R.id.plug_setting_light_mode_cb);
        app.until("night mode on", () -> {
            synchronized (Lan.get()) {
                return !plug(I8).light;
            }
        });
        app.click(R.id.plug_setting_light_mode_cb);
        app.until("night mode off", () -> {
            synchronized (Lan.get()) {
                return plug(I8).light;
            }
        });

        // The lock flag is 1 when locked and 0 when unlocked.
        app.click(R.id.plug_setting_lock_device_cb);
        app.until("locked", () -> {
            synchronized (Lan.get()) {
                return plug(I8).lock == 1;
            }
        });
        app.click(R.id.plug_setting_lock_device_cb);
        app.until("unlocked", () -> {
            synchronized (Lan.get()) {
                return plug(I8).lock == 0;
            }
        });

        app.click(R.id.plug_setting_clear_ll);
        // Clearing asks for confirmation first; only the positive button sends the clear.
        button((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        app.until("statistics cleared", () -> {
            synchronized (Lan.get()) {
                // Under 0.01 rather than equal to 0, since the counters are floating point.
                return plug(I8).monthKwh < 0.01 && plug(I8).totalKwh < 0.01;
            }
        });
        up();
        app.waitFor(ActivityPlug.class);
        app.until("zero energy shown", () -> app.text(R.id.text2).startsWith("0") && app.text(R.id.text3).startsWith("0"));
    }

    /** Renaming the plug: scene/updateDevice, then device_update; plug and main screen show it. */
    @Test
    public void renamesThePlug() {
        openPlug("13950000004", I8, "i8 plug");
        app.cancelUpdateOffer();
        app.click(R.id.actionbar_action);
        app.waitFor(PlugSettingActivity.class);
        app.click(R.id.plug_setting_device_name_ll);
        app.waitFor(DeviceNameModifyActivity.class);
        assertEquals("i8 plug", app.text(R.id.plug_name_et));
        app.type(R.id.plug_name_et, "Tank pumps");
        app.click(R.id.plug_name_ok_btn);
        app.waitFor(PlugSettingActivity.class);
        // Checked right after the settings screen returns, without waiting, so the server's update
        // is already done by then.
        assertTrue(AppDriver.SERVER.dump("13950000004").contains("\"name\":\"Tank pumps\""));
        synchronized (Lan.get()) {
            assertEquals("Tank pumps", plug(I8).name);
        }
        up();
        app.waitFor(ActivityPlug.class);
        // The plug screen's title shows the new name after the up arrow, before any trip back to
        // the main screen.
        assertEquals("Tank pumps", app.text(R.id.actionbar_title));
        app.click(R.id.actionbar_back);
        app.waitFor(ActivityMain.class);
        app.until("the new name on the main screen", () -> app.row("Tank pumps") != null);
    }

    /**
     * The version check offers 4.01; ActivityIAP downloads it (again, over a cut-off earlier
     * download), checks its SHA-256 and sends it in CRC-16 frames, frame 5 twice when it arrives
     * damaged; the device takes it and the plug shows the new version.
     */
    @Test
    public void upgradesTheFirmware() throws Exception {
        openPlug("13950000005", I8, "i8 plug");
        AlertDialog offer = app.updateOffer();
        StringBuilder sb = new StringBuilder();
        AppDriver.texts(offer.getWindow().getDecorView(), "", sb);
        assertTrue(sb.toString(), sb.toString().contains("Firmware 4.01 for socketi8v1"));
        // a download of it that was cut off earlier is not flashed but downloaded again
        String sum = DebugScreensTest.post("system/getLastestBinFile", "hardware", "socketi8v1@1.00").get("sum").getAsString();
        // The same choice of folder as the app's: external files when storage is mounted, else
        // internal files.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? app.app().getExternalFilesDir(null) : app.app().getFilesDir();
        File bin = new File(dir, sum + ".bin");
        // A 4000-byte file under the sum's name plays a download cut off earlier; the check after
        // the upgrade proves the app replaced it.
        Files.write(bin.toPath(), new byte[4000]);
        synchronized (Lan.get()) {
            // The plug reports frame 5 as damaged, so the app must send that frame again.
            plug(I8).damagedFrame = 5;
        }
        button(offer, DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ActivityIAP.class);
        app.until("the upgrade done", () -> app.text(R.id.tv_updata).equals("Upgrade complete"));
        synchronized (Lan.get()) {
            assertEquals("4.01", plug(I8).firmware());
        }
        assertTrue("the bin downloaded again", FileUtil.validateFile(FileUtil.TypeEnum.SHA256, sum, bin));
        // Waiting 25 seconds with the status unchanged shows the upgrade does not start over.
        app.idle(25000);
        assertEquals("no second run", "Upgrade complete", app.text(R.id.tv_updata));
        app.click(R.id.btn_out);
        app.waitFor(ActivityMain.class);
        app.until("back on the LAN", () -> app.rowText("i8 plug").contains("LAN"));
        app.click(app.row("i8 plug"));
        app.waitFor(ActivityPlug.class);
        app.click(R.id.actionbar_action);
        app.waitFor(PlugSettingActivity.class);
        app.until("the new version", () -> app.text(R.id.tv_mcu_version).equals("4.01"));
        app.click(R.id.plug_setting_update_ll);
        // After the upgrade the manual version check finds nothing newer.
        app.until("nothing newer", () -> "The firmware is up to date".equals(toast()));
    }

    /** The i8plus screen's top area opens the power log page the server makes from the plug's records. */
    @Test
    public void opensThePowerLog() throws Exception {
        openPlug("13950000006", I8PLUS, "i8plus plug");
        app.cancelUpdateOffer();
        // Adds a record to the server's log for the i8plus, which the page must then include.
        AppDriver.SERVER.deviceLog(I8PLUS, "power", "3.50 kWh this month");
        app.click(R.id.top_layout);
        AgantWebActivity web = app.waitFor(AgantWebActivity.class);
        WebView view = findWebView(web.getWindow().getDecorView());
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.endsWith("/api/User/GetPowerLog"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Sends the WebView's cookies for that URL so the server sees the same session the page
        // load had.
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        String page;
        // With "\A" as delimiter the whole stream is one token, so next() reads the entire page;
        // try-with-resources closes the scanner and the stream.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            page = s.next();
        }
        assertTrue(page, page.contains("Power log: i8plus plug") && page.contains("3.50 kWh this month"));
    }

    // ---- the rules the jobs rest on ----

    /** An empty plug name shows its message and sends nothing. */
    @Test
    public void emptyPlugNameIsRefused() {
        openPlug("13950000011", I8, "i8 plug");
        app.cancelUpdateOffer();
        app.click(R.id.actionbar_action);
        app.waitFor(PlugSettingActivity.class);
        app.click(R.id.plug_setting_device_name_ll);
        app.waitFor(DeviceNameModifyActivity.class);
        app.type(R.id.plug_name_et, "");
        app.click(R.id.plug_name_ok_btn);
        app.idle(1000);
        assertEquals("The name cannot be empty", toast());
        // The refusal keeps the user on the name screen and the server still has the old name.
        assertTrue(app.current() instanceof DeviceNameModifyActivity);
        assertTrue(AppDriver.SERVER.dump("13950000011").contains("\"name\":\"i8 plug\""));
    }

    /** A switch frame the device does not answer (it went offline) fails: the socket stays as it was. */
    @Test
    public void failedSwitchReplyLeavesTheSocket() {
        openPlug("13950000012", I8, "i8 plug");
        app.cancelUpdateOffer();
        // The button's status tag is set once the screen has drawn the socket's state from the
        // device; switching before that would test nothing.
        app.until("socket 2 shown off", () -> app.view(R.id.btn_plug2).getTag(R.id.status) != null);
        synchronized (Lan.get()) {
            plug(I8).state = "OFFLINE";
        }
        app.click(R.id.btn_plug2);
        app.until("the failure", () -> "Failed, please try again".equals(toast()));
        // Neither the device nor the button changed after the unanswered frame.
        assertFalse(on(I8, 1));
        assertFalse(app.view(R.id.btn_plug2).isSelected());
    }

    /** The device refuses a firmware of the version it runs (another phone upgraded it first). */
    @Test
    public void refusedVersionIsShown() {
        openPlug("13950000013", I8, "i8 plug");
        AlertDialog offer = app.updateOffer();
        synchronized (Lan.get()) {
            // Set after the offer for 4.01 is shown, so the device already runs the version the
            // app then sends.
            plug(I8).setFirmware("4.01");
        }
        button(offer, DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ActivityIAP.class);
        app.until("the refusal", () -> app.text(R.id.tv_updata).equals("Upgrade failed: wrong firmware version"));
    }

    /** A device running from half A asks for half B (frames 21-40 of 40); the app sends it and its CRCs. */
    @Test
    public void upgradeWritesTheHalfTheDeviceAsks() {
        openPlug("13950000014", I8, "i8 plug");
        AlertDialog offer = app.updateOffer();
        synchronized (Lan.get()) {
            // runningB false means the device runs from half A; the app must then write half B,
            // and the device runs from B after the upgrade.
            plug(I8).runningB = false;
        }
        button(offer, DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ActivityIAP.class);
        app.until("the upgrade done", () -> app.text(R.id.tv_updata).equals("Upgrade complete"));
        synchronized (Lan.get()) {
            assertEquals("4.01", plug(I8).firmware());
            assertTrue(plug(I8).runningB);
        }
    }

    /**
     * Searches depth-first and returns the first WebView found, or null when the tree has none.
     */
    static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
