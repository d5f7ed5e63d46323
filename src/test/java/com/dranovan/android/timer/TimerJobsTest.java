package com.dranovan.android.timer;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.dranovan.android.common.Config;
import com.dranovan.android.ui.ActivityPlug;
import com.dranovan.android.ui.ActivityTimer;
import com.dranovan.android.ui.RecyclerTimerActivity;
import com.dranovan.android.ui.ActivityTimerList;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;
import java.util.Calendar;

import stubs.device.Lan;
import stubs.device.Plug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The i8 plug's one-shot and weekly timers (ActivityTimerList, ActivityTimer, RecyclerTimerActivity). */
@RunWith(RobolectricTestRunner.class)
public class TimerJobsTest {
    static final String I8 = "02:d5:0a:00:00:01";
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.finish();
    }

    static Plug plug(String mac) {
        return (Plug) Lan.get().device(mac);
    }

    /** From the main screen: opens the plug, puts its firmware offer off and taps socket (1..6)'s name. */
    static void openSocket(AppDriver app, String name, int socket) {
        app.until("the plug on the LAN", () -> app.rowText(name).contains("LAN"));
        app.click(app.row(name));
        app.waitFor(ActivityPlug.class);
        app.cancelUpdateOffer();
        int id = new int[]{R.id.timer1, R.id.timer2, R.id.timer3, R.id.timer4, R.id.timer5, R.id.timer6}[socket - 1];
        app.until("the socket names", () -> app.text(id).startsWith("Socket " + socket));
        app.click(id);
    }

    /**
     * The plug holds: socket 1 on tomorrow at 07:30, socket 2 off at 09:45 (one-shot, disabled),
     * socket 1 off at 22:15 on Mon, Wed and Sat (weekly, days Sunday-first).
     */
    /** An enabled one-shot timer (its on/off code) on the day given, at hour:minute. */
    static TimerInfo oneShot(int index, int onOrOff, Calendar day, int hour, int minute) {
        TimerInfo t = new TimerInfo();
        t.setIndex(index);
        t.setOnOrOff(onOrOff);
        t.setEnable(1);
        t.setYear(day.get(Calendar.YEAR));
        t.setMonth(day.get(Calendar.MONTH) + 1);
        t.setDay(day.get(Calendar.DAY_OF_MONTH));
        t.setHour(hour);
        t.setMinute(minute);
        return t;
    }

    static void storeTimers() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        synchronized (Lan.get()) {
            plug(I8).timers.add(oneShot(0, 0, tomorrow, 7, 30));
            TimerInfo other = new TimerInfo();
            other.setIndex(1);
            other.setOnOrOff(3);
            other.setHour(9);
            other.setMinute(45);
            plug(I8).timers.add(other);
            PeriodInfo p = new PeriodInfo();
            p.setOnOrOff(1);
            p.setEnable(1);
            p.setHour(22);
            p.setMinute(15);
            p.setWeek(new int[]{0, 1, 0, 1, 0, 0, 1});
            plug(I8).periods.add(p);
        }
    }

    /**
     * Socket 1's list shows its one-shot timer (tomorrow 07:30, on) and its weekly timer
     * (22:15 off, Mon Wed Sat) read from the plug; socket 2's timer is not listed; a tap or a long
     * press on the name header opens nothing.
     */
    @Test
    public void listShowsTheSocketsTimersReadFromThePlug() {
        app.signInWithDevice("13960000001", I8);
        storeTimers();
        openSocket(app, "i8 plug", 1);
        app.waitFor(ActivityTimerList.class);
        app.until("both timers listed", () -> app.screenText().contains("22 : 15"));
        String list = app.screenText();
        System.out.println(list);
        assertEquals(true, list.matches("(?s).*07 : 30\nOn\nTomorrow\n.*22 : 15\t*\nOff\nMon\nWed\nSat\n.*"));
        assertFalse(list.contains("09 : 45"));
        app.clickItem(R.id.list, "Socket name", false);
        assertEquals(ActivityTimerList.class, app.current().getClass());
        app.clickItem(R.id.list, "Socket name", true);
        assertFalse("no delete dialog for the header", ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * A one-shot timer (socket 1 on, two hours from now at :05) and a weekly one (21:40
     * off, on the day after tomorrow) are added; the plug stores them, the list shows them and
     * the plug page shows the one-shot one as socket 1's next timer.
     */
    @Test
    public void addedTimersAreStoredByThePlugAndShown() {
        app.signInWithDevice("13960000002", I8);
        openSocket(app, "i8 plug", 1);
        app.waitFor(ActivityTimerList.class);
        Calendar at = Calendar.getInstance();
        at.add(Calendar.HOUR_OF_DAY, 2);
        at.set(Calendar.MINUTE, 5);
        app.clickItem(R.id.list, "Add timer", false);
        app.dialogItem(0);
        app.waitFor(ActivityTimer.class);
        app.turnWheel(R.id.wheel_time_picker2, 0, at.get(Calendar.HOUR_OF_DAY));
        app.turnWheel(R.id.wheel_time_picker2, 1, 5);
        app.turnWheel(R.id.wheel_time_picker2, 2, 0);
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerList.class);

        Calendar later = Calendar.getInstance();
        later.add(Calendar.DATE, 2);
        String day = Config.WEEKS[(later.get(Calendar.DAY_OF_WEEK) + 5) % 7];
        app.clickItem(R.id.list, "Add timer", false);
        app.dialogItem(1);
        app.waitFor(RecyclerTimerActivity.class);
        app.turnWheel(R.id.wheel_time_picker2, 0, 21);
        app.turnWheel(R.id.wheel_time_picker2, 1, 40);
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_days), day));
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_action), "Turn on"));
        app.click(AppDriver.row((ViewGroup) app.view(R.id.tag_group_action), "Turn off"));
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerList.class);
        app.until("both timers listed", () -> app.screenText().contains("21 : 40"));
        String hm = String.format("%02d:05", at.get(Calendar.HOUR_OF_DAY));
        assertTrue(app.screenText().contains(hm.replace(":", " : ") + "\nOn\n"));

        synchronized (Lan.get()) {
            TimerInfo t = plug(I8).timers.get(0);
            assertEquals("socket 1 on, enabled, on the date of the next " + hm, "0 1 " + at.get(Calendar.DAY_OF_MONTH) + " " + hm,
                    t.getOnOrOff() + " " + t.getEnable() + " " + t.getDay() + " " + String.format("%02d:%02d", t.getHour(), t.getMinute()));
            PeriodInfo p = plug(I8).periods.get(0);
            int[] week = new int[7];
            week[later.get(Calendar.DAY_OF_WEEK) - 1] = 1;
            assertEquals("socket 1 off at 21:40, Sunday-first days", "1 1 21:40 " + Arrays.toString(week),
                    p.getOnOrOff() + " " + p.getEnable() + " " + p.getHour() + ":" + p.getMinute() + " " + Arrays.toString(p.getWeek()));
        }
        Calendar inThreeDays = Calendar.getInstance();
        inThreeDays.add(Calendar.DATE, 3);
        synchronized (Lan.get()) {
            // socket 3 on in three days, set from another phone
            plug(I8).timers.add(oneShot(5, 4, inThreeDays, 8, 0));
        }
        app.current().onBackPressed();
        app.waitFor(ActivityPlug.class);
        String next = (at.get(Calendar.DATE) == Calendar.getInstance().get(Calendar.DATE) ? "Today " : "Tomorrow ") + hm + " On";
        app.until("socket 1's next timer", () -> app.text(R.id.timer1).equals("Socket 1\n" + next));
        String date = (inThreeDays.get(Calendar.MONTH) + 1) + "/" + inThreeDays.get(Calendar.DAY_OF_MONTH);
        app.until("socket 3's timer by its date", () -> app.text(R.id.timer3).equals("Socket 3\n" + date + " 08:00 On"));
    }

    /**
     * The one-shot timer is moved to 07:45, the weekly one is switched off and on again,
     * then the one-shot one is deleted by a long press: the plug's timers follow each step.
     */
    @Test
    public void editSwitchAndDeleteChangeThePlugsTimers() {
        app.signInWithDevice("13960000003", I8);
        storeTimers();
        openSocket(app, "i8 plug", 1);
        app.waitFor(ActivityTimerList.class);
        app.clickItem(R.id.list, "07 : 30", false);
        app.waitFor(ActivityTimer.class);
        app.turnWheel(R.id.wheel_time_picker2, 1, 45);
        app.click(R.id.actionbar_action);
        app.waitFor(ActivityTimerList.class);
        app.until("the edited timer", () -> app.screenText().contains("07 : 45"));
        synchronized (Lan.get()) {
            assertEquals("7:45 1 0", plug(I8).timers.get(0).getHour() + ":" + plug(I8).timers.get(0).getMinute()
                    + " " + plug(I8).timers.get(0).getEnable() + " " + plug(I8).timers.get(0).getIndex());
        }

        ListView list = (ListView) app.view(R.id.list);
        for (int enable : new int[]{0, 1}) {
            app.click(AppDriver.row(list, "22 : 15").findViewById(R.id.checkbox));
            String toast = "Timer switched " + (enable == 1 ? "On" : "Off");
            app.until(toast, () -> toast.equals(AppDriver.toastText()));
            synchronized (Lan.get()) {
                assertEquals(enable, plug(I8).periods.get(0).getEnable());
                assertEquals("the days stay Mon, Wed, Sat", "[0, 1, 0, 1, 0, 0, 1]", Arrays.toString(plug(I8).periods.get(0).getWeek()));
            }
        }

        app.clickItem(R.id.list, "07 : 45", true);
        app.dialogButton(DialogInterface.BUTTON_POSITIVE);
        app.until("the timer gone from the list", () -> !app.screenText().contains("07 : 45"));
        synchronized (Lan.get()) {
            assertEquals(1, plug(I8).timers.size());
            assertEquals(3, plug(I8).timers.get(0).getOnOrOff());
            assertEquals(1, plug(I8).periods.size());
        }
    }
}
