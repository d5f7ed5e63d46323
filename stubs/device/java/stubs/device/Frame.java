/*
 * Stand-in for the devices' pass-through frame (part of the simulated LAN): reads and builds the
 * frames the plugs, hubs and gateways exchange with the app.
 *   bytes 0-3 A5 A5 5A 5A, 4-5 checksum LE = (0xC0AD + sum of bytes 6..end) & 0xFFFF,
 *   6 direction (01 query, 02 set; replies 03, 04), 7 protocol (0B frames, 0C timer codec),
 *   8-9 payload length LE, then 10-11 00 00 and the payload from byte 12 (0B frames) or the
 *   payload from byte 10 (0C timer codec frames).
 */
package stubs.device;

import java.io.ByteArrayOutputStream;

public class Frame {

    public static final int BASE = 0xC0AD;

    /** Hex text (spaces allowed) to bytes; null when the text is not whole hex bytes. */
    public static byte[] bytes(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        if (hex.length() % 2 != 0) {
            return null;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            out[i] = (byte) (hi * 16 + lo);
        }
        return out;
    }

    /** Lower-case hex, as the devices answer (some app checks compare with "aa"). */
    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.forDigit((x >> 4) & 0xF, 16)).append(Character.forDigit(x & 0xF, 16));
        }
        return sb.toString();
    }

    public static int u(byte[] b, int i) {
        return i < b.length ? b[i] & 0xFF : 0;
    }

    /** Little-endian unsigned value of n bytes from i (missing bytes read as 0). */
    public static int le(byte[] b, int i, int n) {
        int v = 0;
        for (int k = n - 1; k >= 0; k--) {
            v = (v << 8) | u(b, i + k);
        }
        return v;
    }

    public static byte[] le(int v, int n) {
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            out[k] = (byte) (v >> (8 * k));
        }
        return out;
    }

    static int checksum(byte[] f) {
        int sum = BASE;
        for (int i = 6; i < f.length; i++) {
            sum += f[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    /** Preamble, checksum and length field all right. */
    public static boolean valid(byte[] f) {
        if (f == null || f.length < 10 || u(f, 0) != 0xA5 || u(f, 1) != 0xA5 || u(f, 2) != 0x5A || u(f, 3) != 0x5A) {
            return false;
        }
        int head = u(f, 7) == 0x0C ? 10 : 12;
        return f.length >= head && le(f, 4, 2) == checksum(f) && le(f, 8, 2) == f.length - head;
    }

    /** A whole frame around payload: dir, protocol 0B (12-byte head) or 0C (10-byte head). */
    public static byte[] build(int dir, int protocol, byte[] payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xA5);
        out.write(0xA5);
        out.write(0x5A);
        out.write(0x5A);
        out.write(0);
        out.write(0);
        out.write(dir);
        out.write(protocol);
        out.write(payload.length & 0xFF);
        out.write(payload.length >> 8);
        if (protocol != 0x0C) {
            out.write(0);
            out.write(0);
        }
        out.write(payload, 0, payload.length);
        byte[] f = out.toByteArray();
        int sum = checksum(f);
        f[4] = (byte) sum;
        f[5] = (byte) (sum >> 8);
        return f;
    }

    /** A reply to a 0B frame: direction 01 becomes 03, 02 becomes 04. */
    public static String reply(byte[] request, byte[] payload) {
        return hex(build(u(request, 6) + 2, 0x0B, payload));
    }

    /** Builds payload bytes from ints and byte arrays. */
    public static byte[] join(Object... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Object p : parts) {
            if (p instanceof byte[]) {
                out.write((byte[]) p, 0, ((byte[]) p).length);
            } else {
                out.write((Integer) p);
            }
        }
        return out.toByteArray();
    }

    /** The payload of a 0B frame (from byte 12). */
    public static byte[] payload(byte[] f) {
        byte[] p = new byte[Math.max(0, f.length - 12)];
        System.arraycopy(f, Math.min(12, f.length), p, 0, p.length);
        return p;
    }

    /** CRC-16/MODBUS (init FFFF, reflected poly A001), as the firmware frames carry it. */
    public static int crc16(byte[] b, int from, int to) {
        int crc = 0xFFFF;
        for (int i = from; i < to; i++) {
            crc ^= b[i] & 0xFF;
            for (int k = 0; k < 8; k++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    /** Digits "yyyyMMddHHmmss" as the 7 bytes that carry them (each byte two decimal digits). */
    public static byte[] bcd(String digits) {
        return bytes(digits);
    }

    /** Two decimals, little-endian pairs of decimal digits: 34.12 over 2 bytes is "1234". */
    public static String bcdLe(double value, int n) {
        long cents = Math.max(0, Math.round(value * 100));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int pair = (int) (cents % 100);
            sb.append((char) ('0' + pair / 10)).append((char) ('0' + pair % 10));
            cents /= 100;
        }
        return sb.toString();
    }
}
