/*
 * Robolectric tests that drive the app's smart-clock screens for the i8plus plug and check the
 * stub plug on the stubbed LAN after each action. Each test seeds the plug's clocks or delays
 * while holding the Lan.get() monitor, opens a socket through TimerJobsTest.openSocket and works
 * the screens through AppDriver. It then reads back the plug's clock list, its deferred array and
 * its clock offset under the same monitor. Each test signs in with its own phone number.
 */
package com.dranovan.android.timer;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.ui.ActivityClockDeferred;
import com.dranovan.android.ui.ActivityCustomizationClock;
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
import static org.junit.Assert.assertTrue;

/** The i8plus plug's smart clocks (ActivityTimerPlusList and the screens it opens). */
@RunWith(RobolectricTestRunner.class)
public class ClockJobsTest {
    /**
     * MAC address under which the stub LAN registers the i8plus plug; plug() looks it up by this
     * key.
     */
    static final String I8PLUS = "02:d5:0a:00:00:02";
    /**
     * JUnit 4 makes a new test instance for each test method, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        // @After runs after every test, failing ones included, so the driver is finished even when
        // an assertion throws.
        app.finish();
    }

    static Plug plug() {
        // The device registered under I8PLUS must be a Plug, or this cast throws
        // ClassCastException.
        return (Plug) Lan.get().device(I8PLUS);
    }

    static long millis(String yyyyMMddHHmmss) {
        try {
            // Locale.ROOT keeps the digit parsing independent of the device locale; the default
            // time zone is used, which cancels out when two results are subtracted.
            return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).parse(yyyyMMddHHmmss).getTime();
        } catch (java.text.ParseException e) {
            // Turns the checked ParseException into a test failure, so callers need no throws
            // clause.
            throw new AssertionError(e);
        }
    }

    /** The plug's clock with this id, or null. */
    static Plug.Clock clock(int id) {
        // Callers hold the Lan.get() monitor while scanning, because the same list is read and
        // written under it elsewhere in these tests.
        for (Plug.Clock c : plug().clocks) {
            if (c.id == id) {
                return c;
            }
        }
        // Null means no such id; untilGone and the deletion checks rely on this.
        return null;
    }

    /**
     * Builds a seeded clock that is always enabled and writes only the first cycle byte, so cycle
     * must already be allocated by Plug.Clock.
     */
    static Plug.Clock clock(int id, int hubs, int action, int loop, int cycle, String time, int flag) {
        Plug.Clock c = new Plug.Clock();
        c.id = id;
        c.hubs = hubs;
        c.action = action;
        c.loop = loop;
        // The narrowing cast keeps the low 8 bits; the masks used here (0x7F, 0x10) fit in a byte.
        c.cycle[0] = (byte) cycle;
        c.time = time;
        c.flag = flag;
        c.enabled = 1;
        return c;
    }

    /** Waits until the plug holds no clock with this id. */
    private void untilGone(String what, int id) {
        app.until(what, () -> {
            // Takes the same monitor as the seeding and assertions, so the poll never sees the
            // list mid-change.
            synchronized (Lan.get()) {
                return clock(id) == null;
            }
        });
    }

    /** Sets the time (h:m:s) in the popup wheels the time row opens, and confirms. */
    private void pickTime(int row, int h, int m, int s) {
        app.click(row);
        View picker = app.popupView(R.id.my_time_pick);
        // Wheels 0, 1 and 2 are hours, minutes and seconds, in that order.
        app.turnWheel(picker, 0, h);
        app.turnWheel(picker, 1, m);
        app.turnWheel(picker, 2, s);
        app.click(app.popupView(R.id.tv_ok));
    }

