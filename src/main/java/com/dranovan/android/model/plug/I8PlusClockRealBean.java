/*
 * Holds one schedule entry built from one or two parsed clock records. It has an open side and a
 * close side, each with its own id, time parts and flag, plus hubs, loop type, cycle and enabled
 * shared by the whole entry. The static factory getI8PlusClockRealBean assigns the open and close
 * roles from the first record's action and sets clockType to show which sides are present.
 * Instances are Parcelable, and writeToParcel and CREATOR handle the same 23 values in the same
 * order.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class I8PlusClockRealBean implements Parcelable {
    /**
     * CLOCK_NORMAL means both sides are present, CLOCK_OPEN means only the open side is present,
     * and CLOCK_CLOSE means only the close side is present.
     */
    public static final int  CLOCK_NORMAL= 0;
    public static final int  CLOCK_OPEN= 1;
    public static final int  CLOCK_CLOSE= 2;
    /**
     * Stays -1 on an instance made with the plain constructor until the factory or setClockType
     * assigns it.
     */
    private int clockType=-1;
    private String openId;
    private String closeId;
    private String hubs;
    private String loopType;
    private String cycle;
    private String openHopeTime;
    private String openHopeYear;
    private String openHopeMonth;
    private String openHopeDay;
    private String openHopeHour;
    private String openHopeMinute;
    private String openHopeSecond;
    private String closeHopeTime;
    private String closeHopeYear;
    private String closeHopeMonth;
    private String closeHopeDay;
    private String closeHopeHour;
    private String closeHopeMinute;
    private String closeHopeSecond;
    private String openFlag;
    private String closeFlag;
    private String enabled;

    /**
     * Returns null when a needed flag is null or when bean2 does not link back to bean1. It
     * returns an empty list when bean1's action matches neither recognised value, and otherwise a
     * one-element list. bean2 may be null, in which case bean1 is converted alone.
     */
    public static List<I8PlusClockRealBean> getI8PlusClockRealBean(I8PlusClockBean bean1, I8PlusClockBean bean2){
        I8PlusClockBean openClock = null;
        I8PlusClockBean closeClock = null;
        if (bean1.getFlag()==null||(bean2!=null&&bean2.getFlag()==null))
            return null;
        // The pair is accepted when either id equals the first two characters of the other
        // record's flag, so one direction is enough here, unlike isEquals. substring(0,2) throws
        // when a flag is shorter than two characters.
        if (bean2!=null&&(!bean1.getId().equalsIgnoreCase(bean2.getFlag().substring(0,2))&&!bean2.getId().equalsIgnoreCase(bean1.getFlag().substring(0,2))))
            return null;
        List<I8PlusClockRealBean> list=new ArrayList<>();
        // Roles come from bean1 alone. bean2's action is not checked, so bean2 simply takes
        // whichever side bean1 did not.
        if (bean1.getAction().equals("开启")) {
            openClock = bean1;
            closeClock = bean2;
        } else if (bean1.getAction().equals("关闭")) {
            closeClock = bean1;
            openClock = bean2;
        }
        I8PlusClockRealBean i8PlusClock=new I8PlusClockRealBean();
        // The missing side gets the literal id "ff", and its time and flag fields stay null.
        if (closeClock!=null&&openClock==null){
            i8PlusClock.clockType=CLOCK_CLOSE;
            i8PlusClock.openId="ff";
            i8PlusClock.closeId=closeClock.getId();
            i8PlusClock.hubs=closeClock.getHubs();
            i8PlusClock.loopType=closeClock.getLoopType();
            i8PlusClock.cycle=closeClock.getCycle();
            i8PlusClock.closeHopeTime=closeClock.getHopeTime();
            i8PlusClock.closeHopeYear=closeClock.getHopeYear();
            i8PlusClock.closeHopeMonth=closeClock.getHopeMonth();
            i8PlusClock.closeHopeDay=closeClock.getHopeDay();
            i8PlusClock.closeHopeHour=closeClock.getHopeHour();
            i8PlusClock.closeHopeMinute=closeClock.getHopeMinute();
            i8PlusClock.closeHopeSecond=closeClock.getHopeSecond();
            i8PlusClock.closeFlag=closeClock.getFlag();
            i8PlusClock.enabled=closeClock.getEnabled();
        }else if (closeClock==null&&openClock!=null){
            i8PlusClock.clockType=CLOCK_OPEN;
            i8PlusClock.openId=openClock.getId();
            i8PlusClock.closeId="ff";
            i8PlusClock.hubs=openClock.getHubs();
            i8PlusClock.loopType=openClock.getLoopType();
            i8PlusClock.cycle=openClock.getCycle();
            i8PlusClock.openHopeTime=openClock.getHopeTime();
            i8PlusClock.openHopeYear=openClock.getHopeYear();
            i8PlusClock.openHopeMonth=openClock.getHopeMonth();
            i8PlusClock.openHopeDay=openClock.getHopeDay();
            i8PlusClock.openHopeHour=openClock.getHopeHour();
            i8PlusClock.openHopeMinute=openClock.getHopeMinute();
            i8PlusClock.openHopeSecond=openClock.getHopeSecond();
            i8PlusClock.openFlag=openClock.getFlag();
            i8PlusClock.enabled=openClock.getEnabled();
        }else if (closeClock!=null){
            i8PlusClock.clockType=CLOCK_NORMAL;
            i8PlusClock.openId=openClock.getId();
            i8PlusClock.closeId=closeClock.getId();
            // The shared fields (hubs, loop type, cycle and, below, enabled) come from the close
            // record. The factory does not check that the open record agrees on them.
            i8PlusClock.hubs=closeClock.getHubs();
            i8PlusClock.loopType=closeClock.getLoopType();
            i8PlusClock.cycle=closeClock.getCycle();
            i8PlusClock.openHopeTime=openClock.getHopeTime();
            i8PlusClock.openHopeYear=openClock.getHopeYear();
            i8PlusClock.openHopeMonth=openClock.getHopeMonth();
            i8PlusClock.openHopeDay=openClock.getHopeDay();
            i8PlusClock.openHopeHour=openClock.getHopeHour();
            i8PlusClock.openHopeMinute=openClock.getHopeMinute();
            i8PlusClock.openHopeSecond=openClock.getHopeSecond();
            i8PlusClock.closeHopeTime=closeClock.getHopeTime();
            i8PlusClock.closeHopeYear=closeClock.getHopeYear();
            i8PlusClock.closeHopeMonth=closeClock.getHopeMonth();
            i8PlusClock.closeHopeDay=closeClock.getHopeDay();
            i8PlusClock.closeHopeHour=closeClock.getHopeHour();
            i8PlusClock.closeHopeMinute=closeClock.getHopeMinute();
            i8PlusClock.closeHopeSecond=closeClock.getHopeSecond();
            i8PlusClock.openFlag=openClock.getFlag();
            i8PlusClock.closeFlag=closeClock.getFlag();
            // A mismatch in enabled is only logged, wrapped in a Throwable so the log carries a
            // stack trace, and the close record's value is kept.
            if (!closeClock.getEnabled().equals(openClock.getEnabled())){
                LogUtils.w("debug",new Throwable(closeClock.getEnabled()+"not equals "+openClock.getEnabled()));
            }
            i8PlusClock.enabled=closeClock.getEnabled();
        }else
            return list;
        list.add(i8PlusClock);
        return list;
    }

    /**
     * Callers can use this to know which of the open and close field groups are filled: -1 before
     * assignment, otherwise one of the three constants.
     */
    public int getClockType() {
        return clockType;
    }

    /**
     * Holds "ff" on a CLOCK_CLOSE entry built by the factory.
     */
    public String getOpenId() {
        return openId;
    }

    /**
     * Holds "ff" on a CLOCK_OPEN entry built by the factory.
     */
    public String getCloseId() {
        return closeId;
    }

    public String getHubs() {
        return hubs;
    }

    public String getLoopType() {
        return loopType;
    }

    public String getCycle() {
        return cycle;
    }

    /**
     * Hour, minute and second joined with colons. It is null on a CLOCK_CLOSE entry built by the
     * factory.
     */
    public String getOpenHopeTime() {
        return openHopeTime;
    }

    /**
     * Same format as the open time, and null on a CLOCK_OPEN entry built by the factory.
     */
    public String getCloseHopeTime() {
        return closeHopeTime;
    }

    public String getCloseFlag() {
        return closeFlag;
    }

    public String getOpenFlag() {
        return openFlag;
    }

    /**
     * The open date and time parts are left null by the factory when there is no open record, and
     * the close parts likewise when there is no close record.
     */
    public String getOpenHopeYear() {
        return openHopeYear;
    }

    public String getOpenHopeMonth() {
        return openHopeMonth;
    }

    public String getOpenHopeDay() {
        return openHopeDay;
    }

    public String getOpenHopeHour() {
        return openHopeHour;
    }

    public String getOpenHopeMinute() {
        return openHopeMinute;
    }

    public String getOpenHopeSecond() {
        return openHopeSecond;
    }

    public String getCloseHopeYear() {
        return closeHopeYear;
    }

    public String getCloseHopeMonth() {
        return closeHopeMonth;
    }

    public String getCloseHopeDay() {
        return closeHopeDay;
    }

    public String getCloseHopeHour() {
        return closeHopeHour;
    }

    public String getCloseHopeMinute() {
        return closeHopeMinute;
    }

    public String getCloseHopeSecond() {
        return closeHopeSecond;
    }

    /**
     * The setters let CREATOR rebuild an instance field by field. They do no validation, so
     * clockType can be given any int.
     */
    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setCloseId(String closeId) {
        this.closeId = closeId;
    }

    public void setHubs(String hubs) {
        this.hubs = hubs;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setOpenHopeTime(String openHopeTime) {
        this.openHopeTime = openHopeTime;
    }

    public void setOpenHopeYear(String openHopeYear) {
        this.openHopeYear = openHopeYear;
    }

    public void setOpenHopeMonth(String openHopeMonth) {
        this.openHopeMonth = openHopeMonth;
    }

    public void setOpenHopeDay(String openHopeDay) {
        this.openHopeDay = openHopeDay;
    }

    public void setOpenHopeHour(String openHopeHour) {
        this.openHopeHour = openHopeHour;
    }

    public void setOpenHopeMinute(String openHopeMinute) {
        this.openHopeMinute = openHopeMinute;
    }

    public void setOpenHopeSecond(String openHopeSecond) {
        this.openHopeSecond = openHopeSecond;
    }

    public void setCloseHopeTime(String closeHopeTime) {
        this.closeHopeTime = closeHopeTime;
    }

    public void setCloseHopeYear(String closeHopeYear) {
        this.closeHopeYear = closeHopeYear;
    }

    public void setCloseHopeMonth(String closeHopeMonth) {
        this.closeHopeMonth = closeHopeMonth;
    }

    public void setCloseHopeDay(String closeHopeDay) {
        this.closeHopeDay = closeHopeDay;
    }

    public void setCloseHopeHour(String closeHopeHour) {
        this.closeHopeHour = closeHopeHour;
    }

    public void setCloseHopeMinute(String closeHopeMinute) {
        this.closeHopeMinute = closeHopeMinute;
    }

    public void setCloseHopeSecond(String closeHopeSecond) {
        this.closeHopeSecond = closeHopeSecond;
    }

    public void setOpenFlag(String openFlag) {
        this.openFlag = openFlag;
    }

    public void setCloseFlag(String closeFlag) {
        this.closeFlag = closeFlag;
    }

    /**
     * Two characters taken from the end of a parsed record. For a paired entry this is the close
     * record's value.
     */
    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * Used in the helper's log output. Fields that are null print as the text null through string
     * concatenation.
     */
    @Override
    public String toString() {
        return "I8PlusClockRealBean{" +
                "clockType=" + clockType +
                ", openId='" + openId + '\'' +
                ", closeId='" + closeId + '\'' +
                ", hubs='" + hubs + '\'' +
                ", loopType='" + loopType + '\'' +
                ", cycle='" + cycle + '\'' +
                ", openHopeTime='" + openHopeTime + '\'' +
                ", openHopeYear='" + openHopeYear + '\'' +
                ", openHopeMonth='" + openHopeMonth + '\'' +
                ", openHopeDay='" + openHopeDay + '\'' +
                ", openHopeHour='" + openHopeHour + '\'' +
                ", openHopeMinute='" + openHopeMinute + '\'' +
                ", openHopeSecond='" + openHopeSecond + '\'' +
                ", closeHopeTime='" + closeHopeTime + '\'' +
                ", closeHopeYear='" + closeHopeYear + '\'' +
                ", closeHopeMonth='" + closeHopeMonth + '\'' +
                ", closeHopeDay='" + closeHopeDay + '\'' +
                ", closeHopeHour='" + closeHopeHour + '\'' +
                ", closeHopeMinute='" + closeHopeMinute + '\'' +
                ", closeHopeSecond='" + closeHopeSecond + '\'' +
                ", openFlag='" + openFlag + '\'' +
                ", closeFlag='" + closeFlag + '\'' +
                ", enabled='" + enabled + '\'' +
                '}';
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes clockType and then 22 strings. Parcel values carry no names, so createFromParcel must
     * read them in exactly this order, and a new field must be added at the same position on both
     * sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(clockType);
        dest.writeString(openId);
        dest.writeString(closeId);
        dest.writeString(hubs);
        dest.writeString(loopType);
        dest.writeString(cycle);
        dest.writeString(openHopeTime);
        dest.writeString(openHopeYear);
        dest.writeString(openHopeMonth);
        dest.writeString(openHopeDay);
        dest.writeString(openHopeHour);
        dest.writeString(openHopeMinute);
        dest.writeString(openHopeSecond);
        dest.writeString(closeHopeTime);
        dest.writeString(closeHopeYear);
        dest.writeString(closeHopeMonth);
        dest.writeString(closeHopeDay);
        dest.writeString(closeHopeHour);
        dest.writeString(closeHopeMinute);
        dest.writeString(closeHopeSecond);
        dest.writeString(openFlag);
        dest.writeString(closeFlag);
        dest.writeString(enabled);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel.
     */
    public static Creator<I8PlusClockRealBean> CREATOR =new Creator<I8PlusClockRealBean>() {
        @Override
        public I8PlusClockRealBean createFromParcel(Parcel source) {
            // Starts from the plain constructor, and the first read immediately replaces the
            // default clockType of -1.
            I8PlusClockRealBean bean=new I8PlusClockRealBean();
            bean.setClockType(source.readInt());
            bean.setOpenId(source.readString());
            bean.setCloseId(source.readString());
            bean.setHubs(source.readString());
            bean.setLoopType(source.readString());
            bean.setCycle(source.readString());
            bean.setOpenHopeTime(source.readString());
            bean.setOpenHopeYear(source.readString());
            bean.setOpenHopeMonth(source.readString());
            bean.setOpenHopeDay(source.readString());
            bean.setOpenHopeHour(source.readString());
            bean.setOpenHopeMinute(source.readString());
            bean.setOpenHopeSecond(source.readString());
            bean.setCloseHopeTime(source.readString());
            bean.setCloseHopeYear(source.readString());
            bean.setCloseHopeMonth(source.readString());
            bean.setCloseHopeDay(source.readString());
            bean.setCloseHopeHour(source.readString());
            bean.setCloseHopeMinute(source.readString());
            bean.setCloseHopeSecond(source.readString());
            bean.setOpenFlag(source.readString());
            bean.setCloseFlag(source.readString());
            bean.setEnabled(source.readString());
            return bean;
        }

        @Override
        public I8PlusClockRealBean[] newArray(int size) {
            // A negative size is clamped to 0, so it yields an empty array instead of a
            // NegativeArraySizeException.
            return new I8PlusClockRealBean[Math.max(size, 0)];
        }
    };
}
