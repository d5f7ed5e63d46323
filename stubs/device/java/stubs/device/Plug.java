/*
 * Stand-in for a smart plug on the simulated LAN (i8, i8plus, i8s; the i3 hub builds on it): its
 * sockets, indicator (night mode), load and energy, one-shot and weekly timers (the frames of
 * TimerCodec), smart clocks (frames 06-0B) and delay-on seconds. Timers and clocks run when due.
 */
package stubs.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvidor.datapassthroughtimerparse.PeriodInfo;
import com.norvidor.datapassthroughtimerparse.TimerInfo;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Plug extends Device {

    public static final int MAX_TIMERS = 16, MAX_CLOCKS = 32;

    public boolean[] sockets;
    /** Watts each socket draws while on. */
    public double[] loads;
    /** Indicator light; off is night mode. */
    public boolean light = true;
    public double monthKwh, totalKwh;
    /** kWh of each month, January first; the current month is monthKwh. */
    public double[] history = new double[12];
    public final List<TimerInfo> timers = new ArrayList<>();
    public final List<PeriodInfo> periods = new ArrayList<>();
    public final List<Clock> clocks = new ArrayList<>();
    /** Delay-on seconds of each socket. */
    public int[] deferred;
    private long lastTick;

    /** A smart clock: one 17-byte record of the 06 pages. */
    public static class Clock {
        public int id, hubs, action, loop, flag, enabled;
        /** 4 bytes: week mask (bit 0 Monday) or hours LE32. */
        public byte[] cycle = new byte[4];
        /** "yyyyMMddHHmmss". */
        public String time;

        byte[] bytes() {
            return Frame.join(id, hubs, action, loop, cycle, Frame.bcd(time), flag, enabled);
        }
    }

    Plug(JsonObject o, int socketCount) {
        sockets = new boolean[socketCount];
        loads = new double[socketCount];
        deferred = new int[socketCount];
        JsonArray s = o.has("sockets") ? o.getAsJsonArray("sockets") : new JsonArray();
        JsonArray w = o.has("loads_w") ? o.getAsJsonArray("loads_w") : new JsonArray();
        for (int i = 0; i < socketCount; i++) {
            sockets[i] = i < s.size() && s.get(i).getAsBoolean();
            loads[i] = i < w.size() ? w.get(i).getAsDouble() : 0;
        }
        light = !(o.has("night_mode") && o.get("night_mode").getAsBoolean());
        monthKwh = Lan.num(o, "month_kwh", 0).doubleValue();
        totalKwh = Lan.num(o, "total_kwh", 0).doubleValue();
        JsonArray h = o.has("history_kwh") ? o.getAsJsonArray("history_kwh") : new JsonArray();
        for (int i = 0; i < 12 && i < h.size(); i++) {
            history[i] = h.get(i).getAsDouble();
        }
    }

    /** Watts drawn now. */
    public double power() {
        double w = 0;
        for (int i = 0; i < sockets.length; i++) {
            w += sockets[i] ? loads[i] : 0;
        }
        return w;
    }

    /**
     * In this stub, energy, one-shot timers, weekly periods and smart clocks advance only when
     * tick runs, which Lan does before each pass-through or timer request to this device; the
     * first call only records the time. Anything due more than eight days before that call is
     * skipped. A real plug switches at the set time on its own clock, with no request from the app
     * needed.
     */
    @Override
    void tick() {
        long t = now();
        if (lastTick == 0 || t < lastTick) {
            lastTick = t;
            return;
        }
        double kwh = power() * (t - lastTick) / 3600000.0 / 1000.0;
        monthKwh += kwh;
        totalKwh += kwh;
        long from = Math.max(lastTick, t - 8L * 24 * 3600 * 1000);
        for (TimerInfo ti : timers) {
            long at = time(String.format(java.util.Locale.ROOT, "%04d%02d%02d%02d%02d%02d", ti.getYear(), ti.getMonth(), ti.getDay(),
                    ti.getHour(), ti.getMinute(), ti.getSecond()));
            if (ti.getEnable() == 1 && at > from && at <= t) {
                run(ti.getCmd());
                ti.setEnable(0);
            }
        }
        for (PeriodInfo pi : periods) {
            int mask = 0;
            for (int d = 0; d < 7; d++) {
                mask |= pi.getWeek()[d] == 1 ? 1 << ((d + 6) % 7) : 0;
            }
            if (pi.getEnable() == 1 && weekly(from, t, mask, pi.getHour(), pi.getMinute(), pi.getSecond())) {
                run(pi.getCmd());
            }
        }
        for (Clock c : clocks) {
            if (c.enabled == 1 && due(c, from, t)) {
                for (int i = 0; i < sockets.length; i++) {
                    if ((c.hubs >> i & 1) == 1) {
                        sockets[i] = c.action == 1 || c.action == 3 && !sockets[i];
                    }
                }
            }
        }
        lastTick = t;
    }

    /** A switch frame stored with a timer runs as if sent. */
    private void run(byte[] cmd) {
        if (Frame.valid(cmd) && Frame.u(cmd, 7) == 0x0B) {
            handle(cmd);
        }
    }

    private static boolean due(Clock c, long from, long to) {
        long at = time(c.time);
        if (at < 0) {
            return false;
        }
        if (c.loop == 2) {
            return at > from && at <= to;
        } else if (c.loop == 7) {
            Calendar k = Calendar.getInstance();
            k.setTimeInMillis(at);
            return weekly(from, to, c.cycle[0], k.get(Calendar.HOUR_OF_DAY), k.get(Calendar.MINUTE), k.get(Calendar.SECOND));
        } else if (c.loop == 5) {
            long every = Frame.le(c.cycle, 0, 4) * 3600000L;
            long next = at > from || every <= 0 ? at : at + ((from - at) / every + 1) * every;
            return next > from && next <= to;
        }
        return false;
    }

    /** Whether h:m:s on a day of mask (bit 0 Monday ... bit 6 Sunday) falls in (from, to]. */
    private static boolean weekly(long from, long to, int mask, int h, int m, int s) {
        Calendar k = Calendar.getInstance();
        k.setTimeInMillis(from);
        k.set(Calendar.HOUR_OF_DAY, h);
        k.set(Calendar.MINUTE, m);
        k.set(Calendar.SECOND, s);
        k.set(Calendar.MILLISECOND, 0);
        for (; k.getTimeInMillis() <= to; k.add(Calendar.DATE, 1)) {
            int day = (k.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (k.getTimeInMillis() > from && (mask >> day & 1) == 1) {
                return true;
            }
        }
        return false;
    }

    @Override
    void reset(int what) {
        if (what >= 2) {
            timers.clear();
            periods.clear();
            clocks.clear();
            deferred = new int[sockets.length];
        }
    }

    @Override
    String handle(byte[] f) {
        int dir = Frame.u(f, 6);
        byte[] p = Frame.payload(f);
        int fn = Frame.u(p, 0), sub = Frame.u(p, 1);
        if (fn == 0x01 && dir == 2) {
            // 01 LL MM VV 00: LL 01 light on, 02 light off, 00 unchanged; MM sockets, VV new bits
            if (sub == 1 || sub == 2) {
                light = sub == 1;
            }
            for (int i = 0; i < sockets.length; i++) {
                if ((Frame.u(p, 2) >> i & 1) == 1) {
                    sockets[i] = (Frame.u(p, 3) >> i & 1) == 1;
                }
            }
            return Frame.reply(f, p);
        } else if (fn == 0x02 && dir == 1 && sub == 0xFF) {
            int mask = 0;
            for (int i = 0; i < sockets.length; i++) {
                mask |= sockets[i] ? 1 << i : 0;
            }
            return Frame.reply(f, Frame.join(0x02, light ? 1 : 0, 0x3F, mask,
                    Frame.bytes(Frame.bcdLe(power(), 3) + Frame.bcdLe(monthKwh, 4) + Frame.bcdLe(totalKwh, 4))));
        } else if (fn == 0x02 && dir == 2 && sub == 0x00) {
            return Frame.reply(f, Frame.join(0x02, 0x01, 0, 0, 0));
        } else if (fn == 0x03 && dir == 2 && sub == 0x00) {
            monthKwh = 0;
            totalKwh = 0;
            history = new double[12];
            return Frame.reply(f, Frame.join(0x03, 0x01, 0, 0, 0));
        } else if (fn == 0x03 && dir == 1) {
            // 12 months up to month sub, latest first
            String months = "";
            int now = Calendar.getInstance().get(Calendar.MONTH);
            for (int i = 0; i < 12; i++) {
                int m = ((sub - 1 - i) % 12 + 12) % 12;
                months += Frame.bcdLe(m == now ? monthKwh : history[m], 4);
            }
            return Frame.reply(f, Frame.join(0x03, sub, 0x0C, Frame.bytes(months)));
        } else if (fn == 0x06 && dir == 1) {
            return Frame.reply(f, sub == 0xFF ? Frame.join(0x06, 0xFF, clocks.size()) : page(sub));
        } else if (fn == 0x07 && dir == 1) {
            int secs = sub >= 1 && sub <= sockets.length ? deferred[sub - 1] : 0;
            return Frame.reply(f, Frame.join(0x07, sub, secs > 0 ? 1 : 0, Frame.le(secs, 4)));
        } else if ((fn == 0x06 || fn == 0x07) && dir == 2) {
            return Frame.reply(f, setClock(p));
        } else if (fn == 0x08 && dir == 2) {
            Clock c = clock(sub);
            clocks.remove(c);
            if (p.length >= 32) {
                setClock(Frame.hex(java.util.Arrays.copyOfRange(p, 25, 32)));
            }
            return Frame.reply(f, Frame.join(0x08, sub, c != null ? 0xFF : 0, c != null ? 0xFF : 0));
        } else if (fn == 0x09 && dir == 2) {
            int secs = Frame.le(p, 3, 4);
            boolean ok = sub >= 1 && sub <= sockets.length && secs <= 600;
            if (ok) {
                deferred[sub - 1] = Frame.u(p, 2) == 1 ? secs : 0;
            }
            return Frame.reply(f, Frame.join(0x09, sub, ok ? 0xAA : 0));
        } else if (fn == 0x0A && dir == 2) {
            boolean ok = sub >= 1 && sub <= sockets.length;
            if (ok) {
                deferred[sub - 1] = 0;
            }
            return Frame.reply(f, Frame.join(0x0A, sub, ok ? 0xAA : 0));
        } else if (fn == 0x0B && dir == 2) {
            Clock a = clock(sub), b = clock(Frame.u(p, 2));
            if (a != null && b != null) {
                a.enabled = Frame.u(p, 3);
                b.enabled = Frame.u(p, 3);
            }
            return Frame.reply(f, Frame.join(0x0B, sub, Frame.u(p, 2), Frame.u(p, 3), a != null && b != null ? 0xAA : 0));
        }
        return super.handle(f);
    }

    Clock clock(int id) {
        for (Clock c : clocks) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    /** Page n (from 1) of the clocks, ten records a page, in id order. */
    private byte[] page(int n) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x06);
        out.write(n);
        List<Clock> sorted = new ArrayList<>(clocks);
        java.util.Collections.sort(sorted, new java.util.Comparator<Clock>() {
            @Override
            public int compare(Clock a, Clock b) {
                return a.id - b.id;
            }
        });
        for (int i = (n - 1) * 10; n >= 1 && i < n * 10 && i < sorted.size(); i++) {
            byte[] r = sorted.get(i).bytes();
            out.write(r, 0, r.length);
        }
        return out.toByteArray();
    }

    /**
     * 06 FF (new) / 07 id (change): id, hubs, action, loop, cycle(4), time(7), relation flag,
     * enabled, the phone's time(7). Answers fn, id, 01, clocks used, clocks free; a refusal ends
     * 00 00.
     */
    private byte[] setClock(byte[] p) {
        int fn = Frame.u(p, 0);
        String time = p.length >= 16 ? Frame.hex(java.util.Arrays.copyOfRange(p, 9, 16)) : "";
        Clock c = fn == 0x07 ? clock(Frame.u(p, 1)) : new Clock();
        int hubs = Frame.u(p, 2), action = Frame.u(p, 3);
        if (c == null || p.length < 18 || time(time) < 0 || hubs == 0 || hubs >> sockets.length != 0
                || action < 1 || action > 3 || fn == 0x06 && clocks.size() >= MAX_CLOCKS) {
            return Frame.join(fn, 0, 0, 0, 0);
        }
        if (fn == 0x06) {
            for (c.id = 1; clock(c.id) != null; c.id++) {
            }
            clocks.add(c);
        }
        c.hubs = hubs;
        c.action = action;
        c.loop = Frame.u(p, 4);
        c.cycle = java.util.Arrays.copyOfRange(p, 5, 9);
        c.time = time;
        c.flag = Frame.u(p, 16);
        c.enabled = Frame.u(p, 17);
        if (p.length >= 25) {
            setClock(Frame.hex(java.util.Arrays.copyOfRange(p, 18, 25)));
        }
        return Frame.join(fn, c.id, 0x01, clocks.size(), MAX_CLOCKS - clocks.size());
    }

    /** A TimerCodec request; the reply frame's byte 11 is its status. */
    byte[] handleTimer(byte[] f) {
        int dir = Frame.u(f, 6), op = Frame.u(f, 10);
        try {
            if (op == TimerCodec.QUERY) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                body.write(timers.size());
                for (TimerInfo t : timers) {
                    body.write(TimerCodec.timer(t));
                }
                body.write(0);
                body.write(periods.size());
                for (PeriodInfo pi : periods) {
                    body.write(TimerCodec.period(pi));
                }
                return TimerCodec.reply(dir, op, 0, body.toByteArray());
            } else if (op == TimerCodec.ADD_TIMER || op == TimerCodec.EDIT_TIMER) {
                TimerInfo t = TimerCodec.readTimer(f, new int[]{12});
                return TimerCodec.reply(dir, op, store(timers, t, op == TimerCodec.ADD_TIMER), new byte[]{(byte) t.getIndex()});
            } else if (op == TimerCodec.ADD_PERIOD || op == TimerCodec.EDIT_PERIOD) {
                PeriodInfo pi = TimerCodec.readPeriod(f, new int[]{11});
                return TimerCodec.reply(dir, op, store(periods, pi, op == TimerCodec.ADD_PERIOD), new byte[]{(byte) pi.getIndex()});
            } else if (op == TimerCodec.DELETE) {
                List<?> list = Frame.u(f, 11) == 0 ? timers : Frame.u(f, 11) == 2 ? periods : new ArrayList<>();
                Object found = null;
                for (Object o : list) {
                    found = index(o) == Frame.u(f, 12) ? o : found;
                }
                list.remove(found);
                return TimerCodec.reply(dir, op, found != null ? 0 : 3, new byte[]{(byte) Frame.u(f, 12)});
            }
        } catch (IndexOutOfBoundsException | java.io.IOException e) {
            // a cut frame: bad structure
        }
        return TimerCodec.reply(dir, op, 2, new byte[0]);
    }

    /** Adds (lowest free index) or replaces (same index) an entry; returns the status byte. */
    private <T> int store(List<T> list, T entry, boolean add) {
        if (add && list.size() >= MAX_TIMERS) {
            return 1;
        }
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (add && index(list.get(i)) == index) {
                index++;
                i = -1;
            } else if (!add && index(list.get(i)) == index(entry)) {
                list.set(i, entry);
                return 0;
            }
        }
        if (!add) {
            return 3;
        }
        if (entry instanceof TimerInfo) {
            ((TimerInfo) entry).setIndex(index);
        } else {
            ((PeriodInfo) entry).setIndex(index);
        }
        list.add(entry);
        return 0;
    }

    private static int index(Object o) {
        return o instanceof TimerInfo ? ((TimerInfo) o).getIndex() : ((PeriodInfo) o).getIndex();
    }
}
