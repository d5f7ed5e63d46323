package com.dranovan.android.device;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityMain;
import com.dranovan.android.ui.ActivityPlugList;
import com.dranovan.android.ui.AddPlugActivity;
import com.dranovan.android.ui.DeviceConnectActivity;
import com.dranovan.android.ui.DeviceSettingActivity;
import com.dranovan.android.ui.FailedActivity;
import com.dranovan.android.ui.FailedHintActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Lan;
import stubs.device.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The device jobs of the main screen, from the app's start against the server and LAN stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {
    static final String I8 = "02:d5:0a:00:00:01", I8PLUS = "02:d5:0a:00:00:02", HUB = "02:d5:0a:00:00:03",
            NEW_I8 = "02:d5:0a:00:00:05";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    /**
     * The scene's plug and hub, added earlier, are listed at the next start from the server
     * (scene/allNodesInScene) with what polling reads: online, the power of the sockets that are
     * on, the hub's temperature; a socket switched on at the plug and the plug going offline show.
     */
    @Test
    public void mainScreenListsTheScenesDevicesWithLiveState() {
        app.signInWithDevice("13940000001", I8);
        app.addDevice(HUB);
        app.finish();
        app.start().waitFor(ActivityMain.class);
        app.until("the plug on the LAN, sockets 1 and 3 on", () -> app.rowText("i8 plug").matches("(?s)LAN.*95\\.5\\(w\\).*12\\.34\\(kwh\\).*"));
        app.until("the hub's temperature", () -> app.rowText("i3plus hub").matches("(?s)LAN.*25\\.5℃.*"));
        synchronized (Lan.get()) {
            ((Plug) Lan.get().device(I8)).sockets[5] = true;
        }
        app.until("socket 6's 150 W", () -> app.rowText("i8 plug").contains("245.5(w)"));
        synchronized (Lan.get()) {
            Lan.get().device(I8).state = "OFFLINE";
        }
        app.until("the plug offline", () -> app.rowText("i8 plug").contains("Offline"));
    }

    /** The add screen lists what the LAN probe finds; the chosen one joins the scene. */
    @Test
    public void deviceOnTheLanIsAddedToTheScene() {
        app.signInWithScene("13940000002");
        app.click(app.row("Add device"));
        ListView found = app.waitFor(AddPlugActivity.class).findViewById(R.id.lv_plug_list);
        app.until("the LAN's devices", () -> AppDriver.item(found, "02:d5:0a:00:00:04") >= 0);
        assertTrue(AppDriver.item(found, I8) >= 0 && AppDriver.item(found, HUB) >= 0);
        assertEquals("a device not on the Wi-Fi is not found", -1, AppDriver.item(found, NEW_I8));
        app.clickItem(found, I8PLUS);
        app.waitFor(ActivityMain.class);
        app.until("the i8plus on the LAN", () -> app.rowText("i8plus plug").contains("LAN"));
        assertTrue(AppDriver.SERVER.dump("13940000002").contains("02d50a000002"));
        app.click(app.row("Add device"));
        ListView again = app.waitFor(AddPlugActivity.class).findViewById(R.id.lv_plug_list);
        app.until("the LAN's devices", () -> AppDriver.item(again, I8) >= 0);
        assertEquals("a device in a scene is not offered again", -1, AppDriver.item(again, I8PLUS));
    }

    /** A new plug, blinking, is put on the phone's Wi-Fi (easyconfig) and into the scene. */
    @Test
    public void newPlugGoesOnTheWifiAndIntoTheScene() {
        addTheNewPlug(configure("13940000003", "fish2024", ActivityPlugList.class));
        assertTrue(AppDriver.SERVER.dump("13940000003").contains("02d50a000005"));
    }

    /**
     * A failing set-up: a wrong Wi-Fi password leaves the plug off the Wi-Fi; the failure screen asks how
     * its light shows. The hint for a fast light shows the password typed; back there, the hint for a
     * slow light leads to the set-up again, and with the right password the plug joins the scene.
     */
    @Test
    public void wrongWifiPasswordReachesTheFailureScreen() {
        configure("13940000004", "fish2023", FailedActivity.class);
        assertNull(Lan.get().device(NEW_I8));
        assertTrue(app.screenText().contains("Setup failed"));
        app.click(R.id.tv_status_fast);
        app.waitFor(FailedHintActivity.class);
        assertTrue(app.screenText().contains("Light flashes fast"));
        assertTrue(app.text(R.id.tv_content).startsWith("The plug could not join the Wi-Fi."));
        tapLink("PW");
        assertEquals("Wi-Fi password entered: fish2023", AppDriver.toastText());
        app.current().onBackPressed();
        app.waitFor(FailedActivity.class);
        app.click(R.id.tv_status_slow);
        app.waitFor(FailedHintActivity.class);
        assertTrue(app.screenText().contains("Light flashes slowly"));
        tapLink("retry");
        app.waitFor(DeviceSettingActivity.class);
        addTheNewPlug(setUp("fish2024", ActivityPlugList.class));
    }

    /** In the list of plugs that joined the Wi-Fi, the new one is chosen: it shows on the scene's page. */
    private void addTheNewPlug(ActivityPlugList plugList) {
        ListView found = plugList.findViewById(R.id.lv);
        app.until("the new plug found", () -> AppDriver.item(found, NEW_I8) >= 0);
        app.clickItem(found, NEW_I8);
        app.waitFor(ActivityMain.class);
        app.until("the new plug on the LAN", () -> app.rowText("i8 plug").contains("LAN"));
    }

    /** Taps the link over the word in the failure hint's text. */
    private void tapLink(String word) {
        TextView content = (TextView) app.view(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        int at = text.toString().indexOf(word);
        text.getSpans(at, at + word.length(), ClickableSpan.class)[0].onClick(content);
        app.idle(100);
    }

    /** AddPlugActivity's new-plug entry through the light check and the Wi-Fi password to the screen after. */
    private <T extends android.app.Activity> T configure(String phone, String password, Class<T> next) {
        app.signInWithScene(phone);
        app.click(app.row("Add device"));
        app.waitFor(AddPlugActivity.class);
        app.click(R.id.ll_add_device_plug);
        app.waitFor(DeviceSettingActivity.class);
        return setUp(password, next);
    }

    /** From the light check, the Wi-Fi password to the screen after. */
    private <T extends android.app.Activity> T setUp(String password, Class<T> next) {
        app.click(R.id.ll_light);
        app.click(R.id.tv_next);
        app.waitFor(DeviceConnectActivity.class);
        assertEquals("AquaHome", app.text(R.id.wifi_name_tv));
        app.type(R.id.wifi_pwd_et, password);
        app.click(R.id.device_connect_btn);
        T screen = app.waitFor(next);
        assertTrue(app.visited.contains("DeviceConnectResultActivity"));
        return screen;
    }

    /** A long press on a device, confirmed, takes it out of the scene (scene/deleteDevice). */
    @Test
    public void deviceIsRemovedFromTheScene() {
        app.signInWithDevice("13940000005", I8);
        app.addDevice(HUB);
        assertTrue(app.row("i8 plug").performLongClick());
        app.idle(100);
        app.clickDialog(DialogInterface.BUTTON_POSITIVE);
        app.until("the plug gone from the list", () -> app.row("i8 plug") == null);
        assertTrue(app.row("i3plus hub") != null);
        assertFalse(AppDriver.SERVER.dump("13940000005").contains("02d50a000001"));
    }
}
