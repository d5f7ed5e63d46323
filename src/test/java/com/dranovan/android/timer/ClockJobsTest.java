package com.dranovan.android.timer;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityTimerPlusHubsSelecet;
import com.dranovan.android.ui.ActivityTimerPlusList;
import com.dranovan.android.ui.ActivityTimerPlusSetting2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.device.Lan;
import stubs.device.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The i8plus plug's smart clocks (ActivityTimerPlusList and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    static final String I8PLUS = "02:d5:0a:00:00:02";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    static Plug plug() {
        return (Plug) Lan.get().device(I8PLUS);
    }

    /** The plug's clock with this id, or null. */
    static Plug.Clock clock(int id) {
        for (Plug.Clock c : plug().clocks) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    static Plug.Clock clock(int id, int hubs, int action, int loop, int cycle, String time, int flag) {
        Plug.Clock c = new Plug.Clock();
        c.id = id;
        c.hubs = hubs;
        c.action = action;
        c.loop = loop;
        c.cycle[0] = (byte) cycle;
        c.time = time;
        c.flag = flag;
        c.enabled = 1;
        return c;
    }

    /** Sets the time (h:m:s) in the popup wheels the time row opens, and confirms. */
    private void pickTime(int row, int h, int m, int s) {
        app.click(row);
        View picker = app.popupView(R.id.my_time_pick);
        app.turnWheel(picker, 0, h);
        app.turnWheel(picker, 1, m);
        app.turnWheel(picker, 2, s);
        app.click(app.popupView(R.id.tv_ok));
    }

    /**
     * Job 4: socket 1's clocks are listed from the plug (a linked once pair; socket 2's clock is
     * not listed); a weekly clock for sockets 1 and 3 (Tue, Fri, on 07:15, off 21:45) is added,
     * switched off and on, and deleted: the plug's clocks follow.
     */
    @Test
    public void clocksAreListedAddedSwitchedAndDeleted() {
        app.signInWithDevice("13960000004", I8PLUS);
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Calendar.getInstance().getTime());
        synchronized (Lan.get()) {
            plug().clocks.add(clock(1, 0x01, 1, 2, 0, day + "083000", 2));
            plug().clocks.add(clock(2, 0x01, 2, 2, 0, day + "200000", 1));
            plug().clocks.add(clock(3, 0x02, 1, 7, 0x7F, day + "063000", 0));
        }
        TimerJobsTest.openSocket(app, "i8plus plug", 1);
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the pair listed", () -> app.screenText().contains("08:30:00\n - 20:00:00"));
        assertFalse(app.screenText().contains("06:30:00"));

        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusSetting2.class);
        app.click(R.id.rl_ojb);
        app.waitFor(ActivityTimerPlusHubsSelecet.class);
        app.click(R.id.rl_hub3);
        app.click(R.id.check_hub_ok);
        app.waitFor(ActivityTimerPlusSetting2.class);
        assertEquals("Selected: S1、S3、", app.text(R.id.tv_checked_hubs));
        app.click(R.id.rl_cycle);
        app.dialogItem(1);
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_week), "Tuesday"));
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_week), "Friday"));
        pickTime(R.id.rl_open, 7, 15, 0);
        pickTime(R.id.rl_close, 21, 45, 0);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the weekly clock listed", () -> app.screenText().contains("07:15:00\n - 21:45:00\nTuesday、Friday"));
        synchronized (Lan.get()) {
            assertEquals(5, plug().clocks.size());
            Plug.Clock on = clock(4), off = clock(5);
            assertEquals("sockets 1+3, on, weekly Tue+Fri, 07:15, linked to 5, enabled", "5 1 7 18 071500 5 1",
                    on.hubs + " " + on.action + " " + on.loop + " " + on.cycle[0] + " " + on.time.substring(8) + " " + on.flag + " " + on.enabled);
            assertEquals("5 2 7 18 214500 4 1",
                    off.hubs + " " + off.action + " " + off.loop + " " + off.cycle[0] + " " + off.time.substring(8) + " " + off.flag + " " + off.enabled);
        }

        ListView list = (ListView) app.view(R.id.lv_al_clocks);
        for (int enabled : new int[]{0, 1}) {
            app.click(AppDriver.row(list, "07:15:00").findViewById(R.id.checkbox));
            app.until("the clock switched to " + enabled, () -> {
                synchronized (Lan.get()) {
                    return clock(4).enabled == enabled && clock(5).enabled == enabled;
                }
            });
        }

        app.clickItem(R.id.lv_al_clocks, "07:15:00", true);
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.until("the clock gone from the list", () -> !app.screenText().contains("07:15:00"));
        synchronized (Lan.get()) {
            assertEquals(3, plug().clocks.size());
        }
    }
}
