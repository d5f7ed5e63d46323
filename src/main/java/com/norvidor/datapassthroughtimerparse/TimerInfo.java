package com.norvidor.datapassthroughtimerparse;

import java.io.Serializable;

/**
 * One one-shot timer of a plug. onOrOff is the action: socket onOrOff / 2, opened when even and
 * closed when odd. cmd is the switch frame the plug runs at the given date and time.
 */
public class TimerInfo implements Serializable {
    private static final long serialVersionUID = 2951374085627731845L;
    /** Slot number the plug gave this timer; edits and deletes name it. */
    private int index;
    private int onOrOff;
    /** 1 on, 0 off. */
    private int enable;
    private int year;
    /** 1-based. */
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private byte[] cmd;

    public TimerInfo() {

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

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public byte[] getCmd() {
        return cmd;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }
}
