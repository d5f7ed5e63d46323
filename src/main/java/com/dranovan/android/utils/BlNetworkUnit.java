/*
 * Static helpers that turn SDK strings into app values: a device status string into a Types state
 * constant, and a device type code into a display name.
 */
package com.dranovan.android.utils;

import com.dranovan.android.common.Types;
import android.text.TextUtils;

/**
 * @Description 判断数据是否为本地数据和云端数据
 */
public class BlNetworkUnit {
    /**
     * @return -1 未知 0 未初始化 1 本地 2 云端 3 离线
     */
    public static int getDeviceNetState(String netState) {
        // Null or empty status, like any unmatched one, gives STATE_UNKOWN; the other matches
        // ignore case.
        if (TextUtils.isEmpty(netState)) {
            return Types.STATE_UNKOWN;
        } else if ("LOCAL".equalsIgnoreCase(netState)) {
            return Types.STATE_LOCAL;
        } else if ("NOT_INIT".equalsIgnoreCase(netState)) {
            return Types.STATE_NOT_INIT;
        } else if ("REMOTE".equalsIgnoreCase(netState)) {
            return Types.STATE_REMOTE;
        } else if ("OFFLINE".equalsIgnoreCase(netState)) {
            return Types.STATE_OFFLINE;
        } else {
            return Types.STATE_UNKOWN;
        }

    }

    /**
     * type must not be null; the first two checks ignore case and the rest need an exact match,
     * and an unknown code such as "12345" returns "编号12345".
     */
    public static String typeToStr(String type) {
        if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8)) {
            return "i8";
        } else if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8PLUS)) {
            return "i8 plus";
        } else if (type.equals(Types.PLUG_TYPE_I3)) {
            return "i3";
        } else if (type.equals(Types.PLUG_TYPE_I8S)) {
            return "i8s";
        } else if (type.equals("20307")) {
            return "水族管家";
        } else if (type.equals(Types.PLUG_TYPE_I3PLUS)) {
            return "i3plus";
        } else if (type.equals("20442")) {
            return "刀锋PRO";
        } else if (type.equals("20443")) {
            return "i8 PRO";
        } else {
            return "编号" + type;
        }
    }
}
