/*
 * Stand-in for the native timer codec behind ModuleTimerParse (libNewDataPassthroughTimerParse):
 * builds the timer frames the i8 plugs take (sent as bytes with timertask=1) and reads the plug's
 * timer list reply. Frame: A5 A5 5A 5A, checksum LE, dir (01 query / 02 set), 0C, length LE, then
 * the payload from byte 10:
 *   op 01 query all | 02 add timer, 03 edit timer: group, timer | 04 add period, 05 edit period:
 *   period | 06 delete: list (0 one-shot, 1 delay, 2 weekly), index, device byte.
 *   timer  = index, onOrOff, enable, year LE2, month, day, hour, minute, second, cmd length, cmd
 *   period = index, onOrOff, enable, hour, minute, second, week mask (bit i = week[i], Sunday
 *            first), cmd length, cmd
 * The plug answers op, status (00 ok, 01 full, 02 bad frame, 03 no such index), then for op 01 the
 * counts and records (timers, delays, periods), for the others the index it used.
 */
package stubs.device;

import com.norvidor.datapassthroughtimerparse.AllTimerListResult;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;

import java.io.ByteArrayOutputStream;

public class TimerCodec {

    public static final int QUERY = 1, ADD_TIMER = 2, EDIT_TIMER = 3, ADD_PERIOD = 4, EDIT_PERIOD = 5, DELETE = 6;

    public static byte[] queryAllTimerList() {
        return Frame.build(0x01, 0x0C, new byte[]{QUERY});
    }

    public static byte[] addTimerTask(int group, TimerInfo info) {
        return set(ADD_TIMER, group, info);
    }

    public static byte[] editTimerTask(int group, TimerInfo info) {
        return set(EDIT_TIMER, group, info);
    }

    public static byte[] addPeriodTask(PeriodInfo info) {
        return info == null ? null : Frame.build(0x02, 0x0C, Frame.join(ADD_PERIOD, period(info)));
    }

    public static byte[] editPeriodTask(PeriodInfo info) {
        return info == null ? null : Frame.build(0x02, 0x0C, Frame.join(EDIT_PERIOD, period(info)));
    }

    /** The one caller (DelTimeTask) passes (list kind 0 or 2, the entry's index, 1). */
    public static byte[] deleteTimerTask(int list, int index, int device) {
        return Frame.build(0x02, 0x0C, new byte[]{DELETE, (byte) list, (byte) index, (byte) device});
    }

    /** Reads the plug's reply to queryAllTimerList, its payload starting at payloffset. */
    public static AllTimerListResult parseAllTimerList(byte[] data, int payloffset) {
        if (data == null || data.length < payloffset + 2 || data[payloffset] != QUERY || data[payloffset + 1] != 0) {
            return null;
        }
        AllTimerListResult result = new AllTimerListResult();
        int[] at = {payloffset + 2};
        try {
            int n = Frame.u(data, at[0]++);
            for (int i = 0; i < n; i++) {
                result.getTimerList().add(readTimer(data, at));
            }
            n = Frame.u(data, at[0]++);
            for (int i = 0; i < n; i++) {
                result.getDelayList().add(readTimer(data, at));
            }
            n = Frame.u(data, at[0]++);
            for (int i = 0; i < n; i++) {
                result.getPeriodList().add(readPeriod(data, at));
            }
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
        return result;
    }

    private static byte[] set(int op, int group, TimerInfo info) {
        return info == null ? null : Frame.build(0x02, 0x0C, Frame.join(op, group, timer(info)));
    }

    static byte[] timer(TimerInfo t) {
        byte[] cmd = t.getCmd() == null ? new byte[0] : t.getCmd();
        return Frame.join(t.getIndex(), t.getOnOrOff(), t.getEnable(), Frame.le(t.getYear(), 2), t.getMonth(),
                t.getDay(), t.getHour(), t.getMinute(), t.getSecond(), cmd.length, cmd);
    }

    static byte[] period(PeriodInfo p) {
        byte[] cmd = p.getCmd() == null ? new byte[0] : p.getCmd();
        int mask = 0;
        for (int i = 0; p.getWeek() != null && i < p.getWeek().length && i < 7; i++) {
            if (p.getWeek()[i] == 1) {
                mask |= 1 << i;
            }
        }
        return Frame.join(p.getIndex(), p.getOnOrOff(), p.getEnable(), p.getHour(), p.getMinute(), p.getSecond(),
                mask, cmd.length, cmd);
    }

    /** Reads one timer record at at[0] and moves at[0] past it. */
    static TimerInfo readTimer(byte[] b, int[] at) {
        int i = at[0];
        TimerInfo t = new TimerInfo();
        t.setIndex(b[i] & 0xFF);
        t.setOnOrOff(b[i + 1] & 0xFF);
        t.setEnable(b[i + 2] & 0xFF);
        t.setYear(Frame.le(b, i + 3, 2));
        t.setMonth(b[i + 5] & 0xFF);
        t.setDay(b[i + 6] & 0xFF);
        t.setHour(b[i + 7] & 0xFF);
        t.setMinute(b[i + 8] & 0xFF);
        t.setSecond(b[i + 9] & 0xFF);
        t.setCmd(cmd(b, i + 10));
        at[0] = i + 11 + t.getCmd().length;
        return t;
    }

    static PeriodInfo readPeriod(byte[] b, int[] at) {
        int i = at[0];
        PeriodInfo p = new PeriodInfo();
        p.setIndex(b[i] & 0xFF);
        p.setOnOrOff(b[i + 1] & 0xFF);
        p.setEnable(b[i + 2] & 0xFF);
        p.setHour(b[i + 3] & 0xFF);
        p.setMinute(b[i + 4] & 0xFF);
        p.setSecond(b[i + 5] & 0xFF);
        int[] week = new int[7];
        for (int d = 0; d < 7; d++) {
            week[d] = (b[i + 6] >> d) & 1;
        }
        p.setWeek(week);
        p.setCmd(cmd(b, i + 7));
        at[0] = i + 8 + p.getCmd().length;
        return p;
    }

    private static byte[] cmd(byte[] b, int lengthAt) {
        byte[] cmd = new byte[b[lengthAt] & 0xFF];
        System.arraycopy(b, lengthAt + 1, cmd, 0, cmd.length);
        return cmd;
    }

    /** The plug's reply frame to a timer request: op, status, then body. */
    static byte[] reply(int dir, int op, int status, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(op);
        out.write(status);
        out.write(body, 0, body.length);
        return Frame.build(dir + 2, 0x0C, out.toByteArray());
    }
}
