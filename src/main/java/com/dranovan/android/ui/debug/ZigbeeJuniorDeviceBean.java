/*
 * Carries one Zigbee end node parsed from a module reply and lets it pass between screens as a
 * Parcelable. ZigbeeResultHelper fills it. For thermometers (type "01") it builds the
 * ZigbeeTempDeviceBean subclass with decoded decimal strings; for every other type it stores the
 * raw hex slices of the node record here. writeToParcel and CREATOR must keep the same field
 * order, and the subclass repeats that order before its own fields.
 */
package com.dranovan.android.ui.debug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Zigbee模块管理的终端类实体
 */

public class ZigbeeJuniorDeviceBean implements Parcelable {

    /**
     * Two hex characters from the node record, sent back unchanged in update frames.
     */
    private String deviceId;
    /**
     * Two hex characters; "01" is the code that makes ZigbeeResultHelper build a thermometer bean
     * instead of this class.
     */
    private String type;
    /**
     * For thermometers this is the decoded number, such as "30" from "1E00"; for other types it is
     * the four raw hex characters.
     */
    private String reportCycle;
    private String voltage;//（0.1V）
    private String electricPercent;//（%）
    /**
     * Sixteen hex characters, kept as received for every node type.
     */
    private String mac;
    private String currVoltage;//（0.1V）
    private String currElectricPercent;//（%）
    /**
     * Not filled by ZigbeeResultHelper; it is only carried through parceling and toString.
     */
    private String command;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReportCycle() {
        return reportCycle;
    }

    public void setReportCycle(String reportCycle) {
        this.reportCycle = reportCycle;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getElectricPercent() {
        return electricPercent;
    }

    public void setElectricPercent(String electricPercent) {
        this.electricPercent = electricPercent;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getCurrVoltage() {
        return currVoltage;
    }

    public void setCurrVoltage(String currVoltage) {
        this.currVoltage = currVoltage;
    }

    public String getCurrElectricPercent() {
        return currElectricPercent;
    }

    public void setCurrElectricPercent(String currElectricPercent) {
        this.currElectricPercent = currElectricPercent;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    @Override
    public String toString() {
        return "ZigbeeJuniorDeviceBean{" +
                "deviceId='" + deviceId + '\'' +
                ", type='" + type + '\'' +
                ", reportCycle='" + reportCycle + '\'' +
                ", voltage='" + voltage + '\'' +
                ", electricPercent='" + electricPercent + '\'' +
                ", mac='" + mac + '\'' +
                ", currVoltage='" + currVoltage + '\'' +
                ", currElectricPercent='" + currElectricPercent + '\'' +
                ", command='" + command + '\'' +
                '}';
    }

    /**
     * Only strings are written, with no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the nine strings in the exact order writeToParcel writes them. A field added to one
     * method must be added at the same position in the other, and in ZigbeeTempDeviceBean as well.
     */
    public static Creator<ZigbeeJuniorDeviceBean> CREATOR = new Creator<ZigbeeJuniorDeviceBean>() {
        @Override
        public ZigbeeJuniorDeviceBean createFromParcel(Parcel source) {
            ZigbeeJuniorDeviceBean bean = new ZigbeeJuniorDeviceBean();
            bean.setDeviceId(source.readString());
            bean.setType(source.readString());
            bean.setReportCycle(source.readString());
            bean.setVoltage(source.readString());
            bean.setElectricPercent(source.readString());
            bean.setMac(source.readString());
            bean.setCurrVoltage(source.readString());
            bean.setCurrElectricPercent(source.readString());
            bean.setCommand(source.readString());
            return bean;
        }

        @Override
        public ZigbeeJuniorDeviceBean[] newArray(int size) {
            // The array is created with the requested length.
            return new ZigbeeJuniorDeviceBean[size];
        }
    };

    /**
     * Parcel.writeString accepts null, so unset fields come back as null instead of failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceId);
        dest.writeString(type);
        dest.writeString(reportCycle);
        dest.writeString(voltage);
        dest.writeString(electricPercent);
        dest.writeString(mac);
        dest.writeString(currVoltage);
        dest.writeString(currElectricPercent);
        dest.writeString(command);
    }
}
