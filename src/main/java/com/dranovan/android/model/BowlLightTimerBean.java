package com.dranovan.android.model;

/**
 * A tank light timer (table of BowlLightTimerHelper): switch to the named mode at hour:minute on
 * the days held in week.
 */
public class BowlLightTimerBean {
    private int id;
    private String modeName;
    private int hour;
    private int minute;
    /**
     * The repeat days, stored as one int exactly as the helper writes it.
     */
    private int week;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModeName() {
        return modeName;
    }

    public void setModeName(String modeName) {
        this.modeName = modeName;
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

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    @Override
    public String toString() {
        return "BowlLightTimerBean{" +
                "id=" + id +
                ", modeName='" + modeName + '\'' +
                ", hour=" + hour +
                ", minute=" + minute +
                ", week=" + week +
                '}';
    }
}
