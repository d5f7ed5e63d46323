/*
 * Formats bytes as hex, two characters per byte.
 */
package com.dranovan.android.utils;

/**
 * Bytes as hex text.
 */
public class StringUtils {

    public static String encodeHexStr(byte[] data) {
        return encodeHexStr(data, false);
    }

    public static String encodeHexStr(byte[] data, boolean toLowerCase) {
        // Capacity is exact because each byte yields two characters; {0x0A, -1} gives "0AFF".
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(String.format(toLowerCase ? "%02x" : "%02X", b & 0xff));
        }
        return sb.toString();
    }
}
