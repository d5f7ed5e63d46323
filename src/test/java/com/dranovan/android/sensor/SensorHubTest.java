package com.dranovan.android.sensor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityClockDeferred;
import com.dranovan.android.ui.ActivityCustomizationClock;
import com.dranovan.android.ui.ActivityI3PlugClockSetting;
import com.dranovan.android.ui.ActivityI3PlugSensorHighWater;
import com.dranovan.android.ui.ActivityI3PlugSensorHumidity;
import com.dranovan.android.ui.ActivityI3PlugSensorNo;
import com.dranovan.android.ui.ActivityI3PlugSensorPH;
import com.dranovan.android.ui.ActivityI3PlugSensorPHAccuracy;
import com.dranovan.android.ui.ActivityI3PlugSensorPhCalibration;
import com.dranovan.android.ui.ActivityI3PlugSensorSalinity;
import com.dranovan.android.ui.ActivityI3PlugSensorSetting;
import com.dranovan.android.ui.ActivityI3PlugSensorTDS;
import com.dranovan.android.ui.ActivityI3PlugSensorTemp;
import com.dranovan.android.ui.ActivityI3PlugSensorTempAndWater;
import com.dranovan.android.ui.ActivityI3PlugSensorThresholdSetting;
import com.dranovan.android.ui.ActivityI3PlugSensorWater;
import com.dranovan.android.ui.ActivityIAP;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityPlugList;
import com.dranovan.android.ui.ActivitySensorDeviceAdd;
import com.dranovan.android.ui.ActivitySensorHeaterAdd;
import com.dranovan.android.ui.ActivityTimerPlusSetting2;
import com.dranovan.android.ui.ActivityWebViewI8PowerMessage;
import com.dranovan.android.ui.AddPlugActivity;
import com.dranovan.android.ui.DeviceConnectActivity;
import com.dranovan.android.ui.DeviceSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import stubs.device.Lan;
import stubs.device.Plug;
import stubs.device.SensorHub;

import static com.dranovan.android.AppDriver.SERVER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The i3 hub's sensor screens, reached from the main screen's hub row. */
@RunWith(RobolectricTestRunner.class)
public class SensorHubTest {
    static final String HUB = "02:d5:0a:00:00:03";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    static SensorHub hub() {
        return (SensorHub) Lan.get().device(HUB);
    }

    /** The visible texts of the current screen, one a line. */
    static String screen(AppDriver app) {
        StringBuilder sb = new StringBuilder();
        AppDriver.texts(app.current().getWindow().getDecorView(), "", sb);
        return sb.toString();
    }

    /** Signs in with the hub in the scene and taps its row once it is on the LAN with its sensors read. */
    static void tapHub(AppDriver app, String phone) {
        app.signInWithDevice(phone, HUB);
        app.until("the hub's reading", () -> app.rowText("i3plus hub").contains("LAN") && app.rowText("i3plus hub").contains("℃"));
        app.click(app.row("i3plus hub"));
    }

    /** Taps the hub's row (tapHub) and puts off the firmware offer that its first sensor screen shows. */
    static void openHub(AppDriver app, String phone) {
        tapHub(app, phone);
        app.cancelUpdateOffer();
    }

    /** Makes the hub's first sensor one of this type with these probe types and values. */
    static void firstSensor(int type, int[] probeTypes, double... values) {
        synchronized (Lan.get()) {
            SensorHub.Sensor s = new SensorHub.Sensor(1, type);
            for (int i = 0; i < probeTypes.length; i++) {
                s.probes[i].type = probeTypes[i];
                s.probes[i].value = values[i];
                s.probes[i].max = 100;
                s.probes[i].actionMax = 100;
            }
            hub().sensors.set(0, s);
        }
    }

    /** The latest toast's text (the screens' own toast view or a plain one). */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        TextView v = t == null || t.getView() == null ? null : t.getView().findViewById(R.id.text1);
        return v != null ? v.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    static boolean checked(AppDriver app, int id) {
        return ((CheckBox) app.view(id)).isChecked();
    }

    /** On the threshold screen: types the range and taps OK. */
    static void setRange(AppDriver app, String min, String max) {
        app.type(R.id.et_min, min);
        app.type(R.id.et_max, max);
        app.click(R.id.btn_ok);
        app.idle(500);
    }

