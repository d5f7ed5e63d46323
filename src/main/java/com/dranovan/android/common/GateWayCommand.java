package com.dranovan.android.common;

/**
 * Gateway frames that name one node by its 8-byte MAC (16 hex digits). The checksum and length
 * fields are filled in by BLNetworkHelper before sending.
 */
public class GateWayCommand {

    /** Removes the node from the gateway (set request, command 01 04). */
    public static String NodeDeleteHelp(String mac) {
        return "A5 A5 5A 5A AA AA 02 0B 0E 00 00 00 01 04 " + mac + " 00 00 00 00";
    }

    /** Reads one node's state (query, command 04). */
    public static String NodeDeviceHelp(String mac) {
        return "A5 A5 5A 5A AA AA 01 0B 0C 00 00 00 04 " + mac + " 00 00 00";
    }
}
