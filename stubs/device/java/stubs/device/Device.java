/*
 * Stand-in for one device on the simulated LAN (the plugs, hubs and gateways can't be had): what
 * every device has (identity as probe_list reports it, network state, firmware version, clock)
 * and the frames every device answers: version query, internet check, clock query, reset and the
 * firmware upgrade (IAP) frames with their CRC-16 checks.
 */
package stubs.device;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Device {

    // identity, as probe_list reports it
    public String mac;
    public String type;
    public String name;
    public String password;
    public String key;
    public int id;
    public int subdevice;
    public int lock;
    /** LOCAL (on this Wi-Fi), REMOTE (reachable through the cloud) or OFFLINE. */
    public String state = "LOCAL";
    /** Whether the device reaches the internet (answer to 26 FF). */
    public boolean internet = true;
    /** Firmware version byte: high nibble major, low nibble minor (0x15 is "1.05"). */
    public int firmware;
    /** Device clock minus the phone's clock, set by the clock frames' time field. */
    public long clockOffset;

    // firmware upgrade in progress (null image when none)
    private byte[] image;
    private int iapSub, iapVersion, iapNext, iapLast;
    private boolean iapHalfA;
    /** The half the running firmware sits in; an upgrade writes the other one. */
    public boolean runningB = true;
    /** A firmware frame that arrives damaged once (line noise), so the device asks for it again; 0 for none. */
    public int damagedFrame;

    static Device from(JsonObject o) {
        String type = Lan.str(o, "type", "20284");
        Device d;
        if ("20307".equals(type)) {
            d = new Gateway(o);
        } else if ("20343".equals(type) || "20364".equals(type) || "20365".equals(type)) {
            d = new SensorHub(o);
        } else {
            d = new Plug(o, 6);
        }
        d.mac = Lan.str(o, "mac", "").toLowerCase();
        d.type = type;
        d.name = Lan.str(o, "name", "");
        d.password = Lan.str(o, "password", "");
        d.key = Lan.str(o, "key", "");
        d.id = Lan.num(o, "id", 0).intValue();
        d.subdevice = Lan.num(o, "subdevice", 0).intValue();
        d.lock = Lan.num(o, "lock", 0).intValue();
        d.state = Lan.str(o, "state", "LOCAL");
        d.internet = !o.has("internet") || o.get("internet").getAsBoolean();
        d.setFirmware(Lan.str(o, "firmware", "1.00"));
        return d;
    }

    /** Version as the app shows it, "H.0L" (e.g. "1.05"). */
    public String firmware() {
        int l = firmware & 0xF;
        return (firmware >> 4) + "." + (l < 10 ? "0" + l : "" + l);
    }

    public void setFirmware(String version) {
        String[] v = version.split("\\.");
        firmware = (Integer.parseInt(v[0]) << 4) | (Integer.parseInt(v[1]) & 0xF);
    }

    /** Runs what is due since the last call (timers, energy); called before each request. */
    void tick() {
    }

    /**
     * Answers one valid 0B frame with the reply frame as hex, or null when this device has no
     * such function.
     */
    String handle(byte[] f) {
        int dir = Frame.u(f, 6);
        byte[] p = Frame.payload(f);
        int fn = Frame.u(p, 0), sub = Frame.u(p, 1);
        if (fn == 0x01 && dir == 1) {
            return Frame.reply(f, Frame.join(0x01, 0, 0, firmware, 0));
        } else if (fn == 0x26) {
            return Frame.reply(f, Frame.join(0x26, internet ? 0 : 1));
        } else if (fn == 0x10 && dir == 1 && sub == 0xFF) {
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + clockOffset));
            return Frame.reply(f, Frame.join(0x10, 0xFF, Frame.bcd(now)));
        } else if (fn == 0x04 && dir == 2 && sub >= 1 && sub <= 3) {
            reset(sub);
            if ((sub & 1) == 1) {
                // Wi-Fi forgotten: off the LAN until an easyconfig brings it back
                Lan.get().devices.remove(this);
                Lan.get().waiting.add(this);
                state = "OFFLINE";
            }
            return Frame.reply(f, Frame.join(0x04, sub, 0xAA, 0xAA, 0xAA));
        } else if (fn == 0x02 && dir == 2 && (sub == 0x01 || sub == 0x04 || sub == 0x05)) {
            return Frame.reply(f, iapStart(p));
        } else if (fn == 0x02 && dir == 2 && sub == 0x03) {
            return Frame.reply(f, iapFrame(p));
        } else if (fn == 0x02 && dir == 2 && sub == 0xFF) {
            return Frame.reply(f, iapCheck(p));
        }
        return null;
    }

    /** 04 0n: 01 Wi-Fi settings, 02 stored settings (timers, clocks), 03 both. */
    void reset(int what) {
    }

    /** Upgrade request: 02 <01|04|05> version frames(LE2) length(LE3). */
    private byte[] iapStart(byte[] p) {
        int n = p.length;
        int length = Frame.le(p, n - 3, 3), frames = Frame.le(p, n - 5, 2);
        boolean hub = this instanceof SensorHub, plug = this instanceof Plug && !hub;
        int sub = Frame.u(p, 1);
        if (sub == 0x04 && !plug || sub == 0x05 && !hub) {
            return refuse(0xFD);
        }
        if (n != 8 || length < 2 || frames != (length + 199) / 200) {
            return refuse(0xFE);
        }
        if (Frame.u(p, 2) == firmware || Frame.u(p, 2) == 0) {
            return refuse(0xFF);
        }
        image = new byte[length];
        iapSub = sub;
        iapVersion = Frame.u(p, 2);
        int half = length / 2, lastA = (half + 199) / 200;
        iapHalfA = runningB;
        iapNext = iapHalfA ? 1 : (half % 200 == 0 ? lastA + 1 : lastA);
        iapLast = iapHalfA ? lastA : frames;
        return Frame.join(0x02, sub, 0x01, Frame.le(iapNext, 2));
    }

    private byte[] refuse(int why) {
        image = null;
        return Frame.join(0x02, 0xFF, 0x02, why, 0x00);
    }

    /** One firmware frame: 02 03 frame(LE2) crc16(LE2) data. */
    private byte[] iapFrame(byte[] p) {
        if (image == null) {
            return refuse(0xFE);
        }
        int frame = Frame.le(p, 2, 2), crc = Frame.le(p, 4, 2);
        boolean noise = frame == damagedFrame;
        if (noise) {
            damagedFrame = 0;
        }
        if (noise || frame != iapNext || Frame.crc16(p, 6, p.length) != crc) {
            // wrong frame or damaged data: ask for the one expected again
            return Frame.join(0x02, iapSub, 0x03, Frame.le(iapNext, 2));
        }
        int at = (frame - 1) * 200;
        System.arraycopy(p, 6, image, at, Math.max(0, Math.min(p.length - 6, image.length - at)));
        if (frame == iapLast) {
            return Frame.join(0x02, iapSub, 0x04, 0x01, 0x00);
        }
        iapNext = frame + 1;
        return Frame.join(0x02, iapSub, 0x03, Frame.le(iapNext, 2));
    }

    /** 02 FF length(LE2) then the CRC-16 (LE) of each 1 KiB of the half written. */
    private byte[] iapCheck(byte[] p) {
        if (image == null) {
            return Frame.join(0x02, 0xFF, 0x03, 0x00);
        }
        int half = image.length / 2, from = iapHalfA ? 0 : half, to = iapHalfA ? half : image.length;
        int blocks = (to - from + 1023) / 1024;
        boolean ok = Frame.le(p, 2, 2) == blocks * 2 && p.length == 4 + blocks * 2;
        for (int i = 0; ok && i < blocks; i++) {
            int s = from + i * 1024;
            ok = Frame.le(p, 4 + 2 * i, 2) == Frame.crc16(image, s, Math.min(to, s + 1024));
        }
        image = null;
        if (!ok) {
            return Frame.join(0x02, 0xFF, 0x03, 0x00);
        }
        firmware = iapVersion;
        runningB = !iapHalfA;
        return Frame.join(0x02, 0xFF, 0x02, 0x00);
    }

    /** Sets the device clock from a 7-byte "yyyyMMddHHmmss" time the app sends. */
    void setClock(String digits) {
        long t = time(digits);
        if (t > 0) {
            clockOffset = t - System.currentTimeMillis();
        }
    }

    /** "yyyyMMddHHmmss" to epoch ms, or -1 when not a date. */
    static long time(String digits) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
            f.setLenient(false);
            return f.parse(digits).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** The device's own clock now. */
    long now() {
        return System.currentTimeMillis() + clockOffset;
    }
}
