/*
 * Computes MD5 digests of strings, byte arrays or files and writes them as 32 lower-case hex
 * characters. Each call gets its own MessageDigest, so calls share no state.
 */
package com.dranovan.android.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 sums as lower-case hex: passwords are sent as the MD5 of their text.
 */
public class MD5Util {

    public static String getMD5String(String s) {
        // Encoded as UTF-8 so the sum doesn't depend on the device's default charset.
        return getMD5String(s.getBytes(java.nio.charset.Charset.forName("UTF-8")));
    }

    public static String getMD5String(byte[] bytes) {
        return toHex(digest().digest(bytes));
    }

    public static String getFileMD5String(File file) throws IOException {
        MessageDigest md = digest();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end of the file. Reading in 8 KB chunks keeps memory use flat
            // however large the file is.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return toHex(md.digest());
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to supply MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // & 0xff keeps negative bytes out of the output, so byte -1 becomes 255 and prints
            // "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
