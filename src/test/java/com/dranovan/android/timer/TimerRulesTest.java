/*
 * Tests the limits of a plug's timer and clock lists by driving the app's timer screens with an
 * AppDriver while editing the plug's stored periods, timers and clocks directly. Each change to
 * that plug state is made inside a block synchronized on Lan.get(). The tests then check the
 * toasts the screens show and what the plug ended up holding. The first test fills a plug past 15
 * entries and checks the plug's refusals and then the list's own. The second walks the clock
 * screens' input checks, and the third lists clocks that arrive over two pages.
 */
package com.dranovan.android.timer;

import android.view.ViewGroup;
import android.widget.ListView;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.ui.ActivityCustomizationClock;
import com.dranovan.android.ui.ActivityPlug;
import com.dranovan.android.ui.ActivityTimer;
import com.dranovan.android.ui.ActivityTimerList;
import com.dranovan.android.ui.ActivityTimerPlusList;
import com.dranovan.android.ui.ActivityTimerPlusSetting2;
import com.dranovan.android.ui.RecyclerTimerActivity;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import stubs.device.Lan;

import static com.dranovan.android.timer.ClockJobsTest.I8PLUS;
import static com.dranovan.android.timer.TimerJobsTest.I8;
import static org.junit.Assert.assertEquals;

