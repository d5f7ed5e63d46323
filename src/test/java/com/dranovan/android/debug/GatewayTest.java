package com.dranovan.android.debug;

import com.dranovan.android.AppDriver;
import com.dranovan.android.model.plug.GateBean;
import com.dranovan.android.model.plug.TempBean;
import com.dranovan.android.model.plug.WaterGaugeBean;
import com.dranovan.android.task.BaseLoadingTask;
import com.dranovan.android.task.GateWayItemAddTask;
import com.dranovan.android.task.GateWayItemDeleteTask;
import com.dranovan.android.task.GateWayItemNumberQueryTask;
import com.dranovan.android.task.GateWayQueryAllTask;
import com.dranovan.android.task.WarningTempChangeTask;
import com.dranovan.android.task.WarningTempQueryTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.device.Gateway;
import stubs.device.Lan;

import static com.dranovan.android.debug.DebugScreensTest.GATEWAY;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The gateway tasks (nothing in the app runs them yet) against the device stand-in's gateway, with
 * the gateway in the signed-in user's scene: its nodes listed, paired, deleted, and its temperature
 * alarm read and set.
 */
@RunWith(RobolectricTestRunner.class)
public class GatewayTest {
    private static final String THERMOMETER = "00124b0001a2b301", GAUGE = "00124b0001a2b302", PAIRING = "00124b0001a2b303";

    private final AppDriver app = new AppDriver();
    private Gateway gateway;

    @Before
    public void setUp() {
        Lan.get().reset();
    }

    @After
    public void tearDown() {
        app.finish();
    }

    @Test
    public void gatewayListsPairsAndDeletesNodesAndSetsTheAlarm() throws Exception {
        DebugScreensTest.signInWith(app, "13912020001", GATEWAY);
        gateway = (Gateway) Lan.get().device(GATEWAY);

        assertEquals(2, (int) run(new GateWayItemNumberQueryTask(app.current()), GATEWAY));
        List<GateBean> nodes = run(new GateWayQueryAllTask(app.current()), GATEWAY);
        assertEquals(2, nodes.size());
        TempBean thermometer = (TempBean) nodes.get(0);
        assertEquals(THERMOMETER, thermometer.getMac());
        assertEquals(24.5f, thermometer.getTemp(), 0.01f);
        assertEquals(3.0f, thermometer.getElectric(), 0.01f);
        assertEquals(90, thermometer.getPower());
        assertEquals(0, ((WaterGaugeBean) nodes.get(1)).getIsLowWater());

        // pairing takes the node waiting to pair; deleting one node removes it
        assertTrue(run(new GateWayItemAddTask(app.current()), GATEWAY));
        assertEquals(3, (int) run(new GateWayItemNumberQueryTask(app.current()), GATEWAY));
        assertTrue(run(new GateWayItemDeleteTask(app.current()), GATEWAY, GAUGE));
        nodes = run(new GateWayQueryAllTask(app.current()), GATEWAY);
        assertEquals(2, nodes.size());
        assertEquals(PAIRING, nodes.get(1).getMac());
        assertEquals(26.0f, ((TempBean) nodes.get(1)).getTemp(), 0.01f);

        // the alarm: read max and min, then set them (min first, then max, in tenths of a degree)
        assertArrayEquals(new float[]{30f, 20f}, run(new WarningTempQueryTask(app.current()), GATEWAY), 0.01f);
        assertTrue(run(new WarningTempChangeTask(app.current()), GATEWAY, "18", "28.5"));
        assertArrayEquals(new float[]{28.5f, 18f}, run(new WarningTempQueryTask(app.current()), GATEWAY), 0.01f);
    }

    @Test
    public void shortRepliesOfAnEmptyGatewayAndRefusals() throws Exception {
        DebugScreensTest.signInWith(app, "13912020002", GATEWAY);
        gateway = (Gateway) Lan.get().device(GATEWAY);
        assertTrue(run(new GateWayItemDeleteTask(app.current()), GATEWAY, THERMOMETER));
        assertTrue(run(new GateWayItemDeleteTask(app.current()), GATEWAY, GAUGE));

        // no nodes: the short count and list replies
        assertEquals(0, (int) run(new GateWayItemNumberQueryTask(app.current()), GATEWAY));
        assertTrue(run(new GateWayQueryAllTask(app.current()), GATEWAY).isEmpty());
        // pairing twice: the second time nothing waits to pair (status 00)
        assertTrue(run(new GateWayItemAddTask(app.current()), GATEWAY));
        assertFalse(run(new GateWayItemAddTask(app.current()), GATEWAY));
        // an alarm whose max is below its min is refused and the old one stays
        assertFalse(run(new WarningTempChangeTask(app.current()), GATEWAY, "30", "25"));
        assertArrayEquals(new float[]{30f, 20f}, run(new WarningTempQueryTask(app.current()), GATEWAY), 0.01f);
        // a gateway the SDK can't reach: no count, no list
        assertEquals(0, (int) run(new GateWayItemNumberQueryTask(app.current()), "02:d5:0a:00:00:99"));
        assertTrue(run(new GateWayQueryAllTask(app.current()), "02:d5:0a:00:00:99").isEmpty());
        assertEquals(1, gateway.nodes.size());
    }

    /** Runs one of the app's tasks as a screen would and waits for its callback. */
    private <T> T run(BaseLoadingTask<String, T> task, String... params) {
        AtomicReference<T> result = new AtomicReference<>();
        boolean[] done = {false};
        task.addDataCallback(data -> {
            result.set(data);
            done[0] = true;
        });
        task.doExecute(params);
        app.until(task.getClass().getSimpleName(), () -> done[0]);
        return result.get();
    }
}
