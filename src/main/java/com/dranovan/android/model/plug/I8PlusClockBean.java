/*
 * Holds one timer entry, with every field stored as a string through plain getters and setters.
 * setAction is the only setter that changes its input: it maps action codes to display labels
 * before storing them. toString writes out every field as name='value'.
 */
package com.dranovan.android.model.plug;

public class I8PlusClockBean {
    private String id;//闹钟ID
    private String hubs;//数目
    private String action;//动作 开启/反转/关闭
    private String loopType;
    private String cycle;
    private String hopeTime;//时间
    private String hopeYear;//年
    private String hopeMonth;//月
    private String hopeDay;//日
    private String hopeHour;//时
    private String hopeMinute;//分
    private String hopeSecond;//秒
    private String flag;
    private String enabled;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHubs() {
        return hubs;
    }

    public void setHubs(String hubs) {
        this.hubs = hubs;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        // A null action throws NullPointerException, because equals is called on it. The codes
        // "01", "02" and "03" become the open, close and reverse labels, and any other value is
        // stored unchanged. So getAction can return either a label or a raw code, and passing in a
        // label again leaves it as it is.
        if (action.equals("01")) {
            action = "开启";
        } else if (action.equals("02")) {
            action = "关闭";
        } else if (action.equals("03")) {
            action = "反转";
        }
        this.action = action;
    }

    public String getLoopType() {
        return loopType;
    }

    public void setLoopType(String loopType) {
        this.loopType = loopType;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public String getHopeTime() {
        return hopeTime;
    }

    public void setHopeTime(String hopeTime) {
        this.hopeTime = hopeTime;
    }

    public String getHopeYear() {
        return hopeYear;
    }

    public void setHopeYear(String hopeYear) {
        this.hopeYear = hopeYear;
    }

    public String getHopeMonth() {
        return hopeMonth;
    }

    public void setHopeMonth(String hopeMonth) {
        this.hopeMonth = hopeMonth;
    }

    public String getHopeDay() {
        return hopeDay;
    }

    public void setHopeDay(String hopeDay) {
        this.hopeDay = hopeDay;
    }

    public String getHopeHour() {
        return hopeHour;
    }

    public void setHopeHour(String hopeHour) {
        this.hopeHour = hopeHour;
    }

    public String getHopeMinute() {
        return hopeMinute;
    }

    public void setHopeMinute(String hopeMinute) {
        this.hopeMinute = hopeMinute;
    }

    public String getHopeSecond() {
        return hopeSecond;
    }

    public void setHopeSecond(String hopeSecond) {
        this.hopeSecond = hopeSecond;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        // Prints the stored action, which is the mapped label rather than the raw code when a
        // known code was set. Any null field shows as the text null inside its quotes.
        return "I8PlusClockBean{" +
                "id='" + id + '\'' +
                ", hubs='" + hubs + '\'' +
                ", action='" + action + '\'' +
                ", loopType='" + loopType + '\'' +
                ", cycle='" + cycle + '\'' +
                ", hopeTime='" + hopeTime + '\'' +
                ", hopeYear='" + hopeYear + '\'' +
                ", hopeMonth='" + hopeMonth + '\'' +
                ", hopeDay='" + hopeDay + '\'' +
                ", hopeHour='" + hopeHour + '\'' +
                ", hopeMinute='" + hopeMinute + '\'' +
                ", hopeSecond='" + hopeSecond + '\'' +
                ", flag='" + flag + '\'' +
                ", enabled='" + enabled + '\'' +
                '}';
    }
}
