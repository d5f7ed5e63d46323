/*
 * Adds a float temp reading to the inherited GateBean fields and parcels them together. The writer
 * sends mac, type, status, temp, electric and power in that order, and the creator reads them back
 * through setters in the same order. temp sits between status and electric, so its position must
 * match on both sides.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 探针
 */
public class TempBean extends GateBean implements Parcelable {
    //温度
    private float temp;

    public float getTemp() {
        return temp;
    }

    public void setTemp(float temp) {
        this.temp = temp;
    }

    @Override
    public String toString() {
        return "TempBean{" +
                "temp=" + temp +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // mac, type, status, electric and power are inherited fields read directly. The creator
        // sets only these five values and temp on a fresh TempBean.
        dest.writeString(mac);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeFloat(temp);
        dest.writeFloat(electric);
        dest.writeInt(power);
    }

    public static Parcelable.Creator<TempBean> CREATOR=new Parcelable.Creator<TempBean>(){

        @Override
        public TempBean createFromParcel(Parcel source) {
            TempBean tempBean=new TempBean();
            tempBean.setMac(source.readString());
            tempBean.setType(source.readInt());
            tempBean.setStatus(source.readInt());
            tempBean.setTemp(source.readFloat());
            tempBean.setElectric(source.readFloat());
            tempBean.setPower(source.readInt());
            return tempBean;
        }

        @Override
        public TempBean[] newArray(int size) {
            return new TempBean[size];
        }
    };
}
