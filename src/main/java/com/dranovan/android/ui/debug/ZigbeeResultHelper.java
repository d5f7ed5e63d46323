/*
 * Decodes Zigbee module replies, given as hex text without spaces, into node beans. It also
 * encodes decimal values into the byte-reversed hex the module expects. compareJuniorDeviceInfo
 * splits a reply into fixed node records and uses compareHex2Int for the numeric fields.
 * compareString2Hexstring is the reverse step, used by JuniorTempManageActivity when it builds
 * update frames. Multi-byte numbers are little-endian in both directions, and typeConvert maps
 * type codes to display names and back.
 */
package com.dranovan.android.ui.debug;

import com.dranovan.android.http.ServerException;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Zigbee透传数据的处理
 */

public class ZigbeeResultHelper {


    /**
     * The reply must be at least 30 characters long, and the rest must be a whole number of
     * 44-character records; otherwise substring throws StringIndexOutOfBoundsException.
     */
    public static List<ZigbeeJuniorDeviceBean> compareJuniorDeviceInfo(String result){
        //返回字符串偶数个
        if(result.length() % 2 != 0){
            throw new ServerException("-1", "not a even number! data = " + result);
        }
        /**
         * 前30个字符为抬头，统一移除，以方便获取具体的终端信息
         */
        result = result.substring(30);
        List<ZigbeeJuniorDeviceBean> list = new ArrayList<>();
        for(int i = 0;i < result.length();){
            /**
             * 每个终端信息一共22个字节44个字符
             */
            String nodeData = result.substring(i, i + 44);
            // Record layout in characters: id 0-2, type 2-4, report cycle 4-8, type-specific
            // properties 8-16, set voltage 16-18, set percent 18-20, MAC 20-36, current
            // temperature 36-40, current voltage 40-42, current percent 42-44.
            String deviceId = nodeData.substring(0, 2);
            String type = nodeData.substring(2, 4);
            String cycle = nodeData.substring(4, 8);
            String props = nodeData.substring(8, 16);
            String dvol = nodeData.substring(16, 18);
            String depe = nodeData.substring(18, 20);
            String dmac = nodeData.substring(20, 36);
            String ctemp = nodeData.substring(36, 40);
            String cvol = nodeData.substring(40, 42);
            String cele = nodeData.substring(42);

            switch (type){
                case "01":
                    //温度计
                    String tempRange = props.substring(0, 8);
                    ZigbeeTempDeviceBean tempBean = new ZigbeeTempDeviceBean();
                    tempBean.setDeviceId(deviceId);
                    tempBean.setType(type);
                    tempBean.setReportCycle(compareHex2Int(cycle) + "");
                    // Voltages are stored in tenths of a volt, so "21" gives 33 and the string
                    // "3.3".
                    tempBean.setVoltage((double) compareHex2Int(dvol) / 10 + "");
                    tempBean.setElectricPercent(compareHex2Int(depe) + "");
                    tempBean.setMac(dmac);
                    tempBean.setCurrVoltage((double) compareHex2Int(cvol) / 10 + "");
                    tempBean.setCurrElectricPercent(compareHex2Int(cele) + "");

                    // Casting to short makes the two bytes signed before the division. "9CFF"
                    // reads as 0xFF9C = 65436, which as a short is -100, stored as "-10.0".
                    tempBean.setTempMax((double)(short)compareHex2Int(tempRange.substring(0,4)) / 10 + "");
                    tempBean.setTempMin((double)(short)compareHex2Int(tempRange.substring(4)) / 10+ "");
                    tempBean.setCurrTemp((double)(short)compareHex2Int(ctemp) / 10 + "");
                    list.add(tempBean);
                    break;
                default:
                    //其他类型，保留原始数据
                    ZigbeeJuniorDeviceBean juniorDeviceBean = new ZigbeeJuniorDeviceBean();
                    juniorDeviceBean.setDeviceId(deviceId);
                    juniorDeviceBean.setType(type);
                    juniorDeviceBean.setReportCycle(cycle);
                    juniorDeviceBean.setVoltage(dvol);
                    juniorDeviceBean.setElectricPercent(depe);
                    juniorDeviceBean.setMac(dmac);
                    juniorDeviceBean.setCurrVoltage(cvol);
                    juniorDeviceBean.setCurrElectricPercent(cele);
                    list.add(juniorDeviceBean);
                    break;
            }

            // Advances one record; a reply of exactly 30 characters gives an empty list.
            i = i +44;

        }
        return list;
    }

    /**
     * Reads hex as little-endian: "6400" becomes "0064", which is 100. The result is unsigned;
     * temperatures are cast to short by the caller, so 0xFFF6 gives -10.
     */
    public static int compareHex2Int(String hex){
        //长度必须为偶数
        if(hex.length() % 2 != 0){
            throw new ServerException("-1", "not a even number com = " + hex);
        }
        int length = hex.length();
        //按字节倒序拼接
        String finalHex = "";
        // Walks the pairs from the end: "0A01" yields "01" then "0A", giving "010A", which is 266.
        for(int i = length;i >= 2;i = i - 2){
            //每次取一个字节
            String com = hex.substring(i - 2, i);
            finalHex = finalHex + com;
        }
        // Eight hex digits above 7FFFFFFF make parseInt throw NumberFormatException. Empty input
        // also throws here, because the loop leaves finalHex empty.
        return Integer.parseInt(finalHex, 16);
    }


    /**
     * 将String类型转换为指定长度的十六进制命令（字节倒序）
     * @param time  需要转换的数字
     * @param maxLength 十六进制字符数
     * @return 返回指定长度的十六进制命令
     * 如：maxLength为4时   "100" -> "6400"
     */
    public static String compareString2Hexstring(String time, int maxLength){
        //maxLength 不能为单数，即可以是2.4.6....
        if(maxLength % 2 != 0){
            throw new ServerException("-1", "maxLength is a even number:" + maxLength);
        }
        //先将十进制转换成十六进制字符串
        String hexString = Integer.toHexString(Integer.parseInt(time));
        //补齐指定长度的零
        String preString = "000000";
        // The padding is always longer than maxLength, so the cut below never starts before index
        // 0. Cutting from the right keeps the low digits, so "ffffff9c" with maxLength 4 becomes
        // "ff9c" and is returned as "9cff".
        for(int i = 0;i < maxLength;i ++){
            preString = preString + "0";
        }
        preString = preString + hexString;
        int preLength = preString.length();
        String finalHexCom = preString.substring(preLength - maxLength);
        //按字节倒序拼接
        String endHexCom = "";
        for(int i = maxLength - 2;i >= 0;i = i - 2){
            //每次取一个字节
            String com = finalHexCom.substring(i, i + 2);
            endHexCom = endHexCom + com;
        }
        LogUtils.d("com = " + time + ",  hex com = " + finalHexCom + ",  cCom = " + endHexCom);
        return endHexCom;
    }


    /**
     *
     * @param type  设备类型
     * @return 编码或解码
     */
    public static String typeConvert(String type){
        // Converts in both directions: codes "01" to "03" give names, and the three names give
        // their codes. Anything else gives the name used for code "03".
        switch (type){
            case "01":
                //温度计
                return "温度计";
            case "02":
                //水位计
                return "水位计";
            case "03":
                //未知类型
                return "未知类型";
            case "温度计":
                return "01";
            case "水位计":
                return "02";
            case "未知类型":
                return "03";
        }
        return "未知类型";
    }
}