    /** After a reading has come in, the hub's temperature and leak sensors are unplugged: the pH sensor (port 3) is first. */
    private void pHFirst() {
        synchronized (Lan.get()) {
            hub().sensors.get(0).probes[0].value = 26.5;
        }
        shows(ActivityI3PlugSensorTemp.class, "26.5");
        synchronized (Lan.get()) {
            hub().sensors.subList(0, 2).clear();
        }
        shows(ActivityI3PlugSensorPH.class, "7.2\n0\n");
    }

    /** The list (id) laid out as the user scrolls it, and its row with the text; or null. */
    static View listRow(AppDriver app, int listId, String text) {
        ListView list = (ListView) app.view(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return AppDriver.row(list, text);
    }

    private void shows(Class<? extends Activity> screen, String... texts) {
        app.until(screen.getSimpleName() + " showing " + String.join(", ", texts), () -> {
            if (!screen.isInstance(app.current())) {
                return false;
            }
            String s = screen(app);
            for (String t : texts) {
                if (!s.contains(t)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * The hub row opens the screen of its first sensor's type with the hub's readings; a
     * new reading (below zero) shows; each other sensor type plugged in first moves to its screen
     * and shows its values; with no sensor left the no-sensor screen opens, and is left: a sensor
     * plugged in later shows on the main screen.
     */
    @Test
    public void eachSensorTypeShowsItsLiveReadings() {
        openHub(app, "13980000001");
        shows(ActivityI3PlugSensorTemp.class, "25.5", "24.0℃", "27.0℃", "Outlet on");
        synchronized (Lan.get()) {
            SensorHub.Probe p = hub().sensors.get(0).probes[0];
            p.actionMin = 24.5;
            p.actionMax = 27.5;
            p.value = 27.3;
        }
        shows(ActivityI3PlugSensorTemp.class, "27.3", "24.5℃", "27.5℃");
        assertEquals("inside the heater range", app.app().getResources().getColor(R.color.connect_blue),
                ((TextView) app.view(R.id.tv_heater_temp_number)).getCurrentTextColor());
        synchronized (Lan.get()) {
            hub().sensors.get(0).probes[0].value = -1.5;
        }
        shows(ActivityI3PlugSensorTemp.class, "-1.5");
        firstSensor(0x03, new int[]{3}, 1);
        shows(ActivityI3PlugSensorWater.class, "Low water");
        firstSensor(0x04, new int[]{4}, 6.85);
        shows(ActivityI3PlugSensorPH.class, "6.8\n5\n");
        firstSensor(0xa2, new int[]{1, 4}, 24, 7.25);
        shows(ActivityI3PlugSensorPH.class, "7.2\n5\n", "24.0℃");
        firstSensor(0x05, new int[]{5}, 350);
        shows(ActivityI3PlugSensorTDS.class, "350");
        firstSensor(0xa3, new int[]{1, 5}, 23.5, 420);
        shows(ActivityI3PlugSensorTDS.class, "420", "23.5℃");
        firstSensor(0xa5, new int[]{1, 2}, 22, 65.5);
        shows(ActivityI3PlugSensorHumidity.class, "65.5", "22.0℃");
        firstSensor(0xa7, new int[]{1, 8}, 25, 3.35);
        shows(ActivityI3PlugSensorSalinity.class, "3.35", "25.0℃");
        firstSensor(0xa8, new int[]{1, 3}, 26.5, 1);
        shows(ActivityI3PlugSensorTempAndWater.class, "26.5", "Abnormal");
        firstSensor(0xa9, new int[]{1, 3}, 27, 0);
        shows(ActivityI3PlugSensorHighWater.class, "Normal", "27.0℃");
        synchronized (Lan.get()) {
            hub().sensors.clear();
        }
        shows(ActivityI3PlugSensorNo.class, "Outlet on");
        app.current().onBackPressed();
        app.waitFor(ActivityMain.class);
        synchronized (Lan.get()) {
            hub().sensors.add(new SensorHub.Sensor(1, 0x03));
        }
        firstSensor(0x03, new int[]{3}, 1);
        app.until("the leak sensor's reading on the main screen", () -> app.current() instanceof ActivityMain
                && app.rowText("i3plus hub").contains("Low water"));
        app.idle(1000);
        assertEquals(ActivityMain.class, app.current().getClass());
    }

    /** The sensor screen's outlet switch turns the hub's outlet off and on again. */
    @Test
    public void hubOutletTurnsOffAndOn() {
        openHub(app, "13980000002");
        shows(ActivityI3PlugSensorTemp.class, "Outlet on");
        app.click(R.id.iv_i3_plug_state);
        shows(ActivityI3PlugSensorTemp.class, "Outlet off");
        synchronized (Lan.get()) {
            assertFalse(hub().sockets[0]);
            hub().sensors.get(0).probes[0].value = 26.5;
        }
        shows(ActivityI3PlugSensorTemp.class, "26.5", "Outlet off");
        app.click(R.id.iv_i3_plug_state);
        shows(ActivityI3PlugSensorTemp.class, "Outlet on");
        synchronized (Lan.get()) {
            assertTrue(hub().sockets[0]);
        }
    }

    /**
     * The temperature sensor's linkage and alert switches, its alert and heater ranges,
     * and a leak sensor's open duration are stored by the hub and shown again.
     */
    @Test
    public void sensorSettingsAreStoredByTheHubAndShownAgain() {
        openHub(app, "13980000003");
        shows(ActivityI3PlugSensorTemp.class, "25.5");
        app.click(R.id.tv_more_setting);
        app.waitFor(ActivityI3PlugSensorSetting.class);
        assertTrue(checked(app, R.id.cb_linkage) && checked(app, R.id.cb_warnning1));
        app.click(R.id.cb_linkage);
        app.until("linkage off", () -> "Turned off".equals(toast()) && !checked(app, R.id.cb_linkage));
        app.click(R.id.ll_warnning1);
        app.until("alert off", () -> !checked(app, R.id.cb_warnning1));
        app.click(R.id.ll_alert1);
        app.waitFor(ActivityI3PlugSensorThresholdSetting.class);
        assertEquals("22.0 28.0", app.text(R.id.et_min) + " " + app.text(R.id.et_max));
        setRange(app, "20", "30");
        app.waitFor(ActivityI3PlugSensorSetting.class);
        assertEquals("20~30℃", app.text(R.id.tv_alert_number1));
        app.click(R.id.ll_linkage1);
        app.waitFor(ActivityI3PlugSensorThresholdSetting.class);
        assertEquals("24.0 27.0", app.text(R.id.et_min) + " " + app.text(R.id.et_max));
        setRange(app, "23", "26");
        app.waitFor(ActivityI3PlugSensorSetting.class);
        assertEquals("23℃ 26℃", app.text(R.id.tv_linkage_min_number) + " " + app.text(R.id.tv_linkage_max_number));
        synchronized (Lan.get()) {
            SensorHub.Probe p = hub().sensors.get(0).probes[0];
            assertEquals("false false 20.0 30.0 23.0 26.0", p.link + " " + p.alert + " " + p.min + " " + p.max + " " + p.actionMin + " " + p.actionMax);
        }
        app.current().onBackPressed();
        synchronized (Lan.get()) {
            hub().sensors.get(0).probes[0].value = 26.5;
        }
        shows(ActivityI3PlugSensorTemp.class, "26.5", "23.0℃", "26.0℃");
        app.click(R.id.tv_more_setting);
        app.waitFor(ActivityI3PlugSensorSetting.class);
        assertEquals("20.0~30.0℃", app.text(R.id.tv_alert_number1));
        assertFalse(checked(app, R.id.cb_linkage) || checked(app, R.id.cb_warnning1));
        app.current().onBackPressed();

        // A leak sensor plugged in first: its open duration, read from the hub, is changed.
        leakSeconds("900");
        app.until("900 s", () -> app.text(R.id.tv_linkage_min_number).equals("900 s"));
        synchronized (Lan.get()) {
            assertEquals(900, hub().waterSeconds[1]);
        }
    }

    /** A leak sensor plugged in first: its settings, from the hub's 600 s, given an open duration. */
    private void leakSeconds(String seconds) {
        firstSensor(0x03, new int[]{3}, 0);
        shows(ActivityI3PlugSensorWater.class, "Normal");
        app.click(R.id.ll_more_setting);
        app.waitFor(ActivityI3PlugSensorSetting.class);
        app.until("the hub's 600 s", () -> app.text(R.id.tv_linkage_min_number).equals("600 s"));
        app.click(R.id.ll_linkage1);
        app.type(R.id.et, seconds);
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Rules of the threshold screen: the ranges it refuses, with its messages, for temperature
     * (alert and heater ranges) and pH, whose range is then accepted for the hub's sensor 3; a leak
     * duration over ten hours.
     */
    @Test
    public void thresholdsOutOfRangeShowTheScreensMessage() {
        openHub(app, "13980000004");
        shows(ActivityI3PlugSensorTemp.class, "25.5");
        app.click(R.id.tv_more_setting);
        app.waitFor(ActivityI3PlugSensorSetting.class);
        app.click(R.id.ll_alert1);
        app.waitFor(ActivityI3PlugSensorThresholdSetting.class);
        String[][] alert = {
                {"25", "25.5", "“High temperature alert” must be at least 1 ℃ above “Low temperature alert”"},
                {"20", "101", "The alert temperature cannot be above 100 ℃"},
                {"25", "30", "The alert range must include the heater range"},
                {"2O", "30", "Please enter a valid value"}};
        for (String[] c : alert) {
            setRange(app, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        app.current().onBackPressed();
        app.waitFor(ActivityI3PlugSensorSetting.class);
        app.click(R.id.ll_linkage1);
        app.waitFor(ActivityI3PlugSensorThresholdSetting.class);
        String[][] linkage = {{"24", "33", "The heater temperature cannot be above 32 ℃"},
                {"21", "27", "The heater range must lie inside the alert range"}};
        for (String[] c : linkage) {
            setRange(app, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        synchronized (Lan.get()) {
            SensorHub.Probe p = hub().sensors.get(0).probes[0];
            assertEquals("22.0 28.0 24.0 27.0", p.min + " " + p.max + " " + p.actionMin + " " + p.actionMax);
        }
        app.current().onBackPressed();
        app.current().onBackPressed();

        // The pH sensor in port 3 is the hub's only one: its alert range.
        pHFirst();
        app.click(R.id.iv_curr_ph);
        app.waitFor(ActivityI3PlugSensorSetting.class);
        app.click(R.id.ll_alert1);
        app.waitFor(ActivityI3PlugSensorThresholdSetting.class);
        String[][] ph = {{"7.0", "7.3", "“High pH alert” must be at least 0.5 above “Low pH alert”"},
                {"3.5", "8", "pH values must be between 4.0 and 9.5"}};
        for (String[] c : ph) {
            setRange(app, c[0], c[1]);
            assertEquals(c[2], toast());
        }
        setRange(app, "6.6", "7.9");
        app.waitFor(ActivityI3PlugSensorSetting.class);
        assertEquals("6.6~7.9", app.text(R.id.tv_alert_number1));
        synchronized (Lan.get()) {
            SensorHub.Probe p = hub().sensors.get(0).probes[1];
            assertEquals("6.6 7.9", p.min + " " + p.max);
            p.value = 7.05;
        }
        app.current().onBackPressed();
        shows(ActivityI3PlugSensorPH.class, "7.0\n5\n");

        // A leak sensor: open durations over ten hours, the second too long for a number.
        leakSeconds("36001");
        assertEquals("Please enter a valid value", toast());
        app.click(R.id.ll_linkage1);
        app.type(R.id.et, "99999999999");
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("Please enter a valid value", toast());
        synchronized (Lan.get()) {
            assertEquals(600, hub().waterSeconds[1]);
        }
    }

    /**
     * The pH sensor's days in use show; its calibration in a 6.86 buffer (probe cleaned,
     * buffer chosen) runs to the hub's final reply, and the hub's reading is then the buffer's.
     */
    @Test
    public void phCalibrationRunsToTheHubsFinalReply() {
        openHub(app, "13980000005");
        pHFirst();
        app.until("the days in use", () -> app.text(R.id.tv_working_long).matches("[1-9]\\d{2,} days"));
        app.click(R.id.iv_check_accuracy);
        app.waitFor(ActivityI3PlugSensorPHAccuracy.class);
        app.click(R.id.ll_light);
        app.click(R.id.btn_next);
        app.click(R.id.ll_input_ph_def);
        ListView buffers = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        buffers.performItemClick(buffers.getChildAt(1), 1, buffers.getItemIdAtPosition(1));
        app.idle(100);
        assertEquals("6.86", app.text(R.id.tv_ph_accuracy));
        app.click(R.id.btn_next);
        app.waitFor(ActivityI3PlugSensorPhCalibration.class);
        app.idle(75000);
        app.waitFor(ActivityI3PlugSensorPH.class);
        assertEquals("Calibration complete", toast());
        synchronized (Lan.get()) {
            assertEquals(6.86, hub().sensors.get(0).probes[1].value, 0.001);
        }
        shows(ActivityI3PlugSensorPH.class, "6.8\n6\n");
    }

    /**
     * The hub outlet's clocks: the delay-on read from the hub shows; a clock added (on and
     * off, once) is stored by the hub and listed; it is enabled and deleted; a clock whose off
     * side is gone stays listed until the list is read again; the delay-on is changed, and
     * cleared by a long press.
     */
    @Test
    public void hubClocksAreAddedEnabledDeletedAndDelayOnSet() {
        openHub(app, "13980000008");
        shows(ActivityI3PlugSensorTemp.class, "25.5");
        synchronized (Lan.get()) {
            hub().deferred[0] = 90;
        }
        app.click(R.id.ll_clocks_setting);
        app.waitFor(ActivityI3PlugClockSetting.class);
        app.until("the delay-on", () -> listRow(app, R.id.lv_al_clocks, "90 s") != null);

        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusSetting2.class);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityI3PlugClockSetting.class);
        app.until("the new clock", () -> ((ListView) app.view(R.id.lv_al_clocks)).getAdapter().getCount() == 3);
        synchronized (Lan.get()) {
            assertEquals(2, hub().clocks.size());
            Plug.Clock on = hub().clocks.get(0), off = hub().clocks.get(1);
            assertEquals("on and off of outlet 1, partners, enabled", "1 1 2 2 1 1",
                    on.hubs + " " + on.action + " " + off.action + " " + on.flag + " " + off.flag + " " + on.enabled);
        }
        String at = ((TextView) listRow(app, R.id.lv_al_clocks, " - ").findViewById(R.id.tv_clock_action_time_1)).getText().toString();
        assertTrue(screen(app), screen(app).contains("On/Off\n" + at + "\n - " + at + "\n"));

        CheckBox enabled = listRow(app, R.id.lv_al_clocks, at).findViewById(R.id.checkbox);
        app.click(enabled);
        app.until("the clock switched off", () -> !enabled.isChecked());
        synchronized (Lan.get()) {
            assertEquals("0 0", hub().clocks.get(0).enabled + " " + hub().clocks.get(1).enabled);
        }
        app.click(enabled);
        app.until("the clock enabled", () -> enabled.isChecked());
        synchronized (Lan.get()) {
            assertEquals("1 1", hub().clocks.get(0).enabled + " " + hub().clocks.get(1).enabled);
        }

        longPressAndConfirm(at);
        synchronized (Lan.get()) {
            assertTrue(hub().clocks.isEmpty());
        }

        // a clock whose off side is already gone from the hub: the failed second delete keeps the
        // row, and the list read again on the way back from the customization screen is empty
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusSetting2.class);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityI3PlugClockSetting.class);
        app.until("the second clock", () -> ((ListView) app.view(R.id.lv_al_clocks)).getAdapter().getCount() == 3);
        synchronized (Lan.get()) {
            hub().clocks.remove(1);
        }
        ListView clocks = (ListView) app.view(R.id.lv_al_clocks);
        View clockRow = listRow(app, R.id.lv_al_clocks, " - ");
        int clockAt = clocks.getPositionForView(clockRow);
        clocks.getOnItemLongClickListener().onItemLongClick(clocks, clockRow, clockAt, clocks.getItemIdAtPosition(clockAt));
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue("the row stays", listRow(app, R.id.lv_al_clocks, " - ") != null);
        app.clickItem(R.id.lv_al_clocks, "Custom cycle timer", false);
        app.waitFor(ActivityCustomizationClock.class);
        app.current().onBackPressed();
        app.waitFor(ActivityI3PlugClockSetting.class);
        app.until("the deleted clock gone", () -> listRow(app, R.id.lv_al_clocks, " - ") == null);

        ListView list = (ListView) app.view(R.id.lv_al_clocks);
        View row = listRow(app, R.id.lv_al_clocks, "90 s");
        list.performItemClick(row, list.getPositionForView(row), 0);
        app.waitFor(ActivityClockDeferred.class);
        assertEquals("90", app.text(R.id.et_deferred_time));
        app.type(R.id.et_deferred_time, "120");
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityI3PlugClockSetting.class);
        app.until("the new delay-on", () -> listRow(app, R.id.lv_al_clocks, "120") != null);
        synchronized (Lan.get()) {
            assertEquals(120, hub().deferred[0]);
        }
        longPressAndConfirm("120");
        synchronized (Lan.get()) {
            assertEquals(0, hub().deferred[0]);
        }
    }

    /** Long-presses the clock list's row showing the text, confirms, and waits for the row to go. */
    private void longPressAndConfirm(String text) {
        ListView list = (ListView) app.view(R.id.lv_al_clocks);
        View row = listRow(app, R.id.lv_al_clocks, text);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        app.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        app.until(text + " gone", () -> listRow(app, R.id.lv_al_clocks, text) == null);
    }

    /**
     * The hub's firmware (3.01) is checked against the server's latest (4.01): the notice
     * offers the upgrade screen; the data history page is the hub's sensor log from the server.
     */
    @Test
    public void firmwareNoticeAndSensorLogPage() throws Exception {
        tapHub(app, "13980000006");
        SERVER.deviceLog(HUB, "sensor:1", "Temperature 31.5 ℃ above the alert range");
        shows(ActivityI3PlugSensorTemp.class, "25.5");
        Dialog notice = app.updateOffer();
        assertEquals("Firmware 4.01 for socketi3plus: steadier Wi-Fi and timers.", ((TextView) notice.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) notice).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ActivityIAP iap = app.waitFor(ActivityIAP.class);
        assertEquals("socketi3plus@4.01 3.01", iap.getIntent().getStringExtra("version") + " " + iap.getIntent().getStringExtra("oldVersion"));
        iap.finish();
        app.waitFor(ActivityI3PlugSensorTemp.class);

        app.click(R.id.tv_data_history);
        ActivityWebViewI8PowerMessage web = app.waitFor(ActivityWebViewI8PowerMessage.class);
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(SERVER.url() + "/api/User/GetI3SensorLog", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Cookie", CookieManager.getInstance().getCookie(url));
        try (InputStream in = c.getInputStream()) {
            assertTrue(new Scanner(in, "UTF-8").useDelimiter("\\A").next().contains("Temperature 31.5 ℃ above the alert range"));
        }
    }

    /**
     * A sensor hub with a heater, new to the Wi-Fi: the heater entry of the add screen,
     * the hub set-up page, the sensor's instructions and the heater's three steps lead to the
     * Wi-Fi page; the hub joins, is chosen from the found devices and shows on the main screen
     * with its readings (a leak sensor's too).
     */
    @Test
    public void heaterHubIsPutOnWifiAndShowsOnTheMainScreen() {
        app.signInWithScene("13980000009");
        synchronized (Lan.get()) {
            Lan.get().waiting.add(hub());
            Lan.get().devices.remove(hub());
        }
        shadowOf((LocationManager) app.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        app.click(app.row("Add device"));
        app.waitFor(AddPlugActivity.class);
        app.until("the sensor entries", () -> listRow(app, R.id.lv_plug_list, "i8 plug") != null);
        app.click(R.id.ll_add_device_i3_heater);
        app.waitFor(DeviceSettingActivity.class);
        app.click(R.id.ll_light);
        app.click(R.id.tv_next);
        app.waitFor(ActivitySensorDeviceAdd.class);
        app.click(R.id.ok);
        app.waitFor(ActivitySensorHeaterAdd.class);
        app.click(R.id.ll_light1);
        app.click(R.id.ll_light2);
        app.click(R.id.ll_light3);
        app.click(R.id.tv_next);
        app.waitFor(DeviceConnectActivity.class);
        assertEquals(Lan.get().ssid, app.text(R.id.wifi_name_tv));
        app.type(R.id.wifi_pwd_et, Lan.get().password);
        app.click(R.id.device_connect_btn);
        app.waitFor(ActivityPlugList.class);
        app.until("the hub found", () -> listRow(app, R.id.lv, HUB) != null);
        ListView found = (ListView) app.view(R.id.lv);
        View row = listRow(app, R.id.lv, HUB);
        found.performItemClick(row, found.getPositionForView(row), 0);
        app.waitFor(ActivityMain.class);
        app.until("the hub's reading on the main screen", () -> app.rowText("i3plus hub").matches("(?s).*LAN.*25\\.5℃.*"));
        firstSensor(0x03, new int[]{3}, 1);
        app.until("its leak sensor's reading", () -> app.rowText("i3plus hub").contains("Low water"));
    }
}
