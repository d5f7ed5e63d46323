/*
 * Stand-in for a gateway (type 20307) on the simulated LAN: its paired nodes (1 water gauge,
 * 2 thermometer), the nodes waiting to pair, and its temperature alarm. Frames (GateWayRSPHelper,
 * GateWayCommand):
 *   set 01 02 FF*8 .. pair, 01 03 FF*8 .. delete all, 01 04 <node mac 8> .. delete one,
 *       01 05 FF*8 max min (tenths LE) alarm; answered 01 xx <the 8 bytes> 01|00 00 00 00
 *   query 02 FF|01 .. node count, 03 FF*8 .. all nodes, 04 <node mac 8> .. one node,
 *       05 FF*8 .. alarm.
 */
package stubs.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Gateway extends Device {

    public final List<Node> nodes = new ArrayList<>();
    /** Nodes in pairing mode; a pair frame takes the first. */
    public final List<Node> pairable = new ArrayList<>();
    public double alarmMax = 30, alarmMin = 20;

    public static class Node {
        /** 16 hex digits. */
        public String mac;
        public int type, status = 1, power = 100;
        /** Water gauge: 0 normal, 1 low water; thermometer: degrees. */
        public double value;
        public double electric = 3.0;

        /** mac(8) 00 type status value(LE2) electric(tenths) power */
        byte[] bytes() {
            int raw = (int) Math.round(type == 2 ? value * 10 : value);
            return Frame.join(Frame.bytes(mac), 0, type, status, Frame.le(raw, 2), (int) Math.round(electric * 10), power);
        }
    }

    Gateway(JsonObject o) {
        read(o, "nodes", nodes);
        read(o, "pairable", pairable);
        if (o.has("alarm")) {
            alarmMax = Lan.num(o.getAsJsonObject("alarm"), "max", alarmMax).doubleValue();
            alarmMin = Lan.num(o.getAsJsonObject("alarm"), "min", alarmMin).doubleValue();
        }
    }

    private static void read(JsonObject o, String name, List<Node> into) {
        if (!o.has(name)) {
            return;
        }
        for (JsonElement e : o.getAsJsonArray(name)) {
            JsonObject no = e.getAsJsonObject();
            Node n = new Node();
            n.mac = Lan.str(no, "mac", "").toLowerCase();
            n.type = Lan.num(no, "type", 2).intValue();
            n.status = Lan.num(no, "status", 1).intValue();
            n.value = Lan.num(no, "value", 0).doubleValue();
            n.electric = Lan.num(no, "electric", 3.0).doubleValue();
            n.power = Lan.num(no, "power", 100).intValue();
            into.add(n);
        }
    }

    public Node node(String mac) {
        for (Node n : nodes) {
            if (n.mac.equalsIgnoreCase(mac)) {
                return n;
            }
        }
        return null;
    }

    @Override
    String handle(byte[] f) {
        int dir = Frame.u(f, 6);
        byte[] p = Frame.payload(f);
        int fn = Frame.u(p, 0), sub = Frame.u(p, 1);
        if (fn == 0x01 && dir == 2 && p.length >= 10) {
            byte[] target = Arrays.copyOfRange(p, 2, 10);
            boolean ok = false;
            if (sub == 0x02 && !pairable.isEmpty()) {
                nodes.add(pairable.remove(0));
                ok = true;
            } else if (sub == 0x03) {
                nodes.clear();
                ok = true;
            } else if (sub == 0x04) {
                ok = nodes.remove(node(Frame.hex(target)));
            } else if (sub == 0x05 && p.length >= 14) {
                double max = (short) Frame.le(p, 10, 2) / 10.0, min = (short) Frame.le(p, 12, 2) / 10.0;
                ok = max > min;
                if (ok) {
                    alarmMax = max;
                    alarmMin = min;
                }
            }
            return Frame.reply(f, Frame.join(0x01, sub, target, ok ? 1 : 0, 0, 0, 0));
        } else if (fn == 0x02 && dir == 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(0x02);
            out.write(sub);
            out.write(nodes.size());
            for (Node n : nodes) {
                byte[] r = Frame.join(Frame.bytes(n.mac), n.type, n.status);
                out.write(r, 0, r.length);
            }
            return Frame.reply(f, out.toByteArray());
        } else if (fn == 0x03 && dir == 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] head = Frame.join(0x03, Arrays.copyOfRange(p, 1, 9), nodes.size());
            out.write(head, 0, head.length);
            for (Node n : nodes) {
                byte[] r = n.bytes();
                out.write(r, 0, r.length);
            }
            return Frame.reply(f, out.toByteArray());
        } else if (fn == 0x04 && dir == 1 && p.length >= 9) {
            byte[] target = Arrays.copyOfRange(p, 1, 9);
            Node n = node(Frame.hex(target));
            byte[] r = n == null ? new byte[15] : n.bytes();
            return Frame.reply(f, Frame.join(0x04, target, Arrays.copyOfRange(r, 8, 15)));
        } else if (fn == 0x05 && dir == 1) {
            return Frame.reply(f, Frame.join(0x05, Arrays.copyOfRange(p, 1, 9),
                    Frame.le((int) Math.round(alarmMax * 10), 2), Frame.le((int) Math.round(alarmMin * 10), 2)));
        }
        return super.handle(f);
    }
}
