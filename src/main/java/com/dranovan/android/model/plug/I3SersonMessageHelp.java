/*
 * Decodes a hex-string status reply from a hub into an I3SensorMessageBean, and supplies helpers
 * for probe values, type labels, days in use and indicator-light commands. parse0104ResultData
 * checks a marker, reads the hub fields, then cuts the sensor section into 82-character records;
 * getProbeBean splits each record's probe part into three 26-character probe blocks. Each probe's
 * raw hex fields become decimal strings through getSensorCurrValueStr and getSensorValueStr, and
 * isExceededThreshold and isExceededActionThreshold then parse those strings back into numbers.
 * Every method is static and no state is kept between calls.
 */
package com.dranovan.android.model.plug;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class I3SersonMessageHelp {

    /**
     * Returns null for a null or empty string, or when the four characters at offset 24 are not
     * "04ff" (case ignored); nothing before offset 24 is read. Example: a hubData starting
     * "0a000102" gives indicatorLight 10, standby flag 1 and sensorNumber 2.
     */
    public static I3SensorMessageBean parse0104ResultData(String resultData) {
        if (resultData == null || resultData.length() == 0) {
            return null;
        }
        // A non-empty string shorter than 28 characters makes substring throw
        // StringIndexOutOfBoundsException instead of returning null.
        String result = resultData.substring(24, 28);
        if (!"04ff".equalsIgnoreCase(result)) {
            return null;
        }
        I3SensorMessageBean i3SensorMessageBean = new I3SensorMessageBean();
        // hubData layout: light level at characters 0-1, standby flag at 4-5, sensor count at 6-7,
        // and sensor records from 8 onward.
        String hubData = resultData.substring(28);
        // The light level and sensor count are parsed as hex, but the standby flag below is parsed
        // as decimal. Characters 2 to 3 of hubData are skipped.
        int indicatorLight = Integer.parseInt(hubData.substring(0, 2), 16);//指示灯大小
        int shutdown = Integer.parseInt(hubData.substring(4, 6));//是否待机 1：待机 0：不是
        //传感器数量
        int sensorNumber = Integer.parseInt(hubData.substring(6, 8), 16);
        i3SensorMessageBean.setIndicatorLight(indicatorLight);
        // Any standby value other than 1, including 0 or an unexpected code, marks the hub as not
        // in standby.
        i3SensorMessageBean.setHubState(shutdown == 1);//待机状态
        i3SensorMessageBean.setSensorNumber(sensorNumber);//传感器数量
        //传感器信息解析
        List<I3SensorMessageBean.SensorBean> sensorList = new ArrayList<>();
        String sensorData = null;
        // With a count of zero the sensor section is never read, so the bean ends up with an empty
        // list rather than null.
        if (sensorNumber == 0) {
            sensorData = null;
        } else {
            sensorData = hubData.substring(8);
        }
        // If the sensor section is shorter than one record, no sensors are parsed and the list
        // stays empty even when sensorNumber is above zero.
        if (sensorData != null && sensorData.length() >= 82) {
            for (int c = 0; c < sensorNumber; c++) {
                // Record c spans characters c*82 up to (c+1)*82 of sensorData; for example, the
                // second sensor (c = 1) is characters 82 to 163.
                String dsdata = sensorData.substring(c * 82, (c + 1) * 82);
                String sensorIdCmd = dsdata.substring(0, 2);
                String sensorTypeCmd = dsdata.substring(2, 4);
                // The remaining 78 characters are exactly the three 26-character probe blocks that
                // getProbeBean reads.
                String probeCmd = dsdata.substring(4);
                //探头解析
                List<I3SensorMessageBean.SensorBean.ProbeBean> pblist = getProbeBean(sensorTypeCmd, probeCmd);
                I3SensorMessageBean.SensorBean sbean = new I3SensorMessageBean.SensorBean();
                sbean.setSensorId(sensorIdCmd);//传感器ID
                sbean.setSensorType(sensorTypeCmd);//传感器type
                sbean.setProbeList(pblist);//三个探头的信息
                sensorList.add(sbean);
            }
            i3SensorMessageBean.setSensorList(sensorList);
        } else {
            i3SensorMessageBean.setSensorList(sensorList);
        }
        return i3SensorMessageBean;
    }

    /**
     * Always returns three probes with ids "01", "02" and "03", in that order. Each probe's own
     * type code, not the sensor's type, chooses how its values are scaled.
     */
    private static List<I3SensorMessageBean.SensorBean.ProbeBean> getProbeBean(String sensorTypeCMD, String probeCMD) {
        List<I3SensorMessageBean.SensorBean.ProbeBean> list = new ArrayList<>();
        // probeCMD must hold at least 78 characters, or substring throws
        // StringIndexOutOfBoundsException.
        String probeCmd1 = probeCMD.substring(0, 26);//第一个探头
        String probeCmd2 = probeCMD.substring(26, 52);
        String probeCmd3 = probeCMD.substring(52, 78);
        I3SensorMessageBean.SensorBean.ProbeBean pbean = null;
        //探头一
        String ptypeCmd = probeCmd1.substring(0, 2);
        String currCmd = probeCmd1.substring(2, 6);
        String minCmd = probeCmd1.substring(6, 10);
        String maxCmd = probeCmd1.substring(10, 14);
        String minActionCmd = probeCmd1.substring(14, 18);
        String maxActionCmd = probeCmd1.substring(18, 22);
        String isAlertCmd = probeCmd1.substring(22, 24);
        String isRelevanceCmd = probeCmd1.substring(24, 26);
        String probeAneaCMD1 = getSensorCurrValueStr(ptypeCmd, currCmd);
        String minThresholdValueCMD = getSensorValueStr(ptypeCmd, minCmd);
        String maxThresholdValueCMD = getSensorValueStr(ptypeCmd, maxCmd);
        String minActionValueCMD = getSensorValueStr(ptypeCmd, minActionCmd);
        String maxActionValueCMD = getSensorValueStr(ptypeCmd, maxActionCmd);
        pbean = new I3SensorMessageBean.SensorBean.ProbeBean();
        pbean.setProbeId("01");
        pbean.setProbeType(ptypeCmd);
        pbean.setCurrProbeData(probeAneaCMD1);
        pbean.setMinProbeThresholdData(minThresholdValueCMD);
        pbean.setMaxProbeThresholdData(maxThresholdValueCMD);
        pbean.setMinActionThresholdData(minActionValueCMD);
        pbean.setMaxActionThresholdData(maxActionValueCMD);
        // A flag is true only for the exact text "01"; any other code, including "1" or "FF",
        // gives false.
        pbean.setAlertFlag("01".equals(isAlertCmd));
        pbean.setRelevanceHubFlag("01".equals(isRelevanceCmd));
        // Both checks read the decoded strings stored on pbean just above, so they must run after
        // the setters; called earlier, they would try to parse null values and throw.
        pbean.setExceededThreshold(isExceededThreshold(pbean));
        pbean.setExceededActionThreshold(isExceededActionThreshold(pbean));
        list.add(pbean);

        //探头二
        String ptypeCmd2 = probeCmd2.substring(0, 2);
        String currCmd2 = probeCmd2.substring(2, 6);
        String minCmd2 = probeCmd2.substring(6, 10);
        String maxCmd2 = probeCmd2.substring(10, 14);
        String minActionCmd2 = probeCmd2.substring(14, 18);
        String maxActionCmd2 = probeCmd2.substring(18, 22);
        String isAlertCmd2 = probeCmd2.substring(22, 24);
        String isRelevanceCmd2 = probeCmd2.substring(24, 26);
        String probeAneaCMD2 = getSensorCurrValueStr(ptypeCmd2, currCmd2);
        String minThresholdValueCMD2 = getSensorValueStr(ptypeCmd2, minCmd2);
        String maxThresholdValueCMD2 = getSensorValueStr(ptypeCmd2, maxCmd2);
        String minActionValueCMD2 = getSensorValueStr(ptypeCmd2, minActionCmd2);
        String maxActionValueCMD2 = getSensorValueStr(ptypeCmd2, maxActionCmd2);
        pbean = new I3SensorMessageBean.SensorBean.ProbeBean();
        pbean.setProbeId("02");
        pbean.setProbeType(ptypeCmd2);
        pbean.setCurrProbeData(probeAneaCMD2);
        pbean.setMinProbeThresholdData(minThresholdValueCMD2);
        pbean.setMaxProbeThresholdData(maxThresholdValueCMD2);
        pbean.setMinActionThresholdData(minActionValueCMD2);
        pbean.setMaxActionThresholdData(maxActionValueCMD2);
        pbean.setAlertFlag("01".equals(isAlertCmd2));
        pbean.setRelevanceHubFlag("01".equals(isRelevanceCmd2));
        pbean.setExceededThreshold(isExceededThreshold(pbean));
        pbean.setExceededActionThreshold(isExceededActionThreshold(pbean));
        list.add(pbean);
        //探头三
        String ptypeCmd3 = probeCmd3.substring(0, 2);
        String currCmd3 = probeCmd3.substring(2, 6);
        String minCmd3 = probeCmd3.substring(6, 10);
        String maxCmd3 = probeCmd3.substring(10, 14);
        String minActionCmd3 = probeCmd3.substring(14, 18);
        String maxActionCmd3 = probeCmd3.substring(18, 22);
        String isAlertCmd3 = probeCmd3.substring(22, 24);
        String isRelevanceCmd3 = probeCmd3.substring(24, 26);
        String probeAneaCMD3 = getSensorCurrValueStr(ptypeCmd3, currCmd3);
        String minThresholdValueCMD3 = getSensorValueStr(ptypeCmd3, minCmd3);
        String maxThresholdValueCMD3 = getSensorValueStr(ptypeCmd3, maxCmd3);
        String minActionValueCMD3 = getSensorValueStr(ptypeCmd3, minActionCmd3);
        String maxActionValueCMD3 = getSensorValueStr(ptypeCmd3, maxActionCmd3);
        pbean = new I3SensorMessageBean.SensorBean.ProbeBean();
        pbean.setProbeId("03");
        pbean.setProbeType(ptypeCmd3);
        pbean.setCurrProbeData(probeAneaCMD3);
        pbean.setMinProbeThresholdData(minThresholdValueCMD3);
        pbean.setMaxProbeThresholdData(maxThresholdValueCMD3);
        pbean.setMinActionThresholdData(minActionValueCMD3);
        pbean.setMaxActionThresholdData(maxActionValueCMD3);
        pbean.setAlertFlag("01".equals(isAlertCmd3));
        pbean.setRelevanceHubFlag("01".equals(isRelevanceCmd3));
        pbean.setExceededThreshold(isExceededThreshold(pbean));
        pbean.setExceededActionThreshold(isExceededActionThreshold(pbean));
        list.add(pbean);
        return list;
    }

    /**
     * 获取传感器阈值（低字节在前的十六进制）
     */
    public static String getSensorValueStr(String sensorType, String sensorData) {
        // Each 4-character field is little-endian: swapping the two bytes turns "2c01" into
        // "012c", which is 300. Type "01" then gives "30.0", "04" gives "3.0", and "03" gives
        // "300".
        String code = sensorData.substring(2, 4) + sensorData.substring(0, 2);
        String value = "";
        switch (sensorType) {
            case "01":
                // Temperatures are signed 16-bit, in tenths of a degree, as the current value.
                value = ((short) Integer.parseInt(code, 16) / 10.0) + "";
                break;
            case "02":                                                                  //湿度传感器
                value = (Integer.parseInt(code, 16) / 10.0) + "";
                break;
            case "03":                                                                  //水位传感器
                value = Integer.parseInt(code, 16) + "";
                break;
            case "04":                                                                  //PH传感器
                value = (Integer.parseInt(code, 16) / 100.0) + "";
                break;
            case "05":                                                                  //TDS监测器
                value = Integer.parseInt(code, 16) + "";
                break;
            case "08":                                                                  //盐度传感器
                value = (Integer.parseInt(code, 16) / 100.0) + "";
                break;
            // Unknown types fall back to the plain unscaled integer, whereas getSensorCurrValueStr
            // returns "0" for them.
            default:
                value = Integer.parseInt(code, 16) + "";
                break;
        }
        return value;
    }

    /**
     * 获取传感器当前值（低字节在前的十六进制）
     */
    public static String getSensorCurrValueStr(String sensorType, String sensorData) {
        // Uses the same byte swap as getSensorValueStr. A non-hex field makes parseInt throw
        // NumberFormatException.
        String code = sensorData.substring(2, 4) + sensorData.substring(0, 2);
        String value = "0";
        switch (sensorType) {
            case "01":                                                                 //温度传感器
                value = ((short) Integer.parseInt(code, 16) / 10.0) + "";
                break;
            case "02":                                                                 //湿度传感器
                value = (Integer.parseInt(code, 16) / 10.0) + "";
                break;
            case "03":                                                                 //水位传感器
                value = Integer.parseInt(code, 16) + "";
                break;
            case "04":                                                                 //PH传感器
                // Dividing by a float gives Float's string form here, while the threshold helper
                // gives Double's form for the same type.
                value = (Integer.parseInt(code, 16) / (float) 100) + "";
                break;
            case "05":                                                                 //TDS监测器
                value = Integer.parseInt(code, 16) + "";
                break;
            case "08":                                                                  //盐分传感器
                value = (Integer.parseInt(code, 16) / 100.0) + "";
                break;
            // Unknown types report "0"; isExceededThreshold returns false for any type outside
            // 01-05 and 08, so the value is not compared.
            default:
                value = "0";
                break;
        }
        return value;
    }

    /**
     * 判断传感器类型
     */
    public static String getSensorTypeStr(String sensorTypeCMD) {
        // The switch is case-sensitive, so each letter code is listed in both lower and upper
        // case. Codes not listed get the generic label, and a null argument throws
        // NullPointerException.
        String value = "智能传感器";
        switch (sensorTypeCMD) {
            case "01":
                value = "温度监测仪";
                break;
            case "a1":
            case "A1":
                value = "传感器";
                break;
            case "02":
                value = "湿度监测仪";
                break;
            case "03":
            case "a9":
            case "A9":
                value = "水位监测仪";
                break;
            case "04":
            case "a2":
            case "A2":
                value = "PH监测仪";
                break;
            case "05":
            case "a3":
            case "A3":
                value = "TDS监测仪";
                break;
            case "a4":
            case "A4":
                value = "PH&TDS监测仪";
                break;
            case "a5":
            case "A5":
                value = "温湿度检测仪";
                break;
            case "a8":
            case "A8":
                value = "高端温度监测仪";
                break;
            case "a7":
            case "A7":
                value = "盐度监测仪";
                break;
            default:
                value = "智能传感器";
                break;
        }
        return value;
    }


    /**
     * 判断是否超过阈值
     */
    public static boolean isExceededThreshold(I3SensorMessageBean.SensorBean.ProbeBean info) {
        if (info == null) {
            return false;
        }
        String type = info.getProbeType();
        String currData = info.getCurrProbeData();
        String minData = info.getMinProbeThresholdData();
        String maxData = info.getMaxProbeThresholdData();
        // Exceeded means strictly below min or strictly above max, so a value equal to a bound is
        // in range: with min 20.0 and max 30.0, a current value of 30.0 gives false and 30.1 gives
        // true.
        if ("01".equals(type)) {
            //温度探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minData);
            double max = Double.parseDouble(maxData);
            return curr < min || curr > max;
        } else if ("02".equals(type)) {
            //湿度探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minData);
            double max = Double.parseDouble(maxData);
            return curr < min || curr > max;
        } else if ("03".equals(type)) {
            //水位探头
            int curr = Integer.parseInt(currData);
            return curr == 1;
        } else if ("04".equals(type)) {
            //ph探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minData);
            double max = Double.parseDouble(maxData);
            return curr < min || curr > max;
        } else if ("05".equals(type)) {
            //TDS探头
            int curr = Integer.parseInt(currData);
            int min = Integer.parseInt(minData);
            int max = Integer.parseInt(maxData);
            return curr < min || curr > max;
        } else if ("08".equals(type)) {
            //盐分探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minData);
            double max = Double.parseDouble(maxData);
            return curr < min || curr > max;
        }
        return false;
    }

    /**
     * 判断是否超过动作阈值
     */
    public static boolean isExceededActionThreshold(I3SensorMessageBean.SensorBean.ProbeBean info) {
        if (info == null) {
            return false;
        }
        String type = info.getProbeType();
        String currData = info.getCurrProbeData();
        String minActionData = info.getMinActionThresholdData();
        String maxActionData = info.getMaxActionThresholdData();
        // Applies the same strict-bound rules as isExceededThreshold, but against the action
        // bounds. For a water-level probe reading 1, both flags come out true.
        if ("01".equals(type)) {
            //温度探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minActionData);
            double max = Double.parseDouble(maxActionData);
            return curr < min || curr > max;
        } else if ("02".equals(type)) {
            //湿度探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minActionData);
            double max = Double.parseDouble(maxActionData);
            return curr < min || curr > max;
        } else if ("03".equals(type)) {
            //水位探头
            int curr = Integer.parseInt(currData);
            return curr == 1;
        } else if ("04".equals(type)) {
            //ph探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minActionData);
            double max = Double.parseDouble(maxActionData);
            return curr < min || curr > max;
        } else if ("05".equals(type)) {
            //TDS探头
            int curr = Integer.parseInt(currData);
            int min = Integer.parseInt(minActionData);
            int max = Integer.parseInt(maxActionData);
            return curr < min || curr > max;
        } else if ("08".equals(type)) {
            //盐分探头
            double curr = Double.parseDouble(currData);
            double min = Double.parseDouble(minActionData);
            double max = Double.parseDouble(maxActionData);
            return curr < min || curr > max;
        }
        return false;
    }

    /**
     * 获取传感器使用的天数
     *
     * @param dateStr 格式：yyyyMMddHHmmss
     */
    public static int getSensorUsedLong(String dateStr) {
        // Only the yyyyMMdd digits are read; the time part is ignored. Non-digit characters make
        // parseInt throw NumberFormatException.
        if (dateStr == null || dateStr.length() != 14) {
            return 0;
        }
        if (dateStr.equals("00000000000000")) {
            //未使用
            return 0;
        }
        int year = Integer.parseInt(dateStr.substring(0, 4));
        // Calendar months are zero-based, so "01" becomes 0, and a month of "00" is clamped to 0
        // instead of becoming -1.
        int month = Integer.parseInt(dateStr.substring(4, 6)) - 1;
        if (month < 0) {
            month = 0;
        }
        int day = Integer.parseInt(dateStr.substring(6, 8));
        // Both calendars start from the current instant, and the default lenient Calendar rolls an
        // out-of-range day such as 32 into the next month.
        Calendar currCalendar = Calendar.getInstance();
        Calendar oldCalendar = Calendar.getInstance();
        //当前时间设置成0点0分1秒
        currCalendar.set(Calendar.HOUR_OF_DAY, 0);
        currCalendar.set(Calendar.MINUTE, 0);
        // Putting today one second past midnight makes the difference positive when the date is
        // today, so the result is 1 instead of 0.
        currCalendar.set(Calendar.SECOND, 1);
        oldCalendar.set(Calendar.YEAR, year);
        oldCalendar.set(Calendar.MONTH, month);
        oldCalendar.set(Calendar.DAY_OF_MONTH, day);
        //传进来的日期设置成0点0分0秒
        oldCalendar.set(Calendar.HOUR_OF_DAY, 0);
        oldCalendar.set(Calendar.MINUTE, 0);
        oldCalendar.set(Calendar.SECOND, 0);

        //做差值后除以一天的毫秒数，向上取整得到天数
        double dValue = (currCalendar.getTimeInMillis() - oldCalendar.getTimeInMillis()) / (double) (1000 * 60 * 60 * 24);
        // Examples: today gives 1, yesterday (one day plus one second) gives 2, and tomorrow
        // (about -0.99999 days) rounds up to 0.
        return (int) Math.ceil(dValue);
    }

    /**
     * 根据指示灯类型获取指令（01：大灯，02：小灯，00：关闭）
     *
     * @param type 1：大    2：小
     */
    public static String getIndicatorLightCMD(int type) {
        // Any other value, such as 0, 3 or a negative number, gives "00".
        switch (type) {
            case 1:
                return "01";
            case 2:
                return "02";
            default:
                return "00";
        }
    }
}
