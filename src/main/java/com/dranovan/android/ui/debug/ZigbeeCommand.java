/*
 * Holds the fixed pass-through frames for the Zigbee module as hex text, with bytes separated by
 * spaces. Every frame begins with the same six bytes, "A5 A5 5A 5A AA AA". DEVICE_DELETE_ALL and
 * DEVICE_UPDATE_ALL are their single-node frames with "FF" appended. JuniorTempManageActivity
 * completes DEVICE_UPDATE by appending the node id, type and settings.
 */
package com.dranovan.android.ui.debug;

/**
 * 温度计对应的Zigbee数据通信的命令
 */

public class ZigbeeCommand {
    /**
     * 查询设备信息
     */
    public static final String QUERY_DEVICE_INFO = "A5 A5 5A 5A AA AA 01 0B NN NN 00 00 55 01";
    /**
     * Same as QUERY_DEVICE_INFO except for the last byte, which is 02 instead of 01.
     */
    public static final String QUERY_DEVICE_DATA = "A5 A5 5A 5A AA AA 01 0B NN NN 00 00 55 02";
    /**
     * 查找设备信息
     */
    public static final String DEVICE_QUERY = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 01 FF";
    /**
     * 添加设备
     */
    public static final String DEVICE_ADD = "A5 A5 5A 5A AA AA 02 0B 0B 00 00 00 55 02 5A";
    /**
     * 添加全部设备
     */
    public static final String DEVICE_ADDALL = "A5 A5 5A 5A AA AA 02 0B 0B 00 00 00 55 02 FF 00 00 00 00 00 00 00 00";
    /**
     * 删除设备信息
     */
    public static final String DEVICE_DELETE = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 04";
    /**
     * 删除全部设备信息
     */
    public static final String DEVICE_DELETE_ALL = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 04 FF";
    /**
     * 修改设备信息
     */
    public static final String DEVICE_UPDATE = "A5 A5 5A 5A AA AA 02 0B 0C 00 00 00 55 03";
    /**
     * 修改全部设备信息
     */
    public static final String DEVICE_UPDATE_ALL = "A5 A5 5A 5A AA AA 02 0B 0C 00 00 00 55 03 FF";
}