    /**
     * Socket 1's clocks are listed from the plug (a linked once pair of sockets 1 and 5;
     * socket 2's clock is not listed); a weekly clock for sockets 1 and 3 (Tue, Fri, on 07:15, off
     * 21:45) and an hourly one (on at 02:30 of every 6 hours, its time once confirmed unturned) are
     * added; the weekly one is switched off and on, and deleted; the pair, edited, keeps its
     * sockets and loses its off side: the plug's clocks follow, its clock still on the phone's
     * time; an off-only clock made on-only leaves only the new on clock.
     */
    @Test
    public void clocksAreListedAddedSwitchedAndDeleted() {
        app.signInWithDevice("13960000004", I8PLUS);
        // Seeded times are today's yyyyMMdd plus HHmmss, so assertions compare only substring(8),
        // the time of day.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Calendar.getInstance().getTime());
        synchronized (Lan.get()) {
            // Clocks 1 and 2 form a linked pair: each flag holds the other's id, and hubs 0x11
            // sets bits 0 and 4, which are sockets 1 and 5.
            plug().clocks.add(clock(1, 0x11, 1, 2, 0, day + "083000", 2));
            plug().clocks.add(clock(2, 0x11, 2, 2, 0, day + "200000", 1));
            // Clock 3 is for socket 2 only (0x02) with every weekday bit set (0x7F), so socket 1's
            // list must not show it.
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
            // Three seeded clocks plus the new on/off pair give 5, and the pair takes the next
            // ids, 4 and 5.
            assertEquals(5, plug().clocks.size());
            Plug.Clock on = clock(4), off = clock(5);
            // hubs 5 is 0x01 | 0x04 (sockets 1 and 3), and cycle 18 is 0x12, bits 1 and 4, Tuesday
            // and Friday with Monday at bit 0.
            assertEquals("sockets 1+3, on, weekly Tue+Fri, 07:15, linked to 5, enabled", "5 1 7 18 071500 5 1",
                    on.hubs + " " + on.action + " " + on.loop + " " + on.cycle[0] + " " + on.time.substring(8) + " " + on.flag + " " + on.enabled);
            assertEquals("5 2 7 18 214500 4 1",
                    off.hubs + " " + off.action + " " + off.loop + " " + off.cycle[0] + " " + off.time.substring(8) + " " + off.flag + " " + off.enabled);
        }

        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusSetting2.class);
        app.click(R.id.rl_cycle);
        app.dialogItem(2);
        app.click(R.id.rl_number);
        app.dialogItem(4);
        app.click(R.id.rl_open);
        // Opens the picker and confirms it once without turning the wheels before setting the real
        // time.
        app.click(app.popupView(R.id.tv_ok));
        pickTime(R.id.rl_open, 2, 30, 0);
        // Dropping the close side leaves a single on clock, which has flag 0 because nothing is
        // linked.
        app.click(R.id.tv_close_gone);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the hourly clock listed", () -> app.screenText().contains("On\n02:30:00\nEvery 6 hours"));
        synchronized (Lan.get()) {
            Plug.Clock hourly = clock(6);
            // The socket 3 choice from the previous form is not carried over, so hubs is 1 (socket
            // 1 only); loop 5 is hourly and cycle 6 is the six-hour period.
            assertEquals("socket 1 on at :30 past 02 of every 6 hours, alone, enabled", "1 1 5 6 023000 0 1", hourly.hubs + " " + hourly.action
                    + " " + hourly.loop + " " + hourly.cycle[0] + " " + hourly.time.substring(8) + " " + hourly.flag + " " + hourly.enabled);
        }

