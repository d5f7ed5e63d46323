/*
 * Holds shared constants: device type codes as decimal strings, connection states, timer kinds
 * with their labels and codes, switch actions and a sensor type. Nothing here has behaviour;
 * PlugCommand.getIAPVersionHead switches on the plug type codes.
 */
package com.dranovan.android.common;

public class Types {

    /**
     * PLUG_TYPE_I8S2 is the only one of these codes with no case in PlugCommand.getIAPVersionHead.
     */
    public static final String PLUG_TYPE_I8 = "20284";
    public static final String PLUG_TYPE_I8PLUS = "20342";
    public static final String PLUG_TYPE_I8S = "20357";
    public static final String PLUG_TYPE_I8S2 = "20475";
    public static final String PLUG_TYPE_I3 = "20343";
    public static final String PLUG_TYPE_I3S = "20364";
    public static final String PLUG_TYPE_I3PLUS = "20365";

    /**
     * 设备所在的不同状态
     */
    /**
     * 没有初始化，什么都看不到。
     **/
    public static final int STATE_NOT_INIT = 0;
    /**
     * 只在局域网内能看到设备接入。
     **/
    public static final int STATE_LOCAL = 1;
    /**
     * 在互联网或者公网IP下能看到设备接入。
     **/
    public static final int STATE_REMOTE = 2;
    //设备离线，即不可连接。
    public static final int STATE_OFFLINE = 3;

    /**
     * -1 lies outside the 0-3 range used by the states above.
     */
    public static final int STATE_UNKOWN = -1;

    /**
     * 设备定时器的类型
     */
    //设备定时类型
    public static final int TIMER_TIME = 1;
    //设备循环定时类型
    public static final int TIMER_RECYLER = 2;
    /**
     * The PLUS_TIMER_* numbers, PLUS_CLOCK_* labels and PLUS_CLOCK_*_CMD codes run in the same
     * order, so number n pairs with the label in that slot and the code "0n"; e.g. 7 goes with 周循环
     * and "07".
     */
    public static final int PLUS_TIMER_DOWN = 1;
    public static final int PLUS_TIMER_ONCE = 2;
    public static final int PLUS_TIMER_SECOND = 3;
    public static final int PLUS_TIMER_MINITE = 4;
    public static final int PLUS_TIMER_HOUR = 5;
    public static final int PLUS_TIMER_DAY = 6;
    public static final int PLUS_TIMER_WEEK = 7;
    public static final int PLUS_TIMER_MONTH = 8;
    public static final String PLUS_CLOCK_DOWN = "倒计时";
    public static final String PLUS_CLOCK_ONCE = "一次性";
    public static final String PLUS_CLOCK_SECOND = "秒循环";
    public static final String PLUS_CLOCK_MINITE = "分循环";
    public static final String PLUS_CLOCK_HOUR = "时循环";
    public static final String PLUS_CLOCK_DAY = "天循环";
    public static final String PLUS_CLOCK_WEEK = "周循环";
    public static final String PLUS_CLOCK_MONTH = "月循环";
    public static final String PLUS_CLOCK_DOWN_CMD = "01";
    public static final String PLUS_CLOCK_ONCE_CMD = "02";
    public static final String PLUS_CLOCK_SECOND_CMD = "03";
    public static final String PLUS_CLOCK_MINITE_CMD = "04";
    public static final String PLUS_CLOCK_HOUR_CMD = "05";
    public static final String PLUS_CLOCK_DAY_CMD = "06";
    public static final String PLUS_CLOCK_WEEK_CMD = "07";
    public static final String PLUS_CLOCK_MONTH_CMD = "08";
    public static final String ACTION_CLOSE = "关闭";
    public static final String ACTION_OPEN = "开启";
    public static final String ACTION_REVERSE = "反转";
    /**
     * 这种类型指的是传感器设备的类型
     */
    public static final String SENSOR_TYPE_SINGLE_TYPE = "01";

}
