/*
 * Extends the node bean with a thermometer's upper limit, lower limit and current temperature. All
 * three are stored as decimal strings in degrees, such as "25.5" or "-10.0", already divided by
 * ten by ZigbeeResultHelper. JuniorTempManageActivity receives the bean through an intent and
 * multiplies the limits by ten again to send them back. Its parcel form is the parent's nine
 * strings followed by its own three.
 */
package com.dranovan.android.ui.debug;

import android.os.Parcel;
import android.os.Parcelable;

public class ZigbeeTempDeviceBean extends ZigbeeJuniorDeviceBean implements Parcelable {

    /**
     * The management screen parses this with Double.parseDouble when its field is left empty, so
     * it must then hold a number.
     */
    private String tempMax;
    private String tempMin;
    //采集温度（0.1C）
    private String currTemp;

    public String getTempMax() {
        return tempMax;
    }

    public void setTempMax(String tempMax) {
        this.tempMax = tempMax;
    }

    public String getTempMin() {
        return tempMin;
    }

    public void setTempMin(String tempMin) {
        this.tempMin = tempMin;
    }

    public String getCurrTemp() {
        return currTemp;
    }

    public void setCurrTemp(String currTemp) {
        this.currTemp = currTemp;
    }

    /**
     * Printed to the management screen's log when that screen opens.
     */
    @Override
    public String toString() {
        return "ZigbeeTempDeviceBean{" +
                "tempMax='" + tempMax + '\'' +
                ", tempMin='" + tempMin + '\'' +
                ", currTemp='" + currTemp + '\'' +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up CREATOR on the concrete class, so this one restores thermometer beans and
     * keeps the three extra fields. It must read the parent's strings in the parent's order first.
     */
    public static Creator<ZigbeeTempDeviceBean> CREATOR = new Creator<ZigbeeTempDeviceBean>() {
        @Override
        public ZigbeeTempDeviceBean createFromParcel(Parcel source) {
            ZigbeeTempDeviceBean bean = new ZigbeeTempDeviceBean();
            bean.setDeviceId(source.readString());
            bean.setType(source.readString());
            bean.setReportCycle(source.readString());
            bean.setVoltage(source.readString());
            bean.setElectricPercent(source.readString());
            bean.setMac(source.readString());
            bean.setCurrVoltage(source.readString());
            bean.setCurrElectricPercent(source.readString());
            bean.setCommand(source.readString());
            bean.setTempMax(source.readString());
            bean.setTempMin(source.readString());
            bean.setCurrTemp(source.readString());
            return bean;
        }

        @Override
        public ZigbeeTempDeviceBean[] newArray(int size) {
            // The array is created with the requested length.
            return new ZigbeeTempDeviceBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent fields are private, so they are written through getters, in the same order as
        // the parent's writeToParcel.
        dest.writeString(getDeviceId());
        dest.writeString(getType());
        dest.writeString(getReportCycle());
        dest.writeString(getVoltage());
        dest.writeString(getElectricPercent());
        dest.writeString(getMac());
        dest.writeString(getCurrVoltage());
        dest.writeString(getCurrElectricPercent());
        dest.writeString(getCommand());
        dest.writeString(tempMax);
        dest.writeString(tempMin);
        dest.writeString(currTemp);
    }
}
