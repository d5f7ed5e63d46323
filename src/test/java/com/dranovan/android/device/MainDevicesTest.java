package com.dranovan.android.device;

import com.dranovan.android.AppDriver;
import com.dranovan.android.ui.ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.device.Lan;
import stubs.device.Plug;

@RunWith(RobolectricTestRunner.class)
public class MainDevicesTest {
    static final String I8 = "02:d5:0a:00:00:01", HUB = "02:d5:0a:00:00:03";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    /**
     * Job 1: the scene's plug and hub, added earlier, are listed at the next start from the server
     * (scene/allNodesInScene) and show what polling reads: online, power of the sockets that are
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
}