/** The limits and checks the timer and clock screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class TimerRulesTest {
    /**
     * One driver per test instance, closed after every test by tearDown.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    /**
     * Taps the list's "Add timer" row and picks a row of the dialog that opens: in these tests
     * choice 0 leads to ActivityTimer and choice 1 to RecyclerTimerActivity.
     */
    private void add(int choice) {
        app.clickItem(R.id.list, "Add timer", false);
        app.dialogItem(choice);
    }

    /**
     * The plug holds 15 weekly timers and 15 one-shot ones (of socket 2): a 16th of each stored
     * meanwhile by another phone makes the plug refuse this one as full, a weekly one again on a
     * second try, which leaves the plug's first weekly timer as it was; the list, opened again,
     * refuses a 17th of each itself.
     */
    @Test
    public void timerListIsFullAtSixteen() {
        app.signInWithDevice("13960000011", I8);
        PeriodInfo periods16 = null;
        // The plug's lists are changed and read only while holding the Lan.get() monitor, here and
        // in every block below.
        synchronized (Lan.get()) {
            // Builds 16 pairs with indexes 0 to 15: pairs 0 to 14 go onto the plug, and from pair
            // 15 only the period is kept, in periods16, to be stored later.
            for (int i = 0; i < 16; i++) {
                TimerInfo t = new TimerInfo();
                t.setIndex(i);
                t.setOnOrOff(2);
                PeriodInfo p = new PeriodInfo();
                p.setIndex(i);
                p.setOnOrOff(3);
                // A week array of seven zeros.
                p.setWeek(new int[7]);
                if (i < 15) {
                    TimerJobsTest.plug(I8).periods.add(p);
                    TimerJobsTest.plug(I8).timers.add(t);
                } else {
                    periods16 = p;
                }
            }
        }
        TimerJobsTest.openSocket(app, "i8 plug", 1);
        app.waitFor(ActivityTimerList.class);
        // Lets the list load the 15 stored entries before the add, so its own limit check still
        // lets this add through.
        app.idle(1500);
        add(1);
        app.waitFor(RecyclerTimerActivity.class);
        // Sets the two time wheel columns to 21 and 40 before choosing the first weekday and the
        // "Turn on" action.
        app.turnWheel(R.id.wheel_time_picker2, 0, 21);
        app.turnWheel(R.id.wheel_time_picker2, 1, 40);
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_days), Config.WEEKS[0]));
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_action), "Turn on"));
        // The 16th period is stored only after the edit screen has opened, so the plug, not the
        // list, has to refuse the save.
        synchronized (Lan.get()) {
            TimerJobsTest.plug(I8).periods.add(periods16);
        }
        // Two save attempts: the toast is reset before each one so that the wait sees that
        // attempt's own refusal and not the previous toast.
        for (int attempt = 0; attempt < 2; attempt++) {
            ShadowToast.reset();
            app.click(R.id.actionbar_action);
            app.until("the plug's refusal", () -> "Could not save the settings".equals(AppDriver.toastText()));
        }
        // The plug still holds exactly 16 periods, and period 0 keeps onOrOff 3 as set above, so
        // neither failed save changed the plug's first weekly timer.
        synchronized (Lan.get()) {
            assertEquals(16, TimerJobsTest.plug(I8).periods.size());
            assertEquals(3, TimerJobsTest.plug(I8).periods.get(0).getOnOrOff());
        }
        app.current().onBackPressed();
        app.waitFor(ActivityTimerList.class);

        // A one-shot timer of index 15 brings the plug's timers to 16 as well.
        synchronized (Lan.get()) {
            TimerInfo t = new TimerInfo();
            t.setIndex(15);
            TimerJobsTest.plug(I8).timers.add(t);
        }
        add(0);
        app.waitFor(ActivityTimer.class);
        app.click(R.id.actionbar_action);
        // Waits for the toast showing the plug's result with code -5.
        app.until("the plug's answer", () -> AppDriver.toastText().equals("BasePlugResult{code=-5, msg='空间满'}"));
        // The refused one-shot save leaves the timer count at 16.
        assertEquals(16, TimerJobsTest.plug(I8).timers.size());

        // Goes back to the plug screen and reopens the list through timer1, so the list starts
        // fresh from a plug that now holds 16 of each kind.
        app.current().onBackPressed();
        app.waitFor(ActivityTimerList.class).onBackPressed();
        app.waitFor(ActivityPlug.class);
        app.click(R.id.timer1);
        app.waitFor(ActivityTimerList.class);
        app.idle(1500);
        // With 16 stored, the list itself refuses both kinds: a toast for each, and the screen
        // stays on ActivityTimerList.
        add(0);
        assertEquals("You can add at most 16 timers", AppDriver.toastText());
        assertEquals(ActivityTimerList.class, app.current().getClass());
        add(1);
        assertEquals("You can add at most 16 cycle timers", AppDriver.toastText());
        assertEquals(ActivityTimerList.class, app.current().getClass());
    }

    /**
     * The clock screens' checks: no action, a week with no day, a cycle screen without cycle or
     * duration each refuse with their message; a once clock whose time of day has passed is set
     * for tomorrow.
     */
    @Test
    public void clockScreensCheckTheirInputAndMovePastTimesToTomorrow() {
        app.signInWithDevice("13960000012", I8PLUS);
        TimerJobsTest.openSocket(app, "i8plus plug", 1);
        app.waitFor(ActivityTimerPlusList.class);
        app.clickItem(R.id.lv_al_clocks, "Custom cycle timer", false);
        app.waitFor(ActivityCustomizationClock.class);
        // Confirms with nothing chosen, so the first check to fail is the missing repeat interval.
        app.click(R.id.btn_ok);
        assertEquals("Choose a repeat interval first", AppDriver.toastText());
        // With cycle row 0 picked but no on-duration set, the screen moves on to its next message.
        app.click(R.id.rl_cycle);
        app.dialogItem(0);
        app.click(R.id.btn_ok);
        assertEquals("Please set how long it stays on", AppDriver.toastText());
        app.current().onBackPressed();

        app.waitFor(ActivityTimerPlusList.class);
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerPlusSetting2.class);
        // Tapping both the open and the close toggles leaves the clock with no action at all.
        app.click(R.id.tv_open_gone);
        app.click(R.id.tv_close_gone);
        app.click(R.id.btn_ok);
        assertEquals("Add an on or off time", AppDriver.toastText());
        // Turns the open action back on, then picks cycle row 1 without choosing any day, so the
        // week check fails.
        app.click(R.id.tv_open_gone);
        app.click(R.id.rl_cycle);
        app.dialogItem(1);
        app.click(R.id.btn_ok);
        assertEquals("Please choose when to repeat", AppDriver.toastText());
        // Cycle row 0 is the one-shot repeat that lets this clock be saved.
        app.click(R.id.rl_cycle);
        app.dialogItem(0);
        // A time of day one minute in the past: for example, at 10:15 this gives 10:14, which has
        // already passed today.
        Calendar past = Calendar.getInstance();
        past.add(Calendar.MINUTE, -1);
        app.click(R.id.rl_open);
        android.view.View picker = app.popupView(R.id.my_time_pick);
        app.turnWheel(picker, 0, past.get(Calendar.HOUR_OF_DAY));
        app.turnWheel(picker, 1, past.get(Calendar.MINUTE));
        // The third column is set to 0, which matches the "00" seconds at the end of the expected
        // time.
        app.turnWheel(picker, 2, 0);
        app.click(app.popupView(R.id.tv_ok));
        app.click(R.id.btn_ok);
        app.waitFor(ActivityTimerPlusList.class);
        // The expected date is tomorrow when the past minute is on today's date; if going back a
        // minute crossed midnight (now 00:00, past 23:59), that time is still ahead today and the
        // date stays today.
        Calendar now = Calendar.getInstance();
        if (past.get(Calendar.DATE) == now.get(Calendar.DATE)) {
            now.add(Calendar.DATE, 1);
        }
        // Expected time is yyyyMMddHHmm00, for example tomorrow's date digits followed by 101400
        // for the 10:14 case.
        String expected = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now.getTime())
                + String.format(Locale.ROOT, "%02d%02d00", past.get(Calendar.HOUR_OF_DAY), past.get(Calendar.MINUTE));
        // Saving is asynchronous, so the test waits until clock 1 appears on the plug before
        // reading it.
        app.until("the once clock stored", () -> {
            synchronized (Lan.get()) {
                return ClockJobsTest.clock(1) != null;
            }
        });
        synchronized (Lan.get()) {
            // Loop and time are joined into one string so that a mismatch in either shows both
            // values.
            assertEquals("loop 02, tomorrow at the time chosen", "2 " + expected, ClockJobsTest.clock(1).loop + " " + ClockJobsTest.clock(1).time);
        }
    }

    /** Twelve clocks of socket 1 come in two pages (06 01, 06 02) and are all listed. */
    @Test
    public void clocksOverTwoPagesAreAllListed() {
        app.signInWithDevice("13960000013", I8PLUS);
        // Today's date as yyyyMMdd, shared by all twelve clocks.
        String day = new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Calendar.getInstance().getTime());
        synchronized (Lan.get()) {
            for (int i = 1; i <= 12; i++) {
                // Clock i gets the time day + i as two digits + "0000"; for example, i = 3 gives
                // the date followed by 030000.
                ClockJobsTest.plug().clocks.add(ClockJobsTest.clock(i, 0x01, 1, 2, 0, day + String.format("%02d0000", i), 0));
            }
        }
        TimerJobsTest.openSocket(app, "i8plus plug", 1);
        app.waitFor(ActivityTimerPlusList.class);
        ListView list = (ListView) app.view(R.id.lv_al_clocks);
        // Header rows are subtracted so that only clock rows are counted.
        app.until("twelve clocks", () -> list.getCount() - list.getHeaderViewsCount() == 12);
    }
}
