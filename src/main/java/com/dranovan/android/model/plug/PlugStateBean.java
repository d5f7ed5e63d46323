/*
 * Wraps a PlugBean and an I3SensorMessageBean together with three int status values, and sends
 * them across Parcels. The three ints start at -1, so a freshly built bean reports -1 until a
 * setter or the creator assigns a value. writeToParcel and createFromParcel share one order:
 * state, code, the two nested Parcelables, then isConnectInternet. Changing the order on one side
 * only would misread every field after the change.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

public class PlugStateBean implements Parcelable{
    private PlugBean plugBean;
    private I3SensorMessageBean sensorMessageBean;
    private int isConnectInternet=-1;
    private int state=-1;
    private int code=-1;

    public int getIsConnectInternet() {
        return isConnectInternet;
    }

    public void setIsConnectInternet(int isConnectInternet) {
        this.isConnectInternet = isConnectInternet;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public PlugBean getPlugBean() {
        return plugBean;
    }

    public void setPlugBean(PlugBean plugBean) {
        this.plugBean = plugBean;
    }

    public I3SensorMessageBean getSensorMessageBean() {
        return sensorMessageBean;
    }

    public void setSensorMessageBean(I3SensorMessageBean sensorMessageBean) {
        this.sensorMessageBean = sensorMessageBean;
    }

    @Override
    public String toString() {
        return "PlugStateBean{" +
                "isConnectInternet=" + isConnectInternet +
                ", state=" + state +
                ", code=" + code +
                ", plugBean=" + plugBean +
                ", sensorMessageBean=" + sensorMessageBean +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeInt(code);
        // writeParcelable accepts null, so either nested bean may be absent, and the reader then
        // gets null back.
        dest.writeParcelable(plugBean, flags);
        dest.writeParcelable(sensorMessageBean,flags);
        dest.writeInt(isConnectInternet);
    }

    public static Parcelable.Creator<PlugStateBean> CREATOR=new Parcelable.Creator<PlugStateBean>() {
        @Override
        public PlugStateBean createFromParcel(Parcel source) {
            PlugStateBean bean=new PlugStateBean();
            bean.setState(source.readInt());
            bean.setCode(source.readInt());
            // Each nested bean is read with its own class's loader so that the class name stored
            // by writeParcelable can be resolved.
            bean.setPlugBean(source.readParcelable(PlugBean.class.getClassLoader()));
            bean.setSensorMessageBean(source.readParcelable(I3SensorMessageBean.class.getClassLoader()));
            bean.setIsConnectInternet(source.readInt());
            return bean;
        }

        @Override
        public PlugStateBean[] newArray(int size) {
            return new PlugStateBean[size];
        }
    };
}
