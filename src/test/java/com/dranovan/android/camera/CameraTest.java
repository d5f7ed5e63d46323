package com.dranovan.android.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AccountManager;
import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.model.User;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.AddPlugActivity;
import com.dranovan.android.ui.CameraConfigActivity;
import com.dranovan.android.ui.CameraConfigingActivity;
import com.dranovan.android.ui.CameraPlayActivity;
import com.dranovan.android.ui.CameraResetActivity;
import com.dranovan.android.ui.CameraSettingActivity;
import com.dranovan.android.ui.CameraStateActivity;
import com.dranovan.android.ui.QPcodeActivity;
import com.dranovan.android.ui.QRcodeGenerateActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.SimulatedCameras;
import com.videogo.util.LocalInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera jobs, each from the app's start, signed in, against the server and camera stand-ins;
 * then the rules they rest on (the probe's error codes, the label parsing).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    static final String SSID = stubs.device.Lan.get().ssid;
    AppDriver app = new AppDriver();

    @Before
    public void setUp() {
        SimulatedCameras.reset();
        SimulatedCameras.setTiming(200, 1500);
        // The phone (on the home Wi-Fi from AppDriver.start): an SD card, location on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf((LocationManager) app.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        app.finish();
    }

    // ---- the jobs ----

    @Test
    public void tokenAtStartAndTheScenesCamerasShow() throws Exception {
        // The other phone binds a camera; at the next start its row shows and the SDK holds the token.
        signInWithCamera("13911000001");
        String token = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        assertTrue(post("camera/getYSAccessToken").contains("\"accessToken\":\"" + token + "\""));
    }

    @Test
    public void addACameraByItsLabel() throws Exception {
        signInWithScene("13911000002");
        openScanner();
        showLabel(SimulatedCameras.label("201900002"));
        assertEquals(string(R.string.jycamera, "201900002"), probed());
        assertEquals(string(R.string.activity_camera_status_online), app.text(R.id.tv_add_result_message));
        app.click(R.id.btn_add_to_scene);
        app.until("bound", () -> app.current() instanceof AddPlugActivity);
        assertEquals(string(R.string.task_did_success), toast());
        app.current().onBackPressed();
        cameraRows(1);
        assertEquals(SimulatedCameras.Owner.SELF, SimulatedCameras.getOwner("201900002"));
    }

    @Test
    public void putAnOfflineCameraOnWifi() throws Exception {
        signInWithScene("13911000003");
        openScanner();
        showLabel(SimulatedCameras.label("201900003"));
        probed();
        assertEquals(string(R.string.activity_camera_status_outline), app.text(R.id.tv_add_result_message));
        app.click(R.id.btn_ok);
        app.waitFor(CameraResetActivity.class);
        app.click(R.id.ll_light);
        app.click(R.id.btn_ok);
        app.waitFor(CameraConfigActivity.class);
        assertEquals(SSID, app.text(R.id.wifi_name_tv));
        // A wrong password: the camera never joins, and the 60 s countdown ends in the failure.
        app.type(R.id.wifi_pwd_et, "secret88");
        app.click(R.id.device_connect_btn);
        app.waitFor(CameraConfigingActivity.class);
        app.until("connecting", () -> string(R.string.activity_camera_config_connecting).equals(app.text(R.id.tv_msg)));
        app.idle(61000);
        app.until("failed", () -> string(R.string.activity_camera_config_fail).equals(app.text(R.id.tv_msg)));
        assertFalse(SimulatedCameras.isOnline("201900003"));
        app.current().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(CameraResetActivity.class);
        app.click(R.id.btn_ok);
        app.waitFor(CameraConfigActivity.class);
        app.type(R.id.wifi_pwd_et, stubs.device.Lan.get().password);
        app.click(R.id.device_connect_btn);
        app.waitFor(CameraConfigingActivity.class);
        app.until("connecting", () -> string(R.string.activity_camera_config_connecting).equals(app.text(R.id.tv_msg)));
        app.waitFor(ActivityMain.class);
        cameraRows(1);
        assertTrue(SimulatedCameras.isOnline("201900003"));
        assertEquals(SSID, SimulatedCameras.getWifiSsid("201900003"));
    }

    /** A label whose verify code is cut short: once the camera registers, the code is asked for under its message. */
    @Test
    public void wifiSetUpAsksForTheCodeTheLabelLacks() throws Exception {
        signInWithScene("13911000012");
        SimulatedCameras.addCamera("201900012", "NPQRST", "C3W(201900012)", false, SimulatedCameras.Owner.NONE);
        openScanner();
        showLabel("ys7.com\r\nCS-C3W\r\n201900012\r\nNPQ");
        probed();
        app.click(R.id.btn_ok);
        app.waitFor(CameraResetActivity.class);
        app.click(R.id.ll_light);
        app.click(R.id.btn_ok);
        app.waitFor(CameraConfigActivity.class);
        app.type(R.id.wifi_pwd_et, stubs.device.Lan.get().password);
        app.click(R.id.device_connect_btn);
        TextView msg = app.waitFor(CameraConfigingActivity.class).findViewById(R.id.tv_msg);
        String registered = string(R.string.activity_camera_config_registed);
        app.until("registered", () -> registered.equals(msg.getText().toString()));
        app.idle(2000);
        assertEquals(registered, msg.getText().toString());
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et)).setText("NPQRST");
        button(DialogInterface.BUTTON_POSITIVE);
        app.waitFor(ActivityMain.class);
        cameraRows(1);
    }

    @Test
    public void makeAWifiQrCode() throws Exception {
        signInWithScene("13911000004");
        openScanner();
        showLabel(SimulatedCameras.label("201900003"));
        probed();
        app.click(R.id.actionbar_action);
        app.waitFor(QRcodeGenerateActivity.class);
        assertEquals(SSID, app.text(R.id.wifi_name_tv));
        app.type(R.id.wifi_pwd_et, "secret88");
        app.click(R.id.btn_create);
        ImageView qr = (ImageView) app.view(R.id.iv_qr_code);
        app.until("the QR image", () -> qr.getDrawable() instanceof BitmapDrawable);
        assertTrue(((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() > 100);
    }

    @Test
    public void bindACameraFromTheEzvizAccount() throws Exception {
        signInWithScene("13911000005");
        clickRow(-1);
        app.waitFor(AddPlugActivity.class);
        ListView list = (ListView) app.view(R.id.lv_plug_list);
        app.until("the account's camera", () -> list.getHeaderViewsCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.until("bound", () -> app.current() instanceof ActivityMain);
        cameraRows(1);
    }

    @Test
    public void watchLive() throws Exception {
        CameraPlayActivity play = watch("13911000006");
        // Sound on, then off again.
        app.click(R.id.iv_sound);
        assertTrue(LocalInfo.getInstance().isSoundOpen());
        app.click(R.id.iv_sound);
        assertFalse(LocalInfo.getInstance().isSoundOpen());
        // Snapshot and recording to files.
        app.click(R.id.iv_photo);
        app.until("snapshot saved", () -> String.valueOf(toast()).startsWith(string(R.string.already_saved_to_volume)));
        assertTrue(new File(toast().substring(string(R.string.already_saved_to_volume).length())).length() > 0);
        app.click(R.id.iv_video);
        app.idle(1500);
        app.click(R.id.iv_video);
        assertEquals(string(R.string.already_saved_to_volume), toast());
        // Talk (the user grants the microphone).
        shadowOf(app.app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        app.click(R.id.vioce);
        assertEquals(string(R.string.activity_camera_voicetalk_success), toast());
        app.click(R.id.vioce);
        assertEquals(string(R.string.activity_camera_voicetalk_stop), toast());
        // Quality: HD.
        app.click(R.id.tv_vedio_definition);
        PopupWindow popup = ReflectionHelpers.getField(play, "mQualityPopupWindow");
        popup.getContentView().findViewById(R.id.quality_hd_btn).performClick();
        app.until("HD", () -> string(R.string.quality_hd).equals(app.text(R.id.tv_vedio_definition)));
        // Pan and tilt: hold "up" for a moment.
        touch(R.id.btn_up, MotionEvent.ACTION_DOWN);
        try {
            Thread.sleep(500); // the camera moves in real time while the button is held
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        touch(R.id.btn_up, MotionEvent.ACTION_UP);
        app.until("tilted up", () -> SimulatedCameras.getPanTilt("311000006")[1] > 0);
    }

    @Test
    public void playBackADayFromTheSdCard() throws Exception {
        CameraPlayActivity play = watch("13911000007");
        app.click(R.id.iv_replay);
        app.click(R.id.iv_time_left);
        View bar = app.view(R.id.timer_shaft_bar);
        app.until("yesterday's recordings", () -> ReflectionHelpers.getField(play, "mTimeShaftItems") != null
                && ((java.util.List<?>) ReflectionHelpers.getField(play, "mTimeShaftItems")).size() == 3 && bar.getWidth() > 0);
        // Drag the cursor to 08:10 yesterday.
        float x = bar.getWidth() * (8 * 60 + 10) / (24f * 60);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
        app.idle(300);
        EZPlayer playback = ReflectionHelpers.getField(play, "playBackPlayer");
        Calendar shown = playback.getOSDTime();
        assertNotNull("playback plays", shown);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(yesterday.get(Calendar.DAY_OF_MONTH), shown.get(Calendar.DAY_OF_MONTH));
        assertEquals(8, shown.get(Calendar.HOUR_OF_DAY));
        // Back to live.
        app.click(R.id.iv_replay);
        app.until("live again", () -> app.view(R.id.pb_loading).getVisibility() == View.GONE);
        assertNull("playback stopped", playback.getOSDTime());
        assertNotNull(((EZPlayer) ReflectionHelpers.getField(play, "player")).getOSDTime());
    }

    @Test
    public void cameraSettings() throws Exception {
        watch("13911000008");
        app.click(R.id.actionbar_action);
        app.waitFor(CameraSettingActivity.class);
        assertEquals("311000008", app.text(R.id.ez_device_serial));
        app.until("SD status", () -> string(R.string.camera_sd_status_normal).equals(app.text(R.id.tv_sd_status)));
        // Rename.
        app.click(R.id.device_info_layout);
        app.type(R.id.et, "Reef cam");
        button(DialogInterface.BUTTON_POSITIVE);
        app.until("renamed", () -> "Reef cam".equals(app.text(R.id.device_name)));
        assertEquals("Reef cam", EZOpenSDK.getInstance().getDeviceInfo("311000008").getDeviceName());
        // Format the SD card.
        app.click(R.id.ll_sdcard);
        button(DialogInterface.BUTTON_POSITIVE);
        app.until("formatting", () -> app.view(R.id.numberbar1).getVisibility() == View.VISIBLE);
        app.until("formatted", () -> app.view(R.id.numberbar1).getVisibility() == View.GONE);
        assertEquals(string(R.string.camera_sd_status_normal), app.text(R.id.tv_sd_status));
        // Mirror.
        app.click(R.id.ll_mirror_camera);
        app.until("mirrored", () -> string(R.string.task_did_success).equals(toast()) && AppDriver.SERVER.dump("13911000008").contains("\"mirror\":3"));
        // Delete.
        app.click(R.id.ll_delete_camera);
        app.waitFor(ActivityMain.class);
        cameraRows(0);
        assertEquals(SimulatedCameras.Owner.NONE, SimulatedCameras.getOwner("311000008"));
    }

    @Test
    public void removeACameraByLongPress() throws Exception {
        String serial = signInWithCamera("13911000009");
        rows().getChildAt(0).performLongClick();
        app.idle(100);
        button(DialogInterface.BUTTON_POSITIVE);
        cameraRows(0);
        assertFalse(AppDriver.SERVER.dump("13911000009").contains(serial));
    }

    // ---- the rules ----

    /**
     * Each probe outcome shows the code's message; a label that can't be read is refused; a short
     * verify code is left out; a missing or stale token is fetched anew.
     */
    @Test
    public void probeOutcomesAndLabels() throws Exception {
        signInWithScene("13911000010");
        SimulatedCameras.setOwner("201900002", SimulatedCameras.Owner.OTHER);
        openScanner();
        // Too short to be a label.
        showLabel("ys7.com");
        app.waitFor(AddPlugActivity.class);
        assertEquals("二维码解析错误，请重新扫码", toast());
        // A serial that isn't nine digits.
        scanAgain("ys7.com\r\nCS-C6C\r\n2019X0001\r\nABCDEF");
        app.waitFor(CameraStateActivity.class);
        assertEquals(string(R.string.activity_camera_serialno_unknow), toast());
        // Already in this Ezviz account: online, can be added.
        scanAgain(SimulatedCameras.label("201900001"));
        probed();
        assertEquals(string(R.string.activity_camera_status_online_not_add), app.text(R.id.tv_add_result_message));
        assertEquals(View.VISIBLE, app.view(R.id.btn_add_to_scene).getVisibility());
        // In another account: the code offers to add it; the server refuses.
        scanAgain(SimulatedCameras.label("201900002"));
        probed();
        assertEquals("设备在线，点击添加到场景", app.text(R.id.tv_add_result_message));
        app.click(R.id.btn_add_to_scene);
        app.until("refused", () -> "This camera is bound to another account".equals(toast()));
        // Unknown to the maker's cloud: offline, set up Wi-Fi.
        scanAgain("ys7.com\r\nCS-C6C\r\n299999999\r\nABCDEF");
        probed();
        assertEquals(string(R.string.activity_camera_status_outline), app.text(R.id.tv_add_result_message));
        assertEquals(View.VISIBLE, app.view(R.id.btn_ok).getVisibility());
        // A verify code shorter than six characters is left for the user to type.
        scanAgain("ys7.com\r\nCS-C6C\r\n299999999\r\nABC");
        probed();
        assertEquals(string(R.string.activity_camera_status_outline), app.text(R.id.tv_add_result_message));
        // No token in the SDK, then one the cloud no longer takes (110001): the app fetches one
        // and probes again.
        for (String token : new String[]{null, "stale"}) {
            EZOpenSDK.getInstance().setAccessToken(token);
            scanAgain(SimulatedCameras.label("201900003"));
            probed();
            app.until("probed again", () -> string(R.string.activity_camera_status_outline).equals(app.text(R.id.tv_add_result_message)));
            assertNotEquals(token, EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
        }
    }

    /** Live view of an offline camera shows the code's tip and the "again" button, which plays it once online. */
    @Test
    public void playFailureTip() throws Exception {
        String serial = signInWithCamera("13911000011");
        SimulatedCameras.setOnline(serial, false);
        clickRow(0);
        app.waitFor(CameraPlayActivity.class);
        String tip = string(R.string.activity_camera_play_fail, string(R.string.realplay_fail_connect_device));
        app.until("the tip", () -> tip.equals(app.text(R.id.tv_error_msg)));
        assertEquals(View.VISIBLE, app.view(R.id.tv_again).getVisibility());
        // Back online, "again" plays it.
        SimulatedCameras.setOnline(serial, true);
        app.click(R.id.tv_again);
        app.until("the verify code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.type(R.id.et, "ABCDEF");
        button(DialogInterface.BUTTON_POSITIVE);
        app.until("playing", () -> app.text(R.id.tv_stream_flow).endsWith("kb/s "));
    }

    // ---- helpers ----

    static String string(int id, Object... args) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** Signs in, makes a scene (on the user's other phone) and starts the app again. */
    void signInWithScene(String phone) throws Exception {
        app.signIn(phone);
        post("scene/addScene", "name", "Tank");
        restart();
    }

    /**
     * As signInWithScene, and the other phone has bound the user's own camera (serial "3" and the
     * phone's last 8 digits, verify code ABCDEF, online, in the Ezviz account) to the scene.
     */
    String signInWithCamera(String phone) throws Exception {
        String serial = "3" + phone.substring(3);
        SimulatedCameras.addCamera(serial, "ABCDEF", "C6H(" + serial + ")", true, SimulatedCameras.Owner.SELF);
        app.signIn(phone);
        String scene = post("scene/addScene", "name", "Tank").replaceAll("(?s).*\"id\":([0-9]+).*", "$1");
        post("camera/bindCamera", "deviceSerial", serial, "validateCode", "ABCDEF", "sceneid", scene);
        restart();
        cameraRows(1);
        return serial;
    }

    /** Opens the scene's camera and plays it: the first time, the verify code is asked; a wrong one is asked again. */
    CameraPlayActivity watch(String phone) throws Exception {
        signInWithCamera(phone);
        clickRow(0);
        CameraPlayActivity play = app.waitFor(CameraPlayActivity.class);
        app.until("the verify code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.type(R.id.et, "WRONG1");
        button(DialogInterface.BUTTON_POSITIVE);
        app.until("asked again", () -> ShadowDialog.getLatestDialog().isShowing());
        app.type(R.id.et, "ABCDEF");
        button(DialogInterface.BUTTON_POSITIVE);
        app.until("playing", () -> app.view(R.id.pb_loading).getVisibility() == View.GONE
                && app.text(R.id.tv_stream_flow).endsWith("kb/s "));
        return play;
    }

    /** The app starts again, signed in. */
    void restart() {
        app.finish();
        app = new AppDriver();
        app.start();
        app.waitFor(ActivityMain.class);
        app.until("the scene's rows", () -> rows() != null && rows().getChildCount() > 0);
    }

    RecyclerView rows() {
        View v = app.current().findViewById(R.id.rv);
        return v instanceof RecyclerView ? (RecyclerView) v : null;
    }

    /** Taps a row of the main screen's list (-1: the last, "add"). */
    void clickRow(int i) {
        RecyclerView rv = rows();
        rv.getChildAt(i < 0 ? rv.getChildCount() + i : i).performClick();
        app.idle(100);
    }

    /** Waits until the main screen shows that many camera rows. */
    void cameraRows(int expected) {
        app.until(expected + " camera rows", () -> {
            int n = 0;
            for (int i = 0; rows() != null && i < rows().getChildCount(); i++) {
                n += rows().getChildAt(i).getId() == R.id.rl_camera ? 1 : 0;
            }
            return n == expected;
        });
    }

    /** Main screen: the add row, then the label scanner from the camera entry. */
    void openScanner() {
        clickRow(-1);
        app.waitFor(AddPlugActivity.class);
        app.click(R.id.ll_add_device_camera);
    }

    /** Leaves the probe screen and scans another label. */
    void scanAgain(String label) throws Exception {
        if (app.current() instanceof CameraStateActivity) {
            app.current().finish();
        }
        app.waitFor(AddPlugActivity.class);
        app.click(R.id.ll_add_device_camera);
        showLabel(label);
    }

    /** The phone's camera sees the QR code of the label: one preview frame (NV21, luminance first). */
    void showLabel(String label) throws Exception {
        QPcodeActivity scanner = app.waitFor(QPcodeActivity.class);
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix qr = new QRCodeWriter().encode(label, BarcodeFormat.QR_CODE, size.height, size.height);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        int left = (size.width - qr.getWidth()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int qx = x - left;
                boolean dark = qx >= 0 && qx < qr.getWidth() && y < qr.getHeight() && qr.get(qx, y);
                nv21[y * size.width + x] = (byte) (dark ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        app.idle(200);
    }

    /** Waits for the probe of the scanned camera; returns the serial line shown. */
    String probed() {
        app.waitFor(CameraStateActivity.class);
        app.until("probe", () -> app.text(R.id.tv_add_result_message).length() > 0);
        return app.text(R.id.tv_serial);
    }

    void touch(int id, int action) {
        long now = SystemClock.uptimeMillis();
        app.view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Presses a button of the dialog on screen. */
    void button(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.support.v7.app.AlertDialog) {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        }
        app.idle(200);
    }

    /** The text of the latest toast (the app's own toasts show it in their view). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        StringBuilder out = new StringBuilder();
        AppDriver.texts(t.getView(), "", out);
        return out.toString().trim();
    }

    /** The same account on another phone: a call to the server with the signed-in user's session. */
    String post(String path, String... params) throws Exception {
        User u = AccountManager.instance(app.app()).getCurrentUser();
        StringBuilder form = new StringBuilder("userid=" + u.getUserId() + "&token=" + URLEncoder.encode(u.getToken(), "UTF-8"));
        for (int i = 0; i < params.length; i += 2) {
            form.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.SERVER.url() + "/api/" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
