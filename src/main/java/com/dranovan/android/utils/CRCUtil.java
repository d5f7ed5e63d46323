/*
 * Converts hex command strings to bytes and computes a reflected CRC-16 over them, starting from
 * 0xFFFF with polynomial 0xA001.
 */
package com.dranovan.android.utils;

public class CRCUtil {
    /**
     * 将命令字符串转换为byte[]类型
     *
     * @param commandStr
     * @return
     */
    public static byte[] hexStringToBytes(String commandStr) {
        if (commandStr == null || commandStr.equals(""))
            return null;
        commandStr = commandStr.toUpperCase();
        // An odd-length string loses its last character, since each byte takes two hex digits.
        int length = commandStr.length() / 2;
        char[] hexChars = commandStr.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            // The first digit becomes the high nibble, so "A5" gives 0xA5.
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * 循环对比转换
     *
     * @param c 字符char类型
     * @return
     */
    private static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * 获取CRC校验后返回的数据
     *
     * @param buf CRC校验的byte数组
     * @return
     */
    public static String getCRC(byte[] buf) {
        int len = buf.length;
        int crc = 0xFFFF;
        for (int pos = 0; pos < len; pos++) {
            // Masks with 0xFF so negative bytes such as 0xA5 enter as 165, not as a sign-extended
            // int.
            crc ^= (int) buf[pos] & 0xFF;
            for (int i = 0; i < 8; i++) {
                if ((crc & 0x01) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        // The result is lowercase with no leading zeros, so a CRC of 0x0A12 comes back as "a12".
        return Integer.toHexString(crc);
    }

    /**
     * 获取CRC校验后返回的数据
     *
     * @param nStr 要CRC校验的命令字符串
     * @return
     */
    public static String getCRC(String nStr) {
        return getCRC(hexStringToBytes(nStr));
    }
}
