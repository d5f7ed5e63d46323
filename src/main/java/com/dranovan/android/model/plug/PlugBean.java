/*
 * Holds a device record (numeric ids, mac, type, name, lock, password, key) together with nested
 * live readings, and moves both across Android Parcels. PlugBean writes its own fields in a fixed
 * order and hands dataInfo to the nested PlugDataInfo, whose writer and creator handle the
 * indicator flag, one Boolean per outlet and three power figures. A Parcel carries no field names,
 * so each writeToParcel and its matching createFromParcel must list the same fields in the same
 * order and types. equals and hashCode cover every field including dataInfo, so two beans match
 * only when their readings match too.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

import com.dranovan.android.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关子設備 插座model
 */
public class PlugBean implements Parcelable {

    private int net_id;

    private int sceneId;

    private String mac;

    private String type;

    private String name;

    private int lock;

    private String password;

    private int id;

    private int subdevice;

    private String key;

    /**
     * May be null: writeParcelable and readParcelable carry a null through unchanged, and equals
     * and hashCode treat null as its own value.
     */
    private PlugDataInfo dataInfo;


    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubdevice() {
        return subdevice;
    }

    public void setSubdevice(int subdevice) {
        this.subdevice = subdevice;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public PlugDataInfo getDataInfo() {
        return dataInfo;
    }

    public void setDataInfo(PlugDataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public int getNet_id() {
        return net_id;
    }

    public void setNet_id(int net_id) {
        this.net_id = net_id;
    }


    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match createFromParcel exactly: two ints, three strings, an int, a
        // string, two ints, a string, then the nested Parcelable. A new field has to go at the
        // same position in both methods.
        dest.writeInt(net_id);
        dest.writeInt(sceneId);
        dest.writeString(mac);
        dest.writeString(type);
        dest.writeString(name);
        dest.writeInt(lock);
        dest.writeString(password);
        dest.writeInt(id);
        dest.writeInt(subdevice);
        dest.writeString(key);
        // writeParcelable stores the class name before the payload, so the reader needs a class
        // loader that can find PlugDataInfo.
        dest.writeParcelable(dataInfo,flags);
    }

    /**
     * Rebuilds a bean through its setters, reading values in the same order writeToParcel wrote
     * them.
     */
    public static Parcelable.Creator<PlugBean> CREATOR=new Parcelable.Creator<PlugBean>(){
        @Override
        public PlugBean createFromParcel(Parcel source) {
            PlugBean bean=new PlugBean();
            bean.setNet_id(source.readInt());
            bean.setSceneId(source.readInt());
            bean.setMac(source.readString());
            bean.setType(source.readString());
            bean.setName(source.readString());
            bean.setLock(source.readInt());
            bean.setPassword(source.readString());
            bean.setId(source.readInt());
            bean.setSubdevice(source.readInt());
            bean.setKey(source.readString());
            // PlugDataInfo's loader lets the framework resolve the class name stored by
            // writeParcelable. A null written earlier comes back as null.
            bean.setDataInfo(source.readParcelable(PlugDataInfo.class.getClassLoader()));
            return bean;
        }

        @Override
        public PlugBean[] newArray(int size) {
            return new PlugBean[size];
        }
    };

    /**
     * Compares primitives by value and references with null-safe equals. Two beans whose mac is
     * null on both sides are equal here, but null against a non-null mac is not.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PlugBean plugBean = (PlugBean) o;

        if (net_id != plugBean.net_id) return false;
        if (sceneId != plugBean.sceneId) return false;
        if (lock != plugBean.lock) return false;
        if (id != plugBean.id) return false;
        if (subdevice != plugBean.subdevice) return false;
        if (mac != null ? !mac.equals(plugBean.mac) : plugBean.mac != null) return false;
        if (type != null ? !type.equals(plugBean.type) : plugBean.type != null) return false;
        if (name != null ? !name.equals(plugBean.name) : plugBean.name != null) return false;
        if (password != null ? !password.equals(plugBean.password) : plugBean.password != null)
            return false;
        if (key != null ? !key.equals(plugBean.key) : plugBean.key != null) return false;
        // Delegates to PlugDataInfo.equals, which compares the readings and the outlet list, so a
        // bean whose power values were refreshed no longer equals an earlier copy.
        return dataInfo != null ? dataInfo.equals(plugBean.dataInfo) : plugBean.dataInfo == null;

    }

    /**
     * Folds the same fields as equals using the multiply-by-31 scheme, with a null reference
     * adding 0. Example: all ints 0 and all references null keep the result at 0 through every
     * step. Every field has a setter, so changing a bean after it is placed in a hash set or used
     * as a map key changes its hash.
     */
    @Override
    public int hashCode() {
        int result = net_id;
        result = 31 * result + sceneId;
        result = 31 * result + (mac != null ? mac.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + lock;
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + id;
        result = 31 * result + subdevice;
        result = 31 * result + (key != null ? key.hashCode() : 0);
        result = 31 * result + (dataInfo != null ? dataInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PlugBean{" +
                "net_id=" + net_id +
                ", sceneId=" + sceneId +
                ", mac='" + mac + '\'' +
                ", type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", lock=" + lock +
                ", password='" + password + '\'' +
                ", id=" + id +
                ", subdevice=" + subdevice +
                ", key='" + key + '\'' +
                ", dataInfo=" + dataInfo +
                '}';
    }

    /**
     * Nested Parcelable for the live readings: an indicator flag, one Boolean per outlet, the
     * current power rate, and the monthly and total consumption.
     */
    public static class PlugDataInfo implements Parcelable{

        /**
         * 指示燈
         */
        private boolean indicatorLight;
        /**
         * 孔插狀態
         */
        private List<Boolean> plugHubStatus;

        /**
         * 即時耗電值
         */
        private double currPowerRate;

        //月累計耗電
        private double monthPower;

        //累計耗電
        private double totalPower;

        public boolean isIndicatorLight() {
            return indicatorLight;
        }

        public void setIndicatorLight(boolean indicatorLight) {
            this.indicatorLight = indicatorLight;
        }

        public List<Boolean> getPlugHubStatus() {
            return plugHubStatus;
        }

        public void setPlugHubStatus(List<Boolean> plugHubStatus) {
            this.plugHubStatus = plugHubStatus;
        }

        public double getCurrPowerRate() {
            return currPowerRate;
        }

        /**
         * Returns currPowerRate passed through StringUtil.decimalFormat with 1 as the second
         * argument. The monthly and total values below pass 2.
         */
        public String getCurrPowerValue(){
            return StringUtil.decimalFormat(currPowerRate,1);
        }

        public void setCurrPowerRate(double currPowerRate) {
            this.currPowerRate = currPowerRate;
        }

        public double getMonthPower() {
            return monthPower;
        }

        public String getMonthPowerValue(){
            return StringUtil.decimalFormat(monthPower,2);
        }

        public void setMonthPower(double monthPower) {
            this.monthPower = monthPower;
        }

        public double getTotalPower() {
            return totalPower;
        }

        public String getTotalPowerValue(){
            return StringUtil.decimalFormat(totalPower,2);
        }

        public void setTotalPower(double totalPower) {
            this.totalPower = totalPower;
        }

        /**
         * Zeroes the three power figures but leaves indicatorLight and plugHubStatus unchanged.
         */
        public void clearData(){
            currPowerRate=0.0;
            monthPower=0.0;
            totalPower=0.0;
        }

        @Override
        public String toString() {
            return "PlugDataInfo{" +
                    "indicatorLight=" + indicatorLight +
                    ", plugHubStatus=" + plugHubStatus +
                    ", currPowerRate=" + currPowerRate +
                    ", monthPower=" + monthPower +
                    ", totalPower=" + totalPower +
                    '}';
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            PlugDataInfo that = (PlugDataInfo) o;

            if (indicatorLight != that.indicatorLight) return false;
            // Double.compare is used instead of == so that NaN equals NaN and 0.0 differs from
            // -0.0. This agrees with the doubleToLongBits values that hashCode uses.
            if (Double.compare(that.currPowerRate, currPowerRate) != 0) return false;
            if (Double.compare(that.monthPower, monthPower) != 0) return false;
            if (Double.compare(that.totalPower, totalPower) != 0) return false;
            return plugHubStatus != null ? plugHubStatus.equals(that.plugHubStatus) : that.plugHubStatus == null;
        }

        @Override
        public int hashCode() {
            int result = indicatorLight ? 1 : 0;
            result = 31 * result + (plugHubStatus != null ? plugHubStatus.hashCode() : 0);
            // Each double is hashed through its raw bits, folding the high 32 bits into the low 32
            // in the same way Double.hashCode does.
            long temp = Double.doubleToLongBits(currPowerRate);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(monthPower);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            temp = Double.doubleToLongBits(totalPower);
            result = 31 * result + (int) (temp ^ (temp >>> 32));
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Booleans are written as the ints 1 or 0. plugHubStatus must be non-null here because
            // its size is read directly, and each element must be non-null because it is unboxed.
            dest.writeInt(indicatorLight ? 1 : 0);
            int size=plugHubStatus.size();
            // The count goes out before the elements so the reader knows how many ints to read. An
            // empty list writes just 0.
            dest.writeInt(size);
            for (int i=0;i<size;i++){
                dest.writeInt(plugHubStatus.get(i) ? 1 : 0);
            }
            dest.writeDouble(currPowerRate);
            dest.writeDouble(monthPower);
            dest.writeDouble(totalPower);
        }

        public static Parcelable.Creator<PlugDataInfo> CREATOR=new Parcelable.Creator<PlugDataInfo>(){

            @Override
            public PlugDataInfo createFromParcel(Parcel source) {
                PlugDataInfo dataInfo=new PlugDataInfo();
                // Any value other than 1 reads back as false, which matches the writer's 1/0
                // encoding.
                dataInfo.setIndicatorLight(source.readInt()==1);
                int size=source.readInt();
                // A new list is built on every read, so a bean written with an empty list comes
                // back with an empty, non-null list. Example: outlets [true,false] travel as the
                // ints 2,1,0 and return as [true,false].
                List<Boolean> list=new ArrayList<>();
                for (int i=0;i<size;i++){
                    list.add(source.readInt()==1);
                }
                dataInfo.setPlugHubStatus(list);
                dataInfo.setCurrPowerRate(source.readDouble());
                dataInfo.setMonthPower(source.readDouble());
                dataInfo.setTotalPower(source.readDouble());
                return dataInfo;
            }

            @Override
            public PlugDataInfo[] newArray(int size) {
                return new PlugDataInfo[size];
            }
        };
    }
}