        ListView list = (ListView) app.view(R.id.lv_al_clocks);
        // The first click must disable both sides of the pair and the second must re-enable them;
        // the lambda reads the loop's current value.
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
            // Six clocks before deletion, minus the pair 4 and 5, leaves 4.
            assertEquals(4, plug().clocks.size());
            assertEquals(null, clock(4));
            // Clock 9 is off-only (action 2), unlinked (flag 0), on Fridays only (0x10, bit 4).
            plug().clocks.add(clock(9, 0x01, 2, 7, 0x10, day + "213000", 0));   // off only, Fridays
        }

        app.clickItem(R.id.lv_al_clocks, "08:30:00", false);
        app.waitFor(ActivityTimerPlusSetting2.class);
        app.click(R.id.rl_ojb);
        app.waitFor(ActivityTimerPlusHubsSelecet.class);
        // The pair's hubs 0x11 must be shown as ticks on sockets 1 and 5 when editing.
        assertEquals("sockets 1 and 5 ticked", View.VISIBLE + " " + View.VISIBLE,
                app.view(R.id.iv_hub_check1).getVisibility() + " " + app.view(R.id.iv_hub_check5).getVisibility());
        app.click(R.id.check_hub_ok);
        app.waitFor(ActivityTimerPlusSetting2.class);
        assertEquals("Selected: S1、S5、", app.text(R.id.tv_checked_hubs));
        app.click(R.id.tv_close_gone);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        // Clock 2 was the pair's off side, so removing the close side must delete it from the
        // plug.
        untilGone("the off side removed", 2);
        synchronized (Lan.get()) {
            // 17 is 0x11, so the sockets are unchanged while the clock stays on at 08:30.
            assertEquals("sockets 1+5, on at 08:30", "17 1 083000", clock(1).hubs + " " + clock(1).action + " " + clock(1).time.substring(8));
            // Saving must leave the plug's clock within one minute of the phone's.
            assertTrue("the plug's clock keeps the phone's time", Math.abs(plug().clockOffset) < 60000);
        }

        app.clickItem(R.id.lv_al_clocks, "21:30:00", false);
        app.waitFor(ActivityTimerPlusSetting2.class);
        pickTime(R.id.rl_open, 6, 45, 0);
        app.click(R.id.tv_close_gone);
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        // Making the off-only clock on-only must delete clock 9, not modify it in place.
        untilGone("the off-only clock replaced", 9);
        synchronized (Lan.get()) {
            // The new on clock takes id 2, freed earlier, and keeps the Friday mask (16 = 0x10)
            // and the weekly loop 7.
            assertEquals("socket 1 on at 06:45 on Fridays, alone", "1 1 7 16 064500 0", clock(2).hubs + " " + clock(2).action
                    + " " + clock(2).loop + " " + clock(2).cycle[0] + " " + clock(2).time.substring(8) + " " + clock(2).flag);
            // Four clocks before, minus clock 9, plus the new one, still gives 4.
            assertEquals(4, plug().clocks.size());
        }
    }

    /**
     * Socket 1's delay-on (120 s on the plug) shows as a header; its screen refuses 900 s
     * and an 11-digit number (the 600 s limit) and sets 300 s (frame 09); a long press on the
     * header clears it (0A).
     */
    @Test
    public void delayOnIsSetWithinTheLimitAndClearedByLongPress() {
        app.signInWithDevice("13960000005", I8PLUS);
        synchronized (Lan.get()) {
            // deferred[0] is socket 1's switch-on delay in seconds.
            plug().deferred[0] = 120;
        }
        TimerJobsTest.openSocket(app, "i8plus plug", 1);
        app.waitFor(ActivityTimerPlusList.class);
        app.clickItem(R.id.lv_al_clocks, "Switch-on delay", false);
        app.waitFor(ActivityClockDeferred.class);
        assertEquals("120", app.text(R.id.et_deferred_time));
        // Both values exceed 600, and the second also exceeds Integer.MAX_VALUE, so each must be
        // refused with the same toast.
        for (String tooLong : new String[]{"900", "99999999999"}) {
            app.type(R.id.et_deferred_time, tooLong);
            app.click(R.id.actionbar_action);
            assertEquals("The delay can be at most 600 seconds", AppDriver.toastText());
        }
        app.type(R.id.et_deferred_time, "300");
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the new delay shown", () -> app.screenText().contains("Switch-on delay\n300 s"));
        synchronized (Lan.get()) {
            assertEquals(300, plug().deferred[0]);
        }

        // A long press followed by the positive button must reset the delay to 0 and remove the
        // header.
        app.clickItem(R.id.lv_al_clocks, "Switch-on delay", true);
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.until("the delay header gone", () -> !app.screenText().contains("Switch-on delay"));
        synchronized (Lan.get()) {
            assertEquals(0, plug().deferred[0]);
        }
    }

    /**
     * The customization header sets socket 2 on for 2:30:00 of every 6 hours (its time once
     * confirmed unturned): the plug holds a linked, enabled hourly pair 2:30 apart, its clock
     * still on the phone's time; once the pair is deleted elsewhere, the list read again is empty.
     */
    @Test
    public void customizationSetsAnHourlyOnDurationCycle() {
        app.signInWithDevice("13960000006", I8PLUS);
        TimerJobsTest.openSocket(app, "i8plus plug", 2);
        app.waitFor(ActivityTimerPlusList.class);
        app.clickItem(R.id.lv_al_clocks, "Custom cycle timer", false);
        app.waitFor(ActivityCustomizationClock.class);
        app.click(R.id.rl_cycle);
        // Item 4 is the six-hour period, as the later tv_cycle_number check confirms.
        app.dialogItem(4);
        app.click(R.id.rl_time);
        app.click(app.popupView(R.id.tv_ok));
        app.click(R.id.rl_time);
        View picker = app.popupView(R.id.my_time_pick);
        app.turnWheel(picker, 0, 2);
        app.turnWheel(picker, 1, 30);
        app.turnWheel(picker, 2, 0);
        app.click(app.popupView(R.id.tv_ok));
        assertEquals("6 hours 02:30:00", app.text(R.id.tv_cycle_number) + " " + app.text(R.id.tv_open_long));
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the cycle listed", () -> app.screenText().contains("Every 6 hours"));
        synchronized (Lan.get()) {
            Plug.Clock on = clock(1), off = clock(2);
            // The on clock's flag 2 and the off clock's flag 1 link the pair by id.
            assertEquals("socket 2 on, hourly, 6 h, linked to 2, enabled", "2 1 5 6 2 1",
                    on.hubs + " " + on.action + " " + on.loop + " " + on.cycle[0] + " " + on.flag + " " + on.enabled);
            assertEquals("2 2 5 6 1 1", off.hubs + " " + off.action + " " + off.loop + " " + off.cycle[0] + " " + off.flag + " " + off.enabled);
            // Adding one cycle before the modulo keeps an off time up to one cycle earlier in the
            // day positive. For example, on at 01:00 and off at 03:30 give 9000000 + 21600000 =
            // 30600000, and 30600000 % 21600000 = 9000000 ms, which is 2.5 hours.
            long onFor = (millis(off.time) - millis(on.time) + 6 * 3600000L) % (6 * 3600000L);
            assertEquals("2.5 h on", 9000000L, onFor);
            assertTrue("the plug's clock keeps the phone's time", Math.abs(plug().clockOffset) < 60000);
            // Emptying the stub's list under the monitor means the next read of the plug finds
            // nothing.
            plug().clocks.clear();   // deleted from another phone
        }
        app.clickItem(R.id.lv_al_clocks, "Custom cycle timer", false);
        app.waitFor(ActivityCustomizationClock.class);
        // Going back returns to the list, which must read the plug again and drop the deleted
        // cycle.
        app.current().onBackPressed();
        app.waitFor(ActivityTimerPlusList.class);
        app.until("the deleted cycle gone", () -> !app.screenText().contains("Every 6 hours"));
    }
}
