/*
 * Adds an int isLowWater value to the inherited GateBean fields and parcels them together.
 * writeToParcel sends mac, type, status, isLowWater, electric and power, and createFromParcel
 * reads the same six values in the same order into a fresh bean through setters. The layout is the
 * same as TempBean's except that this class has an int where TempBean has a float, so a Parcel
 * written by one cannot be read as the other.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 水尺
 */
public class WaterGaugeBean extends GateBean implements Parcelable {
    //是否低水位
    private int isLowWater;

    public int getIsLowWater() {
        return isLowWater;
    }

    public void setIsLowWater(int isLowWater) {
        this.isLowWater = isLowWater;
    }

    @Override
    public String toString() {
        return "WaterGaugeBean{" +
                "isLowWater=" + isLowWater +
                "} " + super.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mac);
        dest.writeInt(type);
        dest.writeInt(status);
        // isLowWater is stored as an int, not a boolean, so any value round-trips unchanged. The
        // fourth slot must stay an int on both the writing and reading sides.
        dest.writeInt(isLowWater);
        dest.writeFloat(electric);
        dest.writeInt(power);
    }

    public static Parcelable.Creator<WaterGaugeBean> CREATOR=new Parcelable.Creator<WaterGaugeBean>(){

        @Override
        public WaterGaugeBean createFromParcel(Parcel source) {
            WaterGaugeBean bean=new WaterGaugeBean();
            bean.setMac(source.readString());
            bean.setType(source.readInt());
            bean.setStatus(source.readInt());
            bean.setIsLowWater(source.readInt());
            bean.setElectric(source.readFloat());
            bean.setPower(source.readInt());
            return bean;
        }

        @Override
        public WaterGaugeBean[] newArray(int size) {
            return new WaterGaugeBean[size];
        }
    };
}
