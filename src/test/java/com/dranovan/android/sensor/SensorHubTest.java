package com.dranovan.android.sensor;

import android.app.Activity;

import com.dranovan.android.AppDriver;
import com.dranovan.android.ui.ActivityI3PlugSensorHighWater;
import com.dranovan.android.ui.ActivityI3PlugSensorHumidity;
import com.dranovan.android.ui.ActivityI3PlugSensorNo;
import com.dranovan.android.ui.ActivityI3PlugSensorPH;
import com.dranovan.android.ui.ActivityI3PlugSensorSalinity;
import com.dranovan.android.ui.ActivityI3PlugSensorTDS;
import com.dranovan.android.ui.ActivityI3PlugSensorTemp;
import com.dranovan.android.ui.ActivityI3PlugSensorTempAndWater;
import com.dranovan.android.ui.ActivityI3PlugSensorWater;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Lan;
import stubs.device.SensorHub;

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
    static void openHub(AppDriver app, String phone) {
        app.signInWithDevice(phone, HUB);
        app.until("the hub's reading", () -> app.rowText("i3plus hub").contains("LAN") && app.rowText("i3plus hub").contains("℃"));
        app.click(app.row("i3plus hub"));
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
     * Job 1: the hub row opens the screen of its first sensor's type with the hub's readings; a
     * new reading (below zero) shows; each other sensor type plugged in first moves to its screen
     * and shows its values; with no sensor left the no-sensor screen opens.
     */
    @Test
    public void eachSensorTypeShowsItsLiveReadings() {
        openHub(app, "13980000001");
        shows(ActivityI3PlugSensorTemp.class, "25.5", "24℃", "27℃", "Outlet on");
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
    }
}
