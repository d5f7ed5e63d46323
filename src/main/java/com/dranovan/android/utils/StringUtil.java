/*
 * Static helpers that convert between strings, numbers, byte arrays and weekday selections. Hex
 * text is parsed with radix 16, either into single ints or two characters at a time into byte
 * arrays. Byte or int arrays are rendered back as comma-separated decimal lists. The weekday
 * helpers turn a 7-bit mask into a 0/1 array and such an array into labels from Config.WEEKS,
 * while getWeekName maps 1-7 onto Config.WEEKS_1. The class keeps no state, and addStr is its only
 * instance method.
 */
package com.dranovan.android.utils;

import android.text.TextUtils;

import com.dranovan.android.common.Config;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {


    /**
     * 数字字符串按每两位一组转换为浮点数，长度必须为偶数且只能包含数字
     *
     * @param str
     * @return
     */
    public static double stringToDouble(String str) {
        double result = 0;
        // Null, empty or odd-length input, and any input with a non-digit, yields 0 instead of
        // throwing.
        if (TextUtils.isEmpty(str)||str.length()%2 !=0){
            return result;
        }
        if (!str.matches("^[0-9]+$")){
            return result;
        }
        LogUtils.d("Translate String : "+ str);
        int len = str.length();
        // The pair at offset i is weighted by 10^(i-2). For "1234", 12 gets 0.01 and 34 gets 1,
        // giving 34.12. The last pair is read with substring(i), which gives the same two
        // characters because the length is even.
        for (int i = 0; i < len - 1; i += 2) {
            double number = i < len - 2 ? Integer.parseInt(str.substring(i,
                    i + 2)) : Integer.parseInt(str.substring(i));
            result += number * Math.pow(10, i - 2);
        }
        LogUtils.d("Translate result : "+ result);
        return result;
    }

    /**
     * 格式化数字
     * @param value 数字
     * @param len 小数点后位数
     * @return
     */
    public static String decimalFormat(Double value, int len) {
        // The pattern is "0" followed by a point and len zeros, so len 2 gives "0.00" and 3.14159
        // prints as "3.14"; a len of 0 or less formats with no fraction.
        String format = "0";
        if (len > 0) {
            format += ".";
            for (int i = 0; i < len; i++)
                format += "0";
        }
        DecimalFormat decimalFormat=new DecimalFormat(format);
        return decimalFormat.format(value);
    }

    /**
     * 截取十六进制字符串并转换成整数
     *
     * @param str
     * @param start
     *            索引值大小
     * @param end
     *            非索引值大小
     * @return
     */
    public static int parseInt(String str, int start, int end) {
        // start is inclusive and end exclusive, so ("0410D7", 4, 6) reads "D7" and returns 215;
        // non-hex text throws NumberFormatException.
        return Integer.valueOf(str.substring(start, end), 16);
    }

    /**
     * 字符串转换成整数
     *
     * @param str
     * @param start
     * @return
     */
    public static int parseInt(String str, int start) {
        // Reads as hex from start to the end of the string, so ("0410D7", 2) returns 0x10D7, which
        // is 4311.
        return Integer.valueOf(str.substring(start), 16);
    }

    /**
     * 字符串转换成字节数组, 将16进制形式字符串转换成字节数组 如:
     * "0410D7" => [04, 10, D7]
     *
     * @param hexStr
     * @return
     */
    public static byte[] parseStringToByte(String hexStr) {

        byte[] byteArr = null;

        // Every failure is swallowed: null input returns null, and bad hex stops the filling, so
        // the remaining bytes stay 0.
        try {
            // Integer division drops an odd trailing character.
            int iPasswdLen = hexStr.length() / 2;
            byteArr = new byte[iPasswdLen];
            for (int i = 0, idx = 0; i < iPasswdLen; i++, idx += 2) {
                // The cast wraps values above 0x7F, so "D7" (215) becomes -41.
                byteArr[i] = (byte) Integer
                        .parseInt(hexStr.substring(idx, idx + 2), 16);
            }
        } catch (Exception e) {
        }

        return byteArr;
    }

    /**
     * 对比2个byte是否相等 3a1009 == 3a1009 => true 3a == 3a1009 => false
     *
     * @param byte1
     * @param byte2
     * @return
     */
    public static boolean equalByteArray(byte[] byte1, byte[] byte2) {

        boolean bEqual = false;

        // Two null arrays also count as unequal.
        if (byte1 == null || byte2 == null)
            return bEqual;

        if (byte1.length != byte2.length)
            return bEqual;

        int len = byte1.length;
        for (int i = 0; i < len; i++) {
            if (byte1[i] != byte2[i])
                return bEqual;
        }
        return true;
    }

    /**
     * 字节数组转换成字符串如: [4, 16, -41] => "4, 16, -41"
     *
     * @param srcData
     * @return
     */
    public static String bytesToString(byte[] srcData) {
        if (srcData == null || srcData.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        for (byte data : srcData) {
            if (idx != 0)
                sb.append(", ");
            // Bytes print as signed decimals, which matches the [4, 16, -41] example.
            sb.append(data);
            idx++;
        }
        return sb.toString();
    }

    /**
     * 整型数组
     *
     * @param srcData
     * @return
     */
    public static String intArrToString(int[] srcData) {
        if (srcData == null || srcData.length == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        int idx = 0;
        for (int data : srcData) {
            if (idx != 0)
                sb.append(", ");
            sb.append(data);
            idx++;
        }
        return sb.toString();
    }


    /**
     * 解析所选的星期
     * [1,0,0,0,0,0,0] => 周一
     * [1,0,0,1,0,0,1] => 周一,周四,周日
     *
     * @param arr
     * @return
     */
    public static List<String> parseWeek(int[] arr) {
        List<String> weeks = new ArrayList<String>();
        // Only an array of exactly seven entries is read; other lengths or null give an empty
        // list, and any entry other than 1 is skipped.
        if (arr != null && 7 == arr.length) {
            for (int i = 0; i < 7; i++) {
                if (arr[i] == 1) {
                    weeks.add(Config.WEEKS[i]);
                }
            }
        }
        return weeks;
    }

    /**
     * 返回周日, 周一, 周二, 周三, 周四, 周五, 周六 对应值
     * <p/>
     * 如 6 => [0,1,1,0,0,0,0] ==> 周一,周二
     * 65 => [1,0,0,0,0,0,1] ==> 周日,周六
     *
     * @param i
     * @return
     */
    public static int[] parseWeek(int i) {
        int[] arr = new int[7];
        // 星期天，星期一 - 星期六
        for (int m = 0; m < 7; m++) {
            // Bit m sets slot m. 6 is binary 110, so it sets slots 1 and 2; 65 is binary 1000001,
            // so it sets slots 0 and 6. Bits above the seventh are ignored.
            int a = (int) Math.pow(2, m);
            arr[m] = (i & a) == a ? 1 : 0;
        }
        return arr;
    }

    /**
     * 获取时间 6:0 -> 06:00
     *
     * @param num
     * @return
     */
    public static String getTimeFormat(int num) {
        // Values below 10 get a leading zero, so 6 becomes "06".
        if (num < 10)
            return "0" + num;
        else
            return String.valueOf(num);
    }

    /**
     * 1=>星期日, 2=>星期一等等
     *
     * @param i
     * @return
     */
    public static String getWeekName(int i) {
        String str = "";
        // 1 takes the last entry, index 6, and 2-7 take indexes 0-5; any other value returns an
        // empty string.
        switch (i) {
            case 1:
                str += Config.WEEKS_1[6];
                break;
            case 2:
                str += Config.WEEKS_1[0];
                break;
            case 3:
                str += Config.WEEKS_1[1];
                break;
            case 4:
                str += Config.WEEKS_1[2];
                break;
            case 5:
                str += Config.WEEKS_1[3];
                break;
            case 6:
                str += Config.WEEKS_1[4];
                break;
            case 7:
                str += Config.WEEKS_1[5];
                break;
        }
        return str;
    }

    // 给mac地址添加：
    public String addStr(String mac, String str) {
        // The MAC must have at least 12 characters; the six pairs are joined with str.
        String string = mac.substring(0, 2) + str + mac.substring(2, 4) + str
                + mac.substring(4, 6) + str + mac.substring(6, 8) + str
                + mac.substring(8, 10) + str + mac.substring(10, 12);
        // For example, ("A1B2C3D4E5F6", ":") gives "A1:B2:C3:D4:E5:F6", and characters after the
        // twelfth are dropped.
        return string;
    }
    public static boolean isNumeric(String str){
        // Null and whitespace-only strings are rejected first because the * pattern would
        // otherwise accept an empty string; only the digits 0-9 pass, so "-1" and "1.5" fail.
        if(str == null || "".equals(str.trim())){
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * 去掉某些字符串然后判断是否是数字
     * @param str
     * @param out
     * @return
     */
    public static boolean isNumericWithout(String str,String out){
        // replace removes every literal occurrence of out, so ("12.5", ".") checks "125" and
        // returns true.
        str = str.replace(out,"");
        if(str == null || "".equals(str.trim())){
            return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]*$");
        return pattern.matcher(str).matches();
    }
    /**
     *  LittleEndian转 BigEndian
     * @param srcStr
     * @return
     */
    public static String LittleEndian2BigEndian(String srcStr) {
        // Odd-length input comes back unchanged.
        if (srcStr.length() % 2 != 0) {// 必须是2的整数倍
            return srcStr;
        }
        int len = srcStr.length();
        String result = "";
        // Each pair is put in front of the result, so "0410D7" becomes "D71004"; begin advances by
        // 2 inside the substring call.
        for (int begin = 0; begin <= len - 2; ) {
            result = srcStr.substring(begin, begin += 2) + result;
        }
        return result;
    }

    public static String getChineseNumber(int mumber){
        // Only 1-9 have a numeral; any other value, including 0 and 10, returns "XX".
        switch (mumber){
            case 1:
                return "一";
            case 2:
                return "二";
            case 3:
                return "三";
            case 4:
                return "四";
            case 5:
                return "五";
            case 6:
                return "六";
            case 7:
                return "七";
            case 8:
                return "八";
            case 9:
                return "九";
            default:
                return "XX";

        }
    }
}
