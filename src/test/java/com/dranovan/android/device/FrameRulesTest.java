package com.dranovan.android.device;

import com.dranovan.android.AppDriver;
import com.dranovan.android.FishApplication;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.BLNetworkHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.device.Lan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pass-through frame rules the device jobs rest on, in the app's own BLNetworkHelper and
 * PlugCommand, against the LAN stand-in (which refuses a frame whose length or checksum is wrong).
 */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {
    private static final String I8 = DeviceJobsTest.I8;
    /** The poller's status query. */
    private static final String STATUS = "A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00";
    private final AppDriver app = new AppDriver();
    private BLNetworkHelper helper;

    @Before
    public void setUp() {
        app.start();
        FishApplication.getInstance().initDevice();
        helper = BLNetworkHelper.getInstance();
        for (PlugBean found : helper.probeList().getList()) {
            helper.addDevice(found);
        }
    }

    @After
    public void tearDown() {
        app.finish();
    }

    /** Placeholders for length and checksum are filled in (the sum wraps at 16 bits) and the plug takes the frame. */
    @Test
    public void outgoingFramesGetTheirLengthAndChecksumFixed() {
        String fixed = helper.compareCommand("A5A55A5AAAAA010B0000000026ff");
        assertEquals("A5A55A5AAAAA010B0200000026ff", fixed);
        assertEquals("a5a55a5ae0c1010b0200000026ff", PlugCommand.updateVerifyCode(fixed).toLowerCase());

        PassThroughBean internet = helper.passThrough("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 26 ff", I8);
        assertEquals(0, internet.getCode());
        assertTrue(internet.getData().endsWith("2600"));

        // a 200-byte firmware frame: 0xC0AD plus its bytes passes 0xFFFF
        char[] data = new char[400];
        Arrays.fill(data, 'F');
        PassThroughBean big = helper.passThrough("A5A55A5A0000020B00000000 0203 0100 0000" + new String(data), I8);
        assertEquals(0, big.getCode());
    }

    /**
     * A reply is taken only for its own request: the status reply by its length, the others (the
     * delay-on query here) by function, direction (query answered 03, set answered 04) and length.
     */
    @Test
    public void aReplyThatDoesNotMatchIsRejected() {
        PassThroughBean status = helper.passThrough(STATUS, I8);
        PlugBean.PlugDataInfo info = PlugCommand.parsePlugDataInfo(status.getData());
        assertEquals(Arrays.asList(true, false, true, false, false, false), info.getPlugHubStatus());
        assertEquals(95.5, info.getCurrPowerRate(), 0.001);
        assertEquals(12.34, info.getMonthPower(), 0.001);
        String internet = helper.passThrough("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 26 ff", I8).getData();
        assertNull("another length", PlugCommand.parsePlugDataInfo(internet));

        String deferred = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 07 01";
        String reply = helper.passThrough(deferred, DeviceJobsTest.I8PLUS).getData();
        assertTrue(PlugCommand.isCommandAccordant(deferred, reply));
        assertFalse("another function", PlugCommand.isCommandAccordant(deferred, internet));
        assertFalse("a set answered as a query", PlugCommand.isCommandAccordant(deferred.replace("01 0B", "02 0B"), reply));
        assertFalse("cut short", PlugCommand.isCommandAccordant(deferred, reply.substring(0, 26)));

        synchronized (Lan.get()) {
            Lan.get().device(I8).state = "OFFLINE";
        }
        assertTrue("no reply from a plug that is offline", helper.passThrough(STATUS, I8).getCode() != 0);
    }
}
