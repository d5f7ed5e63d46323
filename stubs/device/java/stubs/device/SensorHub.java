/*
 * Stand-in for an i3 sensor hub on the simulated LAN: a one-outlet plug (socket 0 is the outlet)
 * with sensors of up to three probes each, answering the hub's status (04 FF), linkage and alert
 * switches (05), alert and linkage thresholds (0E, 10), sensor dates (08, 0F), calibration (0C),
 * leak durations (0A FF, 11) and its parameter (16 FF).
 */
package stubs.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SensorHub extends Plug {

    /** The sensors in the order the hub reports them; the app's screens show the first. */
    public final List<Sensor> sensors = new ArrayList<>();
    /** Indicator light level: 01 big, 02 small, 00 off. */
    public int indicator = 1;
    /** Leak sensor durations in seconds, set by 11 01 and 11 02. */
    public int[] waterSeconds = {36000, 600};
    /** The hub's parameter (16 FF). */
    public int parameter;
    /** The pH calibration started and waiting for its second frame. */
    private String calibrating;

    public static class Sensor {
        public int id, type;
        public final Probe[] probes = {new Probe(), new Probe(), new Probe()};
        /** First use "yyyyMMdd", "" when never used. */
        public String since = "";

        public Sensor(int id, int type) {
            this.id = id;
            this.type = type;
        }
    }

    /** One probe; type 0 is an empty slot. Values are in the unit the app shows. */
    public static class Probe {
        public int type;
        public double value, min, max, actionMin, actionMax;
        public boolean alert, link;

        /** Frame units: temperature and humidity in tenths, pH and salinity in hundredths. */
        int scale() {
            return type == 1 || type == 2 ? 10 : type == 4 || type == 8 ? 100 : 1;
        }

        byte[] raw(double v) {
            return Frame.le((int) Math.round(v * scale()), 2);
        }

        double value(byte[] b, int at) {
            return (double) (short) Frame.le(b, at, 2) / scale();
        }
    }

    SensorHub(JsonObject o) {
        super(o, 1);
        if (!o.has("sockets")) {
            sockets[0] = true;
        }
        JsonArray list = o.has("sensors") ? o.getAsJsonArray("sensors") : new JsonArray();
        for (JsonElement e : list) {
            JsonObject so = e.getAsJsonObject();
            Sensor s = new Sensor(Integer.parseInt(Lan.str(so, "id", "01"), 16), Integer.parseInt(Lan.str(so, "type", "01"), 16));
            s.since = Lan.str(so, "since", "");
            JsonArray probes = so.has("probes") ? so.getAsJsonArray("probes") : new JsonArray();
            for (int i = 0; i < 3 && i < probes.size(); i++) {
                JsonObject po = probes.get(i).getAsJsonObject();
                Probe p = s.probes[i];
                p.type = Integer.parseInt(Lan.str(po, "type", "00"), 16);
                p.value = Lan.num(po, "value", 0).doubleValue();
                p.min = Lan.num(po, "min", 0).doubleValue();
                p.max = Lan.num(po, "max", 0).doubleValue();
                p.actionMin = Lan.num(po, "action_min", p.min).doubleValue();
                p.actionMax = Lan.num(po, "action_max", p.max).doubleValue();
                p.alert = po.has("alert") && po.get("alert").getAsBoolean();
                p.link = po.has("link") && po.get("link").getAsBoolean();
            }
            sensors.add(s);
        }
    }

    Sensor sensor(int id, int type) {
        for (Sensor s : sensors) {
            if (s.id == id && s.type == type) {
                return s;
            }
        }
        return null;
    }

    /** The probe pid (1-3) of sensor sid/stype if it has probe type ptype, else null. */
    Probe probe(byte[] p) {
        Sensor s = sensor(Frame.u(p, 1), Frame.u(p, 2));
        int pid = Frame.u(p, 3);
        Probe probe = s != null && pid >= 1 && pid <= 3 ? s.probes[pid - 1] : null;
        return probe != null && probe.type == Frame.u(p, 4) ? probe : null;
    }

    @Override
    String handle(byte[] f) {
        int dir = Frame.u(f, 6);
        byte[] p = Frame.payload(f);
        int fn = Frame.u(p, 0), sub = Frame.u(p, 1);
        byte[] head5 = java.util.Arrays.copyOf(p, 5);
        if (fn == 0x04 && dir == 1 && sub == 0xFF) {
            return Frame.reply(f, status());
        } else if (fn == 0x05 && dir == 2) {
            // 05 sid stype pid ptype 01|02 on: linkage (01) or alert (02) on or off
            Probe probe = probe(p);
            if (probe != null && Frame.u(p, 5) == 1) {
                probe.link = Frame.u(p, 6) == 1;
            } else if (probe != null && Frame.u(p, 5) == 2) {
                probe.alert = Frame.u(p, 6) == 1;
            }
            return Frame.reply(f, Frame.join(head5, Frame.u(p, 5), Frame.u(p, 6), probe != null ? 0xAA : 0x01));
        } else if ((fn == 0x0E || fn == 0x10) && dir == 2) {
            // 0E (alert) / 10 (linkage) sid stype pid ptype min max
            Probe probe = probe(p);
            boolean ok = probe != null && p.length >= 9 && probe.value(p, 5) < probe.value(p, 7);
            if (ok && fn == 0x0E) {
                probe.min = probe.value(p, 5);
                probe.max = probe.value(p, 7);
            } else if (ok) {
                probe.actionMin = probe.value(p, 5);
                probe.actionMax = probe.value(p, 7);
            }
            return Frame.reply(f, Frame.join(head5, ok ? 0xAA : 0x01));
        } else if (fn == 0x08 && dir == 1) {
            // 08 sid stype 00 00 04: probe types and the first-use date
            Sensor s = sensor(sub, Frame.u(p, 2));
            String date = s == null || s.since.isEmpty() ? "00000000000000" : s.since + "000000";
            byte[] types = s == null ? new byte[3] : Frame.join(s.probes[0].type, s.probes[1].type, s.probes[2].type);
            return Frame.reply(f, Frame.join(0x08, sub, Frame.u(p, 2), types, new byte[7], Frame.bcd(date)));
        } else if (fn == 0x0F && dir == 2) {
            // 0F sid stype 03 yyyyMMdd ...: write the sensor's date
            Sensor s = sensor(sub, Frame.u(p, 2));
            String date = p.length >= 8 ? Frame.hex(java.util.Arrays.copyOfRange(p, 4, 8)) : "";
            boolean ok = s != null && (date.equals("00000000") || time(date + "000000") > 0);
            if (ok) {
                s.since = date.equals("00000000") ? "" : date;
            }
            return Frame.reply(f, Frame.join(0x0F, sub, Frame.u(p, 2), ok ? 0xAA : 0x01));
        } else if (fn == 0x0C && dir == 2) {
            return Frame.reply(f, Frame.join(head5, calibrate(p)));
        } else if (fn == 0x0A && dir == 1 && sub == 0xFF) {
            return Frame.reply(f, Frame.join(0x0A, Frame.le(waterSeconds[0], 3), Frame.le(waterSeconds[1], 3)));
        } else if (fn == 0x11 && dir == 2) {
            int secs = Frame.le(p, 2, 3);
            boolean ok = (sub == 1 || sub == 2) && secs <= 36000;
            if (ok) {
                waterSeconds[sub - 1] = secs;
            }
            return Frame.reply(f, Frame.join(0x11, sub, ok ? 0xAA : 0x01));
        } else if (fn == 0x16 && sub == 0xFF) {
            if (dir == 2) {
                parameter = Frame.le(p, 2, 2);
                return Frame.reply(f, Frame.join(0x16, 0xFF, 0xAA));
            }
            return Frame.reply(f, Frame.join(0x16, 0xFF, Frame.le(parameter, 2)));
        }
        return super.handle(f);
    }

    /**
     * 0C sid stype pid ptype value(LE2) 00 00, or ... 00 00 00 01 to cancel. A pH probe takes two
     * sends of the same frame: the first starts (01), the second sets the buffer's value (AA).
     */
    private int calibrate(byte[] p) {
        Probe probe = probe(p);
        String frame = Frame.hex(p);
        if (probe == null || p.length < 9) {
            return 0x00;
        }
        if (Frame.u(p, 7) == 0 && Frame.u(p, 8) == 1) {
            calibrating = null;
            return 0xAA;
        }
        if (probe.type == 4 && !frame.equals(calibrating)) {
            calibrating = frame;
            return 0x01;
        }
        calibrating = null;
        probe.value = probe.value(p, 5);
        return 0xAA;
    }

    /** 04 FF: indicator, 00, outlet on (01), sensor count (decimal digits), 41-byte records. */
    private byte[] status() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int count = Math.min(sensors.size(), 9);
        byte[] head = Frame.join(0x04, 0xFF, indicator, 0, sockets[0] ? 1 : 0, count);
        out.write(head, 0, head.length);
        for (int i = 0; i < count; i++) {
            Sensor s = sensors.get(i);
            byte[] r = Frame.join(s.id, s.type);
            out.write(r, 0, r.length);
            for (Probe pr : s.probes) {
                r = Frame.join(pr.type, pr.raw(pr.value), pr.raw(pr.min), pr.raw(pr.max), pr.raw(pr.actionMin),
                        pr.raw(pr.actionMax), pr.alert ? 1 : 0, pr.link ? 1 : 0);
                out.write(r, 0, r.length);
            }
        }
        if (count == 0) {
            // the hub pads an empty report to one blank record
            out.write(new byte[41], 0, 41);
        }
        return out.toByteArray();
    }
}
