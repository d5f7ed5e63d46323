/*
 * Holds plug request and response frames as space-separated hex byte text, plus static helpers
 * that build, size, match and parse them, with no shared state. updateVerifyCode strips the spaces
 * and rebuilds bytes 0-5 as a fixed four-byte lead and a two-byte sum of the later bytes.
 * getTimerCommandByDescribe relies on it after editing a hub request. isCommandAccordant decides
 * whether a reply belongs to a request, and parsePlugDataInfo turns a 54-character reply into a
 * PlugBean.PlugDataInfo.
 */
package com.dranovan.android.common;

import android.text.TextUtils;

import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PlugCommand {
    /**
     * Six-byte lead for the clock, IAP and similar frames below; its last two bytes sit where
     * updateVerifyCode writes the sum, so that method replaces them.
     */
    public static final String PLUG_CLOCK_HEAD = "A5 A5 5A 5A AA AA";
    /**
     * Twenty-three zero bytes with no lead, unlike every other constant here.
     */
    public static final String PLUG_CLOCK_DELETE_REQ_1 = "00 00 00 00 "
            + "00 00 00 00 " + "00 00 00 00 "
            + "00 00 00 00 " + "00 00 00 00 "
            + "00 00 00";
    public static final String PLUG_CLOCK_DELETE_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 19 00 00 00 08";
    /**
     * Each *_RSP differs from its *_REQ only in byte 6 (02 becomes 04) and in sum bytes 4-5,
     * which, read little-endian, grow by that same 2: 00 C1 is 0xC100, and 0xC102 is written as 02
     * C1.
     */
    public static final String PLUG_CLOSE_ALL_REQ = "A5 A5 5A 5A 00 C1 02 0B "
            + "05 00 00 00 01 01 3F 00 00";
    public static final String PLUG_CLOSE_ALL_RSP = "A5 A5 5A 5A 02 C1 04 0B "
            + "05 00 00 00 01 01 3F 00 00";
    public static final String PLUG_OPEN_ALL_REQ = "A5 A5 5A 5A 3F C1 02 0B "
            + "05 00 00 00 01 01 3F 3F 00";
    public static final String PLUG_OPEN_ALL_RSP = "A5 A5 5A 5A 41 C1 04 0B "
            + "05 00 00 00 01 01 3F 3F 00";
    /**
     * Hub requests differ from one another only in bytes 14 and 15 and the sum: an open request
     * repeats byte 14 in byte 15, a close request has 00 there.
     */
    public static final String PLUG_HUB1_OPEN_REQ = "A5 A5 5A 5A C3 C0 02 0B "
            + "05 00 00 00 01 01 01 01 00";
    public static final String PLUG_HUB1_OPEN_RSP = "A5 A5 5A 5A C5 C0 04 0B "
            + "05 00 00 00 01 01 01 01 00";
    public static final String PLUG_HUB1_CLOSE_REQ = "A5 A5 5A 5A C2 C0 02 0B "
            + "05 00 00 00 01 01 01 00 00";
    public static final String PLUG_HUB1_CLOSE_RSP = "A5 A5 5A 5A C4 C0 04 0B "
            + "05 00 00 00 01 01 01 00 00";
    public static final String PLUG_HUB2_OPEN_REQ = "A5 A5 5A 5A C5 C0 02 0B "
            + "05 00 00 00 01 01 02 02 00";
    public static final String PLUG_HUB2_OPEN_RSP = "A5 A5 5A 5A C7 C0 04 0B "
            + "05 00 00 00 01 01 02 02 00";
    public static final String PLUG_HUB2_CLOSE_REQ = "A5 A5 5A 5A C3 C0 02 0B "
            + "05 00 00 00 01 01 02 00 00";
    public static final String PLUG_HUB2_CLOSE_RSP = "A5 A5 5A 5A C5 C0 04 0B "
            + "05 00 00 00 01 01 02 00 00";
    public static final String PLUG_HUB3_OPEN_REQ = "A5 A5 5A 5A C9 C0 02 0B "
            + "05 00 00 00 01 01 04 04 00";
    public static final String PLUG_HUB3_OPEN_RSP = "A5 A5 5A 5A Cb C0 04 0B "
            + "05 00 00 00 01 01 04 04 00";
    public static final String PLUG_HUB3_CLOSE_REQ = "A5 A5 5A 5A C5 C0 02 0B "
            + "05 00 00 00 01 01 04 00 00";
    public static final String PLUG_HUB3_CLOSE_RSP = "A5 A5 5A 5A C7 C0 04 0B "
            + "05 00 00 00 01 01 04 00 00";
    public static final String PLUG_HUB4_OPEN_REQ = "A5 A5 5A 5A D1 C0 02 0B "
            + "05 00 00 00 01 01 08 08 00";
    public static final String PLUG_HUB4_OPEN_RSP = "A5 A5 5A 5A D3 C0 04 0B "
            + "05 00 00 00 01 01 08 08 00";
    public static final String PLUG_HUB4_CLOSE_REQ = "A5 A5 5A 5A C9 C0 02 0B "
            + "05 00 00 00 01 01 08 00 00";
    public static final String PLUG_HUB4_CLOSE_RSP = "A5 A5 5A 5A CB C0 04 0B "
            + "05 00 00 00 01 01 08 00 00";
    public static final String PLUG_HUB5_OPEN_REQ = "A5 A5 5A 5A E1 C0 02 0B "
            + "05 00 00 00 01 01 10 10 00";
    public static final String PLUG_HUB5_OPEN_RSP = "A5 A5 5A 5A E3 C0 04 0B "
            + "05 00 00 00 01 01 10 10 00";
    public static final String PLUG_HUB5_CLOSE_REQ = "A5 A5 5A 5A D1 C0 02 0B "
            + "05 00 00 00 01 01 10 00 00";
    public static final String PLUG_HUB5_CLOSE_RSP = "A5 A5 5A 5A D3 C0 04 0B "
            + "05 00 00 00 01 01 10 00 00";
    public static final String PLUG_HUB6_OPEN_REQ = "A5 A5 5A 5A 01 C1 02 0B "
            + "05 00 00 00 01 01 20 20 00";
    public static final String PLUG_HUB6_OPEN_RSP = "A5 A5 5A 5A 03 C1 04 0B "
            + "05 00 00 00 01 01 20 20 00";
    public static final String PLUG_HUB6_CLOSE_REQ = "A5 A5 5A 5A E1 C0 02 0B "
            + "05 00 00 00 01 01 20 00 00";
    public static final String PLUG_HUB6_CLOSE_RSP = "A5 A5 5A 5A E3 C0 04 0B "
            + "05 00 00 00 01 01 20 00 00";
    public static final String PLUG_CLOCK_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 19 00 00 00";
    public static final String PLUG_CLOCK_UPDATA_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 19 00 00 00 07";
    public static final String PLUG_CLOCK_ADD_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 19 00 00 00 06 FF";
    public static final String QUERY_PLUG_INFO = "A5 A5 5A 5A BF C0 01 0B "
            + "05 00 00 00 01 00 00 00 00";
    /**
     * Identical bytes to QUERY_PLUG_INFO.
     */
    public static final String checkDeviceVersion = "A5 A5 5A 5A BF C0 01 0B "
            + "05 00 00 00 01 00 00 00 00";
    public static final String UPDATE_PLUG = "A5 A5 5A 5A C1 C0 02 0B "
            + "05 00 00 00 02 00 00 00 00";
    /**
     * This reply and UPDATE_PLUG_ERROR differ only in byte 13 (01 versus 00) and the sum;
     * CLEAR_STATIS_OK and CLEAR_STATIS_ERROR follow the same pattern.
     */
    public static final String UPDATE_PLUG_OK = "A5 A5 5A 5A C4 C0 04 0B "
            + "05 00 00 00 02 01 00 00 00";
    public static final String UPDATE_PLUG_ERROR = "A5 A5 5A 5A C3 C0 04 0B "
            + "05 00 00 00 02 00 00 00 00";
    /**
     * 清除用电统计
     */
    public static final String CLEAR_STATIS = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 03 00 00 00 00";
    public static final String CLEAR_STATIS_OK = "A5 A5 5A 5A C5 C0 04 0B 05 00 00 00 03 01 00 00 00";
    public static final String CLEAR_STATIS_ERROR = "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 03 00 00 00 00";
    /**
     * 查询历史用量命令
     */
    public static final String QUERY_MONTH_12_INFO = "A5 A5 5A 5A D2 C0 "
            + "01 0B 05 00 00 00 03 0%s 0C 00 00";
    /**
     * 查询实时功率
     */
    public static final String QUERY_POWER_INFO = "A5 A5 5A 5A 09 C2 01 0B "
            + "05 00 00 00 02 FF 3F 0B 00";
    public static final String PLUG_DEFERRED_CLOCK_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 07 00 00 00 09";
    public static final String PLUG_DEFERRED_CLOCK_DELETE_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 04 00 00 00 0A";
    public static final String PLUG_DEFERRED_CLOCK_DELETE_QUERY = PLUG_CLOCK_HEAD
            + " 01 0B 02 00 00 00 07";
    public static final String PLUG_CLOCK_QUERY_REQ = PLUG_CLOCK_HEAD
            + " 01 0B 02 00 00 00 06";
    public static final String PLUG_CLOCK_RES = PLUG_CLOCK_HEAD
            + " 04 0B 04 00 00 00";
    /**
     * Only the lead plus bytes 6-7; 03 0B is what check() pairs with a 01 0B request, as
     * PLUG_CLOCK_RES carries the 04 0B paired with 02 0B.
     */
    public static final String PLUG_CLOCK_QUERY_RES = PLUG_CLOCK_HEAD
            + " 03 0B";
    /**
     * 版本升级IAP的准备消息
     */
    public static final String IAP_READY_REQ = PLUG_CLOCK_HEAD
            + " 02 0B 08 00 00 00 02 01";

    public static final String IAP_READY_RES = PLUG_CLOCK_HEAD
            + " 04 0B 05 00 00 00 02 01 01 00 00";

    public static final String IAP_UPING = PLUG_CLOCK_HEAD
            + " 02 0B DC 00 00 00 02 03";

    /**
     * Matches IAP_READY_RES up to byte 13 but has 04 at byte 14; IAP_UP_FAIL has 02 there and ends
     * at that byte.
     */
    public static final String IAP_SUCCES = PLUG_CLOCK_HEAD
            + " 04 0B 05 00 00 00 02 01 04 00 00";

    public static final String IAP_UP_FAIL = PLUG_CLOCK_HEAD
            + " 04 0B 05 00 00 00 02 01 02";

    //i3 命令协议相关
    public static final String I3_THRESHOLD_STATE_SET_REQ = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 05";

    /**
     * Like the other I3 frames, bytes 4-5 hold AA AA as written and are rewritten only by
     * updateVerifyCode.
     */
    public static final String I3_ALERT_THRESHOLD_SET_REQ = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 0E";

    public static final String I3_LINKAGE_THRESHOLD_SET_REQ = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 10";

    public static final String I3_PH_CALIBRATION_REQ = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 0C";

    public static final String I3_DEVICE_PARAMETER_REQ = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 08";

    public static final String I3_DEVICE_STATE_REQ = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 04 ff";

    public static final String I3_LINKAGE_HUB_REQ = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 05 01";

    public static final String PLUG_RTC_TIME_QUERY = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 10 FF";
    /**
     * 上报网络状态的协议，功能类型：26
     * byte0：Bit0 = 1：连接互联网，= 0：未连接互联网。
     */
    public static final String WIFI_STATE_CONNECT_INTERNET = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 26 ff";

    /**
     * 设置传感器最长开启时间，就是超过这个时间会自动关闭
     */
    public static final String I3_SENSOR_WATER_OPEN_TIME_SETTING = "A5 A5 5A 5A AA AA 02 0B 00 00 00 00 11 02";

    /**
     * 设置传感器为长期开启
     */
    public static final String I3_SENSOR_WATER_OPEN_TIME_LONG = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 0A FF";
    /**
     * 夜间模式关闭的请求
     */
    public static final String NIGHT_MODE_CLOSE_REQ = "A5 A5 5A 5A C1 C0 02 0B 05 00 00 00 01 01 00 00 00";
    /**
     * 夜间模式关闭的响应
     */
    public static final String NIGHT_MODE_CLOSE_RSP = "A5 A5 5A 5A C3 C0 04 0B 05 00 00 00 01 01 00 00 00";
    /**
     * 夜间模式打开的请求
     */
    public static final String NIGHT_MODE_OPEN_REQ = "A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 02 00 00 00";
    /**
     * 夜间模式打开的响应
     */
    public static final String NIGHT_MODE_OPEN_RSP = "A5 A5 5A 5A C4 C0 04 0B 05 00 00 00 01 02 00 00 00";

    /**
     * 重新计算校验和：从第6个字节起逐字节累加，结果以小端序写在第4、5个字节
     */
    public static String updateVerifyCode(String oldcommand) {
        // Null or empty input yields an empty string rather than a frame.
        if (TextUtils.isEmpty(oldcommand))
            return "";
        // Spaces go first so every two characters are one byte; the returned frame is therefore
        // unspaced.
        oldcommand = oldcommand.replace(" ", "");
        // An odd count of hex characters cannot be split into bytes, so it also yields "".
        if (oldcommand.length() % 2 != 0)
            return "";
        // The sum starts from this fixed base, not from zero.
        int result = 49325;
        int i;
        // Index 12 skips the first six bytes, the four lead bytes and the old sum, so a stale sum
        // never feeds the new one.
        for (i = 12; i < oldcommand.length(); i += 2)
            result += StringUtil.parseInt(oldcommand, i, i + 2);
        // Integer.toHexString gives lowercase digits; only the last four are used, so any carry
        // beyond 16 bits is dropped.
        String hex = Integer.toHexString(result);
        // The low byte is written before the high one, and the lead is always A5A55A5A whatever
        // the input began with; e.g. a tail summing to 16 gives 49341 = 0xc0bd, so the frame
        // starts A5A55A5Abdc0.
        return new StringBuffer()
                .append("A5A55A5A")
                .append(hex.substring(hex.length() - 2))
                .append(hex.substring(hex.length() - 4,
                        hex.length() - 2))
                .append(oldcommand.substring(12)).toString();
    }

    /**
     * Even describe values pick the open request and odd ones the close request, for hub
     * describe/2 + 1; e.g. 5 picks PLUG_HUB3_CLOSE_REQ.
     */
    public static String getTimerCommandByDescribe(int describe) {
        String command = "";
        switch (describe) {
            case 0:
                command = PLUG_HUB1_OPEN_REQ;
                break;
            case 1:
                command = PLUG_HUB1_CLOSE_REQ;
                break;
            case 2:
                command = PLUG_HUB2_OPEN_REQ;
                break;
            case 3:
                command = PLUG_HUB2_CLOSE_REQ;
                break;
            case 4:
                command = PLUG_HUB3_OPEN_REQ;
                break;
            case 5:
                command = PLUG_HUB3_CLOSE_REQ;
                break;
            case 6:
                command = PLUG_HUB4_OPEN_REQ;
                break;
            case 7:
                command = PLUG_HUB4_CLOSE_REQ;
                break;
            case 8:
                command = PLUG_HUB5_OPEN_REQ;
                break;
            case 9:
                command = PLUG_HUB5_CLOSE_REQ;
                break;
            case 10:
                command = PLUG_HUB6_OPEN_REQ;
                break;
            case 11:
                command = PLUG_HUB6_CLOSE_REQ;
                break;
            default:
                LogUtils.e("Unsupport describe : " + describe);
                break;
        }
        // Each byte takes three characters ("XX "), so offsets 39-41 are byte 13 and its space;
        // the byte becomes "00", and the lost space is harmless because updateVerifyCode strips
        // spaces.
        command = command.substring(0, 3 * 13) + "00"
                + command.substring(3 * 14);
        // The sum is recomputed because byte 13 changed; e.g. for describe 0 the bytes after the
        // sum total 21, and 49325 + 21 = 49346 = 0xc0c2, so the result starts A5A55A5Ac2c0.
        command = updateVerifyCode(command).replace(" ", "");
        return command;
    }

    /**
     * Returns a prefix text per device type code; codes without a case, Types.PLUG_TYPE_I8S2 among
     * them, give "", and typePlug must not be null, since a String switch on null throws
     * NullPointerException.
     */
    public static String getIAPVersionHead(String typePlug) {
        String head = "";
        switch (typePlug) {
            case Types.PLUG_TYPE_I8:
                head = "socketi8v1@";
                break;
            case Types.PLUG_TYPE_I8PLUS:
                head = "socketi8plus@";
                break;
            case Types.PLUG_TYPE_I8S:
                head = "socketi8v2@";
                break;

            case Types.PLUG_TYPE_I3:
                head = "socketi3@";
                break;
            case Types.PLUG_TYPE_I3S:
                head = "socketi3s@";
                break;
            case Types.PLUG_TYPE_I3PLUS:
                head = "socketi3plus@";
                break;
            // This type code has no constant in Types, so it is matched as a literal.
            case "20307":
                head = "gateway@";
                break;
        }
        return head;
    }

    /**
     * 将字符串生成固定长度的命令
     *
     * @param input     要转化的字符串
     * @param length    固定长度长度
     * @param reverse16 是否是小段序来显示数据
     * @return 生成的命令，长度不是偶数时返回 null
     */
    public static String string2Command(String input, int length, boolean reverse16) {
        if (length % 2 != 0) {
            LogUtils.w("要转化的命令长度应该是偶数:" + length);
            return null;
        }
        int totalLength = input.length();
        // Longer input keeps only its last length characters, e.g. "12345" with length 4 becomes
        // "2345"; input of exactly length characters takes the else branch with no zeros added.
        if (totalLength > length) {
            input = input.substring(totalLength - length);
            if (reverse16) {
                StringBuilder tempString = new StringBuilder("");
                // Walks byte pairs from last to first, so with reverse16 set "2345" becomes
                // "4523".
                for (int i = length - 2; i >= 0; i -= 2) {
                    tempString.append(input.substring(i, i + 2));
                }
                input = tempString.toString();
            }
        } else {
            // Reversing, appending zeros and reversing back prepends the zeros; e.g. "1A2" with
            // length 4 becomes "01A2", then "A201" when reverse16 is set.
            StringBuilder ori = new StringBuilder(input);
            ori.reverse();
            for (int i = 0; i < (length - totalLength); i++) {
                ori.append("0");
            }
            ori.reverse();
            input = ori.toString();
            if (reverse16) {
                StringBuilder tempString = new StringBuilder("");
                for (int i = length - 2; i >= 0; i -= 2) {
                    tempString.append(input.substring(i, i + 2));
                }
                input = tempString.toString();
            }
        }
        return input;
    }

    /**
     * 判断发送的命令和返回的命令是否是对应的
     */
    public static boolean isCommandAccordant(String commandRequery, String commandReturn) {
        // Spaces are removed so offsets count hex characters, two per byte.
        commandRequery = commandRequery.replace(" ", "");
        commandReturn = commandReturn.replace(" ", "");
        int lengthRequery = commandRequery.length();
        int lengthReturn = commandReturn.length();
        // 28 characters are 14 bytes, the fewest that reach bytes 12-13.
        if (lengthRequery < 28 || lengthReturn < 28) {
            LogUtils.d("长度不够28，命令错误。" + commandRequery + "\n" + lengthRequery + "\n" + commandReturn + "\n" + lengthReturn);
            return false;
        }
        /**
         * 比较请求和响应的第12到16位以及第24到28位
         */
        String requeryTemp12to16 = commandRequery.substring(12, 16);
        // Characters 12-16 are bytes 6-7 and 24-28 are bytes 12-13, which must match apart from
        // case; e.g. PLUG_HUB1_OPEN_REQ against PLUG_HUB1_OPEN_RSP gives 020B/040B and 0101/0101,
        // a match.
        String returnTemp12to16 = commandReturn.substring(12, 16);
        String requeryTemp24to28 = commandRequery.substring(24, 28);
        String returnTemp24to28 = commandReturn.substring(24, 28);
        /**请求010b对应返回030b，请求020b对应返回040b*/
        LogUtils.d("" + check(requeryTemp12to16, returnTemp12to16) + "");
        return check(requeryTemp12to16, returnTemp12to16) && requeryTemp24to28.equalsIgnoreCase(returnTemp24to28);
    }

    /**
     * Requests other than 010b and 020b must be echoed unchanged, case ignored, so a 010b request
     * answered with 010b fails.
     */
    private static boolean check(String requeryTemp12to16, String returnTemp12to16) {
        if (requeryTemp12to16.equalsIgnoreCase("010b")) {
            return "030B".equalsIgnoreCase(returnTemp12to16);
        } else if (requeryTemp12to16.equalsIgnoreCase("020b")) {
            return "040b".equalsIgnoreCase(returnTemp12to16);
        }
        return requeryTemp12to16.equalsIgnoreCase(returnTemp12to16);
    }


    /**
     * 解析插座返回54位的结果
     */
    public static PlugBean.PlugDataInfo parsePlugDataInfo(String data) {
        PlugBean.PlugDataInfo plugDataInfo = null;
        // Anything but exactly 54 unspaced hex characters (27 bytes) returns null instead of a
        // partly filled object.
        if (TextUtils.isEmpty(data) || data.length() != 54) {
            LogUtils.d("data is empty, or length is not 54!");
        } else {
            plugDataInfo = new PlugBean.PlugDataInfo();
            /**0指示灯关，1指示灯开**/
            int valueLight = StringUtil.parseInt(data, 26, 28);
            LogUtils.d("Indicator value : " + valueLight);
            plugDataInfo.setIndicatorLight(1 == valueLight);
            List<Boolean> status = new ArrayList<Boolean>();
            // Character 31 alone is the low digit of byte 15; its bits 0-3 become hubs 1-4 in list
            // order, e.g. a value of 11 (binary 1011) turns on hubs 1, 2 and 4 and leaves hub 3
            // off.
            int value1 = StringUtil.parseInt(data, 31, 32);
            LogUtils.d("Hub 1 to 4 value is : " + value1);
            status.add((value1 & 0x01) == 1);
            status.add((value1 & 0x02) == 2);
            status.add((value1 & 0x04) == 4);
            status.add((value1 & 0x08) == 8);
            // Character 30, the high digit of byte 15, gives hubs 5 and 6 from its two lowest
            // bits, so the list always holds six entries, hub 1 first.
            int value2 = StringUtil.parseInt(data, 30, 31);
            LogUtils.d("Hub 5 to 6 value is : " + value2);
            status.add((value2 & 0x01) == 1);
            status.add((value2 & 0x02) == 2);
            plugDataInfo.setPlugHubStatus(status);
            // The rest splits into bytes 16-18 for current power, 19-22 for month power and 23-26
            // for total power.
            plugDataInfo.setCurrPowerRate(StringUtil.stringToDouble(data.substring(32, 38)));
            plugDataInfo.setMonthPower(StringUtil.stringToDouble(data.substring(38, 46)));
            plugDataInfo.setTotalPower(StringUtil.stringToDouble(data.substring(46)));
        }
        return plugDataInfo;
    }
}
