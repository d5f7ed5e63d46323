/*
 * Sends fixed or built hex command frames to a gateway through BLNetworkHelper.passThrough and
 * interprets the hex string that comes back. Each public method first rejects a null or empty
 * gateway address, then sends one frame. It then either compares the reply to an expected constant
 * frame or cuts fields out of the reply at fixed character offsets. Expected frames are compared
 * with their spaces removed and case ignored, so replies are handled as compact hex text. getTemp
 * and setTempToHex convert between temperatures and four hex digits of tenths of a degree, with
 * the two bytes swapped in the frames; the alarm and device queries use them.
 */
package com.dranovan.android.utils;

import com.dranovan.android.common.GateWayCommand;
import com.dranovan.android.model.plug.GateBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.TempBean;
import com.dranovan.android.model.plug.WaterGaugeBean;

import java.util.ArrayList;
import java.util.List;

public class GateWayRSPHelper {

    /**
     * 网关添加rsp
     */
    public static boolean addRSP(String gateWayMac) {
        //A5 A5 5A 5A C3 C8 02 0B 0E 00 00 00 01 02 FF FF FF FF FF FF FF FF 00 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return false;
        }
        // Sends one constant frame and returns true only when the reply equals one constant
        // expected frame; any other reply, including null data, gives false.
        String addReq = "A5 A5 5A 5A C3 C8 02 0B 0E 00 00 00 01 02 FF FF FF FF FF FF FF FF 00 00 00 00";
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(addReq, gateWayMac);
        String data = passThroughBean.getData();
        String addRsp = "A5 A5 5A 5A C6 C8 04 0B 0E 00 00 00 01 02 FF FF FF FF FF FF FF FF 01 00 00 00";
        // The expected frame is compared with its spaces stripped and case ignored, so a match
        // needs the reply as compact hex.
        return data != null && data.equalsIgnoreCase(addRsp.replace(" ", ""));
    }

    /**
     * 删除 rsp
     */
    public static boolean delete(String gateWayMac) {
        //A5 A5 5A 5A C4 C8 02 0B 0E 00 00 00 01 03 FF FF FF FF FF FF FF FF 00 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return false;
        }
        // Same pattern as addRSP, with a different constant request and expected reply; the result
        // is true only on an exact match.
        String addReq = "A5 A5 5A 5A C4 C8 02 0B 0E 00 00 00 01 03 FF FF FF FF FF FF FF FF 00 00 00 00";
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(addReq, gateWayMac);
        String data = passThroughBean.getData();
        //A5 A5 5A 5A C7 C8 04 0B 0E 00 00 00 01 03 FF FF FF FF FF FF FF FF 01 00 00 00
        String addRsp = "A5 A5 5A 5A C7 C8 04 0B 0E 00 00 00 01 03 FF FF FF FF FF FF FF FF 01 00 00 00";
        if (data != null && data.equalsIgnoreCase(addRsp.replace(" ", ""))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个传感器
     *
     * @param mac        传感器地址
     */
    public static boolean delete(String gateWayMac, String mac) {
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return false;
        }
        // The request for this sensor address is built by GateWayCommand.NodeDeleteHelp.
        String sendStr = GateWayCommand.NodeDeleteHelp(mac);
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String data = passThroughBean.getData();
        // Success here means any non-null reply that differs from the sent string itself; a null
        // reply, or one equal to the request, counts as failure.
        if (data == null || data.equalsIgnoreCase(sendStr)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 温度告警设置
     */
    public static boolean tempWarningSetting(String gateWayMac, float maxTemp, float minTemp) {
        //A5 A5 5A 5A E4 CA 02 0B 0E 00 00 00 01 05 FF FF FF FF FF FF FF FF 2604 D803
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return false;
        }
        // setTempToHex gives four hex digits with the high byte first, and the two halves are
        // swapped so the low byte goes first. For example, 30.5 gives 305 tenths, which is "0131"
        // and is sent as "3101".
        String maxT = setTempToHex(maxTemp).substring(2, 4) + setTempToHex(maxTemp).substring(0, 2);
        String minT = setTempToHex(minTemp).substring(2, 4) + setTempToHex(minTemp).substring(0, 2);
        // The two swapped values are appended directly after the constant prefix, with the maximum
        // before the minimum.
        String sendStr = "A5 A5 5A 5A E4 CA 02 0B 0E 00 00 00 01 05 FF FF FF FF FF FF FF FF"
                + maxT + minT;
        LogUtils.e("temp warning setting req = " + sendStr);
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String data = passThroughBean.getData();
        // A null reply fails at once. After that, only one constant frame counts as success. A
        // second known frame is logged and gives false, and any other reply also gives false.
        if (data == null) {
            LogUtils.e("温度告警设置失败 passThroughBean = " + passThroughBean.toString());
            return false;
        }
        if (data.equalsIgnoreCase("A5 A5 5A 5A C9 C8 04 0B 0E 00 00 00 01 05 FF FF FF FF FF FF FF FF 01 00 00 00".replace(" ", ""))) {
            return true;
        } else if (data.equalsIgnoreCase("A5 A5 5A 5A C8 C8 04 0B 0E 00 00 00 01 05 FF FF FF FF FF FF FF FF 00 00 00 00".replace(" ", ""))) {
            LogUtils.e("温度告警设置失败 passThroughBean = " + passThroughBean.toString());
            return false;
        } else {
            return false;
        }
    }

    /**
     * 温度查询告警设置
     */
    public static float[] tempWarningQurey(String gateWayMac) {
        //A5 A5 5A 5A C2 C8 01 0B 0C 00 00 00 05 FF FF FF FF FF FF FF FF 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return null;
        }

        // Returns the two temperatures in the order they appear in the reply, or null for a blank
        // gateway address or a missing reply.
        String sendStr = "A5 A5 5A 5A C2 C8 01 0B 0C 00 00 00 05 FF FF FF FF FF FF FF FF 00 00 00";
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        if (passThroughBean == null || passThroughBean.getData() == null) {
            return null;
        }
        String s = passThroughBean.getData();
        // Skips the first 42 hex characters (21 bytes). The next four characters hold one
        // byte-swapped temperature, and everything from character 6 onward holds the second. With
        // s = "31019CFF" the results are getTemp("0131") = 30.5 and getTemp("FF9C") = -10.0.
        s = s.substring(42);
        return new float[]{getTemp(s.substring(2, 4) + s.substring(0, 2)), getTemp(s.substring(6) + s.substring(4, 6))};
    }

    /**
     * 查询
     *
     * @return 返回共有多少个设备
     */
    public static int qurey(String gateWayMac) {

        //A5 A5 5A 5A BF C1 01 0B 05 00 00 00 02 FF 00 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return -1;
        }
        // The result is -1 for a blank address or a null reply, 0 for one constant empty frame,
        // and otherwise the count byte read from the reply.
        String sendStr = "A5 A5 5A 5A BF C1 01 0B 05 00 00 00 02 FF 00 00 00 00";
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String s = passThroughBean.getData();
        if (s == null) {
            return -1;
        }
        if (s.equalsIgnoreCase("A5 A5 5A 5A BF C1 03 0B 03 00 00 00 02 FF 00".replace(" ", ""))) {
            return 0;
        }
        // From character 28, the reply starts with a two-digit hex count, so "03" gives 3. Each
        // following entry is taken as 20 hex characters (10 bytes), stopping early when the text
        // runs out. The entries are only logged, and the parsed count is returned even if fewer
        // entries were present.
        s = s.substring(28);
        int count = Integer.parseInt(s.substring(0, 2), 16);
        LogUtils.e("有" + count + "个节点rsp =" + s);
        s = s.substring(2);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (s.length() == 0) {
                break;
            }
            list.add(s.substring(0, 20));
            s = s.substring(20);
        }
        LogUtils.e(list.toString());
        return count;

    }

    /**
     * 查询 新的方式
     *
     * @return 返回共有多少个设备
     */
    public static int qureyNew(String gateWayMac) {

        //A5 A5 5A 5A BF C1 01 0B 05 00 00 00 02 01 00 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return -1;
        }

        // Parsed exactly like qurey; only the request frame differs, and the empty-reply check
        // uses the same constant frame as qurey.
        String sendStr = "A5 A5 5A 5A BF C1 01 0B 05 00 00 00 02 01 00 00 00 00";

        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String s = passThroughBean.getData();
        if (s == null) {
            return -1;
        }
        if (s.equalsIgnoreCase("A5 A5 5A 5A BF C1 03 0B 03 00 00 00 02 FF 00".replace(" ", ""))) {
            return 0;
        }
        s = s.substring(28);
        int count = Integer.parseInt(s.substring(0, 2), 16);
        LogUtils.e("有" + count + "个节点rsp =" + s);
        s = s.substring(2);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (s.length() == 0) {
                break;
            }
            list.add(s.substring(0, 20));
            s = s.substring(20);
        }
        LogUtils.e(list.toString());
        return count;

    }


    /**
     * 查询全部设备
     */
    public static List<GateBean> qureyAllDevice(String gateWayMac) {
        //A5 A5 5A 5A C0 C8 01 0B 0C 00 00 00 03 FF FF FF FF FF FF FF FF 00 00 00
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return null;
        }
        List<GateBean> list = new ArrayList<>();
        // The result is an empty list, not null, when the reply is null or equals the constant
        // empty frame; null is returned only for a blank gateway address.
        String sendStr = "A5 A5 5A 5A C0 C8 01 0B 0C 00 00 00 03 FF FF FF FF FF FF FF FF 00 00 00";
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String data = passThroughBean.getData();
        if (data == null) {
            return list;
        }
        if (data.equalsIgnoreCase("A5 A5 5A 5A C0 C8 03 0B 0A 00 00 00 03 FF FF FF FF FF FF FF FF 00".replace(" ", ""))) {
            return list;
        }
        // After the first 42 hex characters comes a two-digit hex count, then one 30-character
        // (15-byte) entry per device. Entries are read until the count is reached or the text
        // ends.
        data = data.substring(42);
        int count = Integer.parseInt(data.substring(0, 2), 16);
        LogUtils.e("有" + count + "个节点rsp =" + data);
        data = data.substring(2);
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (data.length() == 0) {
                break;
            }
            strings.add(data.substring(0, 30));
            data = data.substring(30);
        }
        LogUtils.e(strings.toString());
        String mac;
        int type, status, online;
        float temp, electric;
        int power;
        GateBean bean;
        // Within an entry, characters 0-15 are the mac and character 19 is the type digit, parsed
        // as decimal. Then 20-21 are the status, 22-25 a type-specific value, 26-27 electric in
        // tenths, and 28-29 power. Entries whose type is neither 1 nor 2 are skipped.
        for (String s1 : strings) {
            mac = s1.substring(0, 16);
            type = Integer.parseInt(s1.substring(19, 20));
            status = Integer.parseInt(s1.substring(20, 22), 16);
            // Electric is one hex byte in tenths: "19" is 25, which gives 2.5.
            electric = (float) (Integer.parseInt(s1.substring(26, 28), 16) * 0.1);
            power = Integer.parseInt(s1.substring(28, 30), 16);
            // For type 1, a value of "0000" gives 0 and anything else gives 1, and that flag is
            // passed to setIsLowWater.
            if (type == 1) {
                if (s1.substring(22, 26).equalsIgnoreCase("0000")) {
                    online = 0;
                } else {
                    online = 1;
                }

                bean = new WaterGaugeBean();
                bean.setMac(mac);
                bean.setType(type);
                bean.setStatus(status);
                ((WaterGaugeBean) bean).setIsLowWater(online);
                bean.setElectric(electric);
                bean.setPower(power);
                list.add(bean);
            } else if (type == 2) {
                // For type 2, the value is a byte-swapped temperature: "2C01" becomes "012C",
                // which is 300 tenths, or 30.0.
                temp = getTemp(s1.substring(24, 26) + s1.substring(22, 24));
                bean = new TempBean();
                bean.setMac(mac);
                bean.setType(type);
                bean.setStatus(status);
                ((TempBean) bean).setTemp(temp);
                bean.setElectric(electric);
                bean.setPower(power);
                list.add(bean);
            }
        }
        LogUtils.e("List<GateBean> bean = " + list.toString());
        return list;
    }

    /**
     * 查询单个设备
     */
    public static GateBean qureyDevice(String gateWayMac, String mac) {
        if (gateWayMac == null || gateWayMac.equals("")) {
            LogUtils.e("网关地址不能为空 gateWayMac === " + gateWayMac);
            return null;
        }

        // The request for this device address is built by GateWayCommand.NodeDeviceHelp. The
        // result is null for a blank address, a null reply, a reply for another address, an
        // all-zero body, or a type other than 1 or 2.
        String sendStr = GateWayCommand.NodeDeviceHelp(mac);
        PassThroughBean passThroughBean = BLNetworkHelper.getInstance().passThrough(sendStr, gateWayMac);
        String data = passThroughBean.getData();
        GateBean bean = null;
        int type, status;
        float temp, electric;
        int power;
        if (data == null) {
            return bean;
        }
        // Skips 26 hex characters. The next 16 must equal mac, ignoring case, and the rest is the
        // device body; a body of fourteen zeros means no device.
        data = data.substring(26);
        if (mac.equalsIgnoreCase(data.substring(0, 16))) {
            data = data.substring(16);
            if (data.equalsIgnoreCase("00000000000000")) {
                return null;
            }
            // The body uses the qureyAllDevice entry layout shifted left by 16: 2-3 type, 4-5
            // status, 6-9 the type-specific value, 10-11 electric in tenths, and everything from
            // 12 onward power.
            type = Integer.parseInt(data.substring(2, 4));
            status = Integer.parseInt(data.substring(4, 6), 16);
            electric = (float) (Integer.parseInt(data.substring(10, 12), 16) * 0.1);
            power = Integer.parseInt(data.substring(12), 16);
            if (type == 1) {
                int online;
                if (data.substring(6, 10).equalsIgnoreCase("0000")) {
                    online = 0;
                } else {
                    online = 1;
                }
                bean = new WaterGaugeBean();
                bean.setMac(mac);
                bean.setType(type);
                bean.setStatus(status);
                ((WaterGaugeBean) bean).setIsLowWater(online);
                bean.setElectric(electric);
                bean.setPower(power);
            } else if (type == 2) {
                temp = getTemp(data.substring(8, 10) + data.substring(6, 8));
                bean = new TempBean();
                bean.setMac(mac);
                bean.setType(type);
                bean.setStatus(status);
                ((TempBean) bean).setTemp(temp);
                bean.setElectric(electric);
                bean.setPower(power);
            }
        }

        return bean;
    }


    /**
     * 转换温度
     */
    private static float getTemp(String s) {
        // Parses four hex digits as tenths of a degree, so "012C" is 300, which gives 30.0; null
        // gives 0.
        if (s == null) {
            return 0;
        }
        int tenths;
        // A leading f is read as below zero and returns the value minus 0x10000, in tenths. "FFF6"
        // gives -10, which is -1.0.
        if (s.substring(0, 1).equalsIgnoreCase("f")) {
            tenths = Integer.parseInt(s, 16);
            tenths = tenths - 0x10000;
            return (float) (tenths * 0.1);
        } else {
            tenths = Integer.parseInt(s, 16);
        }
        return (float) (tenths * 0.1);
    }


    /**
     * Converts a temperature to four hex digits of tenths, high byte first, truncating toward
     * zero: 25.37 becomes 253 tenths, which is "00fd". For negative values, the low four digits of
     * the 32-bit two's-complement hex string are kept: -1.0 is -10, "fffffff6", which gives
     * "fff6". The result is lowercase.
     */
    private static String setTempToHex(float temp) {
        String s = "";
        int tenths = (int) (temp * 10);
        if (tenths >= 0) {
            s = Integer.toHexString(tenths);
            // Left-pads with zeros and keeps the last four digits, so a value above 0xffff tenths
            // loses its high digits.
            s = "0000" + s;
            s = s.substring(s.length() - 4, s.length());
            LogUtils.d("temp = " + temp + "---->" + Integer.toHexString(tenths));
        } else {
            s = Integer.toHexString(tenths);
            // logValue feeds only the debug log line below.
            double logValue = 0xffff - tenths * 0.1;
            LogUtils.d("temp = " + temp + "---->" + Double.toHexString(logValue));
            return s.substring(s.length() - 4);
        }
        return s;
    }

}
