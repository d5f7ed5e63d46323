/*
 * Produces the PNG bytes the server hands out: picture paints a seeded gradient with an inverted
 * band across the middle, and qrPng turns text into a QR module grid and scales it up. Both end in
 * png, which deflates unfiltered RGB rows and wraps them in IHDR, IDAT and IEND chunks, each with
 * its CRC32. qr sizes the version to the text, pads the data codewords, adds Reed-Solomon blocks
 * through interleave, lays the function patterns first so the zigzag fills only the modules left
 * over, then applies the mask.
 */
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the cloud's picture output: the PNG files the server stand-in hands out (launch
 * images, banner, message icons, camera snapshots) and the Wi-Fi QR code of the camera open API.
 * PNG is written by hand (zlib from java.util.zip); QR codes are byte mode, error level L,
 * versions 1 to 10, mask 0.
 */
final class Pictures {

    private Pictures() {
    }

    /** A w x h RGB picture: a two-colour gradient with a stripe, so each seed looks different. */
    static byte[] picture(int w, int h, int seed) {
        int[] rgb = new int[w * h];
        int r0 = (seed * 67) & 0xff, g0 = (seed * 151 + 80) & 0xff, b0 = (seed * 29 + 160) & 0xff;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int t = 255 * x / Math.max(1, w - 1);
                int r = (r0 * (255 - t) + 255 * t) / 255;
                int g = (g0 * (255 - t) + (255 - r0) * t) / 255;
                int b = b0;
                if (Math.abs(y - h / 2) < h / 10) {
                    r = 255 - r;
                    g = 255 - g;
                    b = 255 - b;
                }
                rgb[y * w + x] = (r << 16) | (g << 8) | b;
            }
        }
        return png(w, h, rgb);
    }

    /** The QR code of text as a PNG, 6 pixels a module with a 4-module quiet zone. */
    static byte[] qrPng(String text) {
        boolean[][] m = qr(text.getBytes(StandardCharsets.UTF_8));
        int scale = 6, quiet = 4, n = m.length, size = (n + 2 * quiet) * scale;
        int[] rgb = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int my = y / scale - quiet, mx = x / scale - quiet;
                boolean dark = my >= 0 && mx >= 0 && my < n && mx < n && m[my][mx];
                rgb[y * size + x] = dark ? 0 : 0xffffff;
            }
        }
        return png(size, size, rgb);
    }

    /** 8-bit RGB PNG, filter 0 on every row. */
    static byte[] png(int w, int h, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + w * 3];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = rgb[y * w + x];
                    row[1 + x * 3] = (byte) (c >> 16);
                    row[2 + x * 3] = (byte) (c >> 8);
                    row[3 + x * 3] = (byte) c;
                }
                z.write(row);
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = new byte[13];
            put32(ihdr, 0, w);
            put32(ihdr, 4, h);
            ihdr[8] = 8;  // bit depth
            ihdr[9] = 2;  // colour type RGB
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] len = new byte[4];
        put32(len, 0, data.length);
        out.write(len);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        put32(c, 0, (int) crc.getValue());
        out.write(c);
    }

    private static void put32(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }

    // ---- QR code ----

    // Per version 1..10, level L: total codewords, EC codewords per block, number of blocks.
    private static final int[] TOTAL = {0, 26, 44, 70, 100, 134, 172, 196, 242, 292, 346};
    private static final int[] EC_LEN = {0, 7, 10, 15, 20, 26, 18, 20, 24, 30, 18};
    private static final int[] BLOCKS = {0, 1, 1, 1, 1, 1, 2, 2, 2, 2, 4};

    /** Modules [row][column], true = dark. */
    static boolean[][] qr(byte[] text) {
        int ver = 1;
        // Only byte mode at level L in versions 1 to 10 is supported; text that needs version 11
        // or above throws, where a full QR encoder would grow further or switch to another mode or
        // level.
        while (ver <= 10 && 4 + (ver < 10 ? 8 : 16) + 8 * text.length > dataCodewords(ver) * 8) {
            ver++;
        }
        if (ver > 10) {
            throw new IllegalArgumentException("text too long for a QR code here");
        }
        int capacity = dataCodewords(ver);
        // Bit stream: byte mode, count, bytes, terminator, padding.
        List<Boolean> bits = new ArrayList<>();
        addBits(bits, 4, 4);
        addBits(bits, text.length, ver < 10 ? 8 : 16);
        for (byte b : text) {
            addBits(bits, b & 0xff, 8);
        }
        addBits(bits, 0, Math.min(4, capacity * 8 - bits.size()));
        addBits(bits, 0, (8 - bits.size() % 8) % 8);
        byte[] data = new byte[capacity];
        for (int i = 0; i < bits.size(); i++) {
            if (bits.get(i)) {
                data[i >> 3] |= (byte) (0x80 >>> (i & 7));
            }
        }
        for (int i = bits.size() / 8, k = 0; i < capacity; i++, k++) {
            data[i] = (byte) (k % 2 == 0 ? 0xEC : 0x11);
        }
        byte[] all = interleave(ver, data);

        int size = ver * 4 + 17;
        boolean[][] m = new boolean[size][size];
        boolean[][] fn = new boolean[size][size];
        for (int i = 0; i < size; i++) {
            set(m, fn, 6, i, i % 2 == 0);
            set(m, fn, i, 6, i % 2 == 0);
        }
        finder(m, fn, 3, 3);
        finder(m, fn, size - 4, 3);
        finder(m, fn, 3, size - 4);
        int[] al = alignPositions(ver);
        for (int i = 0; i < al.length; i++) {
            for (int j = 0; j < al.length; j++) {
                boolean corner = (i == 0 && j == 0) || (i == 0 && j == al.length - 1) || (i == al.length - 1 && j == 0);
                if (!corner) {
                    for (int dy = -2; dy <= 2; dy++) {
                        for (int dx = -2; dx <= 2; dx++) {
                            set(m, fn, al[i] + dx, al[j] + dy, Math.max(Math.abs(dx), Math.abs(dy)) != 1);
                        }
                    }
                }
            }
        }
        formatBits(m, fn, size);
        if (ver >= 7) {
            int rem = ver;
            for (int i = 0; i < 12; i++) {
                rem = (rem << 1) ^ ((rem >>> 11) * 0x1F25);
            }
            int v = ver << 12 | rem;
            for (int i = 0; i < 18; i++) {
                boolean bit = ((v >>> i) & 1) != 0;
                int a = size - 11 + i % 3, b = i / 3;
                set(m, fn, a, b, bit);
                set(m, fn, b, a, bit);
            }
        }
        // Data in the zigzag, then mask 0 on every non-function module.
        int i = 0;
        for (int right = size - 1; right >= 1; right -= 2) {
            if (right == 6) {
                right = 5;
            }
            for (int vert = 0; vert < size; vert++) {
                for (int j = 0; j < 2; j++) {
                    int x = right - j;
                    boolean upward = ((right + 1) & 2) == 0;
                    int y = upward ? size - 1 - vert : vert;
                    if (!fn[y][x] && i < all.length * 8) {
                        m[y][x] = ((all[i >>> 3] >>> (7 - (i & 7))) & 1) != 0;
                        i++;
                    }
                }
            }
        }
        // Mask 0 is used every time; a full encoder scores all eight masks and keeps the one with
        // the lowest penalty, but since formatBits records mask 0, readers still decode this grid.
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                if (!fn[y][x] && (x + y) % 2 == 0) {
                    m[y][x] = !m[y][x];
                }
            }
        }
        return m;
    }

    private static int dataCodewords(int ver) {
        return TOTAL[ver] - EC_LEN[ver] * BLOCKS[ver];
    }

    private static void addBits(List<Boolean> bits, int value, int n) {
        for (int i = n - 1; i >= 0; i--) {
            bits.add(((value >>> i) & 1) != 0);
        }
    }

    // x = column, y = row
    private static void set(boolean[][] m, boolean[][] fn, int x, int y, boolean dark) {
        m[y][x] = dark;
        fn[y][x] = true;
    }

    private static void finder(boolean[][] m, boolean[][] fn, int x, int y) {
        int size = m.length;
        for (int dy = -4; dy <= 4; dy++) {
            for (int dx = -4; dx <= 4; dx++) {
                int xx = x + dx, yy = y + dy;
                if (xx >= 0 && xx < size && yy >= 0 && yy < size) {
                    int d = Math.max(Math.abs(dx), Math.abs(dy));
                    set(m, fn, xx, yy, d != 2 && d != 4);
                }
            }
        }
    }

    private static int[] alignPositions(int ver) {
        if (ver == 1) {
            return new int[0];
        }
        int num = ver / 7 + 2;
        int step = (ver * 4 + num * 2 + 1) / (num * 2 - 2) * 2;
        int[] r = new int[num];
        r[0] = 6;
        for (int i = num - 1, pos = ver * 4 + 10; i >= 1; i--, pos -= step) {
            r[i] = pos;
        }
        return r;
    }

    // Level L (format bits 01), mask 0.
    private static void formatBits(boolean[][] m, boolean[][] fn, int size) {
        int data = 1 << 3;
        int rem = data;
        for (int i = 0; i < 10; i++) {
            rem = (rem << 1) ^ ((rem >>> 9) * 0x537);
        }
        int bits = (data << 10 | rem) ^ 0x5412;
        for (int i = 0; i <= 5; i++) {
            set(m, fn, 8, i, bit(bits, i));
        }
        set(m, fn, 8, 7, bit(bits, 6));
        set(m, fn, 8, 8, bit(bits, 7));
        set(m, fn, 7, 8, bit(bits, 8));
        for (int i = 9; i < 15; i++) {
            set(m, fn, 14 - i, 8, bit(bits, i));
        }
        for (int i = 0; i < 8; i++) {
            set(m, fn, size - 1 - i, 8, bit(bits, i));
        }
        for (int i = 8; i < 15; i++) {
            set(m, fn, 8, size - 15 + i, bit(bits, i));
        }
        set(m, fn, 8, size - 8, true);
    }

    private static boolean bit(int v, int i) {
        return ((v >>> i) & 1) != 0;
    }

    private static byte[] interleave(int ver, byte[] data) {
        int blocks = BLOCKS[ver], ecLen = EC_LEN[ver], total = TOTAL[ver];
        int shortBlocks = blocks - total % blocks;
        int shortLen = total / blocks;
        byte[][] bl = new byte[blocks][];
        int[] gen = rsDivisor(ecLen);
        for (int i = 0, k = 0; i < blocks; i++) {
            int len = shortLen - ecLen + (i < shortBlocks ? 0 : 1);
            byte[] dat = new byte[len];
            System.arraycopy(data, k, dat, 0, len);
            k += len;
            byte[] ec = rsRemainder(dat, gen);
            byte[] b = new byte[shortLen + 1];
            System.arraycopy(dat, 0, b, 0, len);
            // A short block gets a dummy byte after its data so the columns line up.
            System.arraycopy(ec, 0, b, shortLen + 1 - ecLen, ecLen);
            bl[i] = b;
        }
        byte[] out = new byte[total];
        int n = 0;
        for (int i = 0; i < shortLen + 1; i++) {
            for (int j = 0; j < blocks; j++) {
                if (i != shortLen - ecLen || j >= shortBlocks) {
                    out[n++] = bl[j][i];
                }
            }
        }
        return out;
    }

    private static int[] rsDivisor(int degree) {
        int[] r = new int[degree];
        r[degree - 1] = 1;
        int root = 1;
        for (int i = 0; i < degree; i++) {
            for (int j = 0; j < degree; j++) {
                r[j] = gfMul(r[j], root);
                if (j + 1 < degree) {
                    r[j] ^= r[j + 1];
                }
            }
            root = gfMul(root, 0x02);
        }
        return r;
    }

    private static byte[] rsRemainder(byte[] data, int[] divisor) {
        int[] r = new int[divisor.length];
        for (byte b : data) {
            int factor = (b & 0xff) ^ r[0];
            System.arraycopy(r, 1, r, 0, r.length - 1);
            r[r.length - 1] = 0;
            for (int i = 0; i < r.length; i++) {
                r[i] ^= gfMul(divisor[i], factor);
            }
        }
        byte[] out = new byte[r.length];
        for (int i = 0; i < r.length; i++) {
            out[i] = (byte) r[i];
        }
        return out;
    }

    private static int gfMul(int x, int y) {
        int z = 0;
        for (int i = 7; i >= 0; i--) {
            z = (z << 1) ^ ((z >>> 7) * 0x11D);
            z ^= ((y >>> i) & 1) * x;
        }
        return z;
    }
}
