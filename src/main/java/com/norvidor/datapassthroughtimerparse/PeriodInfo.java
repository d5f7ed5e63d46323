package com.norvidor.datapassthroughtimerparse;

import java.io.Serializable;

/**
 * One weekly timer of a plug. week[7] holds 1 for each day it runs, Sunday first as the plug keeps
 * it; onOrOff and cmd are as in TimerInfo.
 */
public class PeriodInfo implements Serializable {
    private static final long serialVersionUID = -6150871432245339203L;
    /** Slot number the plug gave this timer; edits and deletes name it. */
    private int index;
    private int onOrOff;
    /** 1 on, 0 off. */
    private int enable;
    private int hour;
    private int minute;
    private int second;
    private int[] week = new int[7];
    private byte[] cmd;

    public PeriodInfo() {

    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getOnOrOff() {
        return onOrOff;
    }

    public void setOnOrOff(int onOrOff) {
        this.onOrOff = onOrOff;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }

    public byte[] getCmd() {
        return cmd;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }
}
