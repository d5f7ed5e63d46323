/*
 * Holds one sensor status message as a tree: top-level indicator light, hub state, a sensor count
 * and a list of SensorBean. Each SensorBean carries its settings and a list of ProbeBean, and each
 * probe carries readings and thresholds as text plus four flags. All three levels are Parcelable.
 * The outer bean writes its list with writeList, which parcels each SensorBean, and each
 * SensorBean does the same for its probes; readList uses each nested class's loader to find its
 * CREATOR. sensorNumber is stored separately from the list, and nothing here keeps it equal to the
 * list size.
 */
package com.dranovan.android.model.plug;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 作用描述：I3传过来的传感器消息
 */
public class I3SensorMessageBean implements Parcelable {

    //设备状态灯
    private int indicatorLight;
    //hub 状态
    private boolean hubState;
    //传感器数量
    private int sensorNumber;
    //当前局域网发现的传感器
    private List<SensorBean> sensorList;

    /**
     * indicatorLight is a plain int passed through as received, with no range check.
     */
    public int getIndicatorLight() {
        return indicatorLight;
    }

    public void setIndicatorLight(int indicatorLight) {
        this.indicatorLight = indicatorLight;
    }

    /**
     * The boolean getter uses the get prefix, so callers call getHubState() rather than an
     * is-style name.
     */
    public boolean getHubState() {
        return hubState;
    }

    public void setHubState(boolean hubState) {
        this.hubState = hubState;
    }

    /**
     * Returns the stored list reference itself, so changes a caller makes to it change this bean.
     */
    public List<SensorBean> getSensorList() {
        return sensorList;
    }

    public int getSensorNumber() {
        return sensorNumber;
    }

    public void setSensorNumber(int sensorNumber) {
        this.sensorNumber = sensorNumber;
    }

    public void setSensorList(List<SensorBean> sensorList) {
        this.sensorList = sensorList;
    }

    @Override
    public String toString() {
        return "I3SensorMessageBean{" +
                "indicatorLight=" + indicatorLight +
                ", hubState=" + hubState +
                ", sensorNumber=" + sensorNumber +
                ", sensorList=" + sensorList +
                '}';
    }

    /**
     * Describes one sensor: its id and type, reporting and enable settings, and the probes it
     * carries. Its parcel layout is written by writeToParcel and read back by CREATOR in the same
     * order.
     */
    public static class SensorBean implements Parcelable {
        /**
         * sensorId : 02:30:91:47:02:26:1D
         * sensorType : TDK_ICM20608
         * reportSeconds : 10
         * enableTime : 11:19-1:05
         * enableDay :
         * probeList : [{"probeId":"0","probeType":"temperature","currProbeData":"1.6","minProbeThresholdData":"-5","maxProbeThresholdData":"5","minActionThresholdData":"-10","maxActionThresholdData":"10","AlertFlag":true,"RelevanceHubFlag":true},{"probeId":"1","probeType":"smog","currProbeData":"76.7","minProbeThresholdData":"60","maxProbeThresholdData":"100","minActionThresholdData":"50","maxActionThresholdData":"110","AlertFlag":true,"RelevanceHubFlag":true},{"probeId":"2","probeType":"lighting","currProbeData":"400","minProbeThresholdData":"100","maxProbeThresholdData":"500","minActionThresholdData":"50","maxActionThresholdData":"500","AlertFlag":true,"RelevanceHubFlag":true},{"probeId":"3","probeType":"humidity","currProbeData":"35.3","minProbeThresholdData":"14","maxProbeThresholdData":"30","minActionThresholdData":"8","maxActionThresholdData":"31","AlertFlag":true,"RelevanceHubFlag":true},{"probeId":"4","probeType":"PM2P5_PRODUCT_ALPHA","currProbeData":"0","minProbeThresholdData":"","maxProbeThresholdData":"1","minActionThresholdData":"","maxActionThresholdData":"1.5","AlertFlag":true,"RelevanceHubFlag":true}]
         */
        private String sensorId;
        private String sensorType;
        private int reportSeconds;
        /**
         * The enable time is kept as text exactly as received; it is not parsed here.
         */
        private String enableTime;
        private int enableDay;
        /**
         * May be null until set. After a parcel round trip it is never null, because
         * createFromParcel always passes in a fresh ArrayList, so a null list comes back as an
         * empty one.
         */
        private List<ProbeBean> probeList;

        public String getSensorId() {
            return sensorId;
        }

        public void setSensorId(String sensorId) {
            this.sensorId = sensorId;
        }

        public String getSensorType() {
            return sensorType;
        }

        public void setSensorType(String sensorType) {
            this.sensorType = sensorType;
        }

        public int getReportSeconds() {
            return reportSeconds;
        }

        public void setReportSeconds(int reportSeconds) {
            this.reportSeconds = reportSeconds;
        }

        public String getEnableTime() {
            return enableTime;
        }

        public void setEnableTime(String enableTime) {
            this.enableTime = enableTime;
        }

        public int getEnableDay() {
            return enableDay;
        }

        public void setEnableDay(int enableDay) {
            this.enableDay = enableDay;
        }

        public List<ProbeBean> getProbeList() {
            return probeList;
        }

        public void setProbeList(List<ProbeBean> probeList) {
            this.probeList = probeList;
        }

        @Override
        public String toString() {
            // Nested probes print through the list's own toString, which calls ProbeBean.toString
            // on each element.
            return "SensorBean{" +
                    "sensorId='" + sensorId + '\'' +
                    ", sensorType='" + sensorType + '\'' +
                    ", reportSeconds=" + reportSeconds +
                    ", enableTime='" + enableTime + '\'' +
                    ", enableDay=" + enableDay +
                    ", probeList=" + probeList +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel layout is sensorId, sensorType, reportSeconds, enableTime, enableDay, then
            // the probe list; createFromParcel mirrors this order.
            dest.writeString(this.sensorId);
            dest.writeString(this.sensorType);
            dest.writeInt(this.reportSeconds);
            dest.writeString(this.enableTime);
            dest.writeInt(this.enableDay);
            // writeList writes the list size, then each ProbeBean with its class name and its own
            // writeToParcel output.
            dest.writeList(this.probeList);
        }

        public static Parcelable.Creator<SensorBean> CREATOR = new Creator<SensorBean>() {
            @Override
            public SensorBean createFromParcel(Parcel source) {
                // Rebuilds a sensor with setters, reading the five scalar fields before the list,
                // as they were written.
                SensorBean bean = new SensorBean();
                bean.setSensorId(source.readString());
                bean.setSensorType(source.readString());
                bean.setReportSeconds(source.readInt());
                bean.setEnableTime(source.readString());
                bean.setEnableDay(source.readInt());
                // readList appends into the list it is given, so a new ArrayList is made here.
                // ProbeBean's class loader lets the parcel resolve each element's class name to
                // its CREATOR.
                ArrayList<ProbeBean> list = new ArrayList<>();
                source.readList(list,ProbeBean.class.getClassLoader());
                bean.setProbeList(list);
                return bean;
            }

            @Override
            public SensorBean[] newArray(int size) {
                // Returns an array of null slots of the given size for the Parcelable framework.
                return new SensorBean[size];
            }
        };

        /**
         * One probe reading. The current value and all four thresholds are kept as text and are
         * never compared or converted here. The two exceeded flags are set from outside through
         * their setters.
         */
        public static class ProbeBean implements Parcelable {
            /**
             * probeId : 0
             * probeType : temperature
             * currProbeData : 1.6
             * minProbeThresholdData : -5
             * maxProbeThresholdData : 5
             * minActionThresholdData : -10
             * maxActionThresholdData : 10
             * AlertFlag : true
             * RelevanceHubFlag : true
             */
            private String probeId;
            private String probeType;
            private String currProbeData;
            private String minProbeThresholdData;
            private String maxProbeThresholdData;
            private String minActionThresholdData;
            private String maxActionThresholdData;
            /**
             * These two field names keep the leading capital used by the keys in the sample above,
             * and their accessors follow the same spelling.
             */
            private boolean AlertFlag;
            private boolean RelevanceHubFlag;
            //是否超过阈值，只用在App中
            private boolean isExceededThreshold;
            //是否超过动作阈值，只用在App中
            private boolean isExceededActionThreshold;

            public String getProbeId() {
                return probeId;
            }

            public void setProbeId(String probeId) {
                this.probeId = probeId;
            }

            public String getProbeType() {
                return probeType;
            }

            public void setProbeType(String probeType) {
                this.probeType = probeType;
            }

            public String getCurrProbeData() {
                return currProbeData;
            }

            public void setCurrProbeData(String currProbeData) {
                this.currProbeData = currProbeData;
            }

            public String getMinProbeThresholdData() {
                return minProbeThresholdData;
            }

            public void setMinProbeThresholdData(String minProbeThresholdData) {
                this.minProbeThresholdData = minProbeThresholdData;
            }

            public String getMaxProbeThresholdData() {
                return maxProbeThresholdData;
            }

            public void setMaxProbeThresholdData(String maxProbeThresholdData) {
                this.maxProbeThresholdData = maxProbeThresholdData;
            }

            public String getMinActionThresholdData() {
                return minActionThresholdData;
            }

            public void setMinActionThresholdData(String minActionThresholdData) {
                this.minActionThresholdData = minActionThresholdData;
            }

            public String getMaxActionThresholdData() {
                return maxActionThresholdData;
            }

            public void setMaxActionThresholdData(String maxActionThresholdData) {
                this.maxActionThresholdData = maxActionThresholdData;
            }

            public boolean isAlertFlag() {
                return AlertFlag;
            }

            public void setAlertFlag(boolean AlertFlag) {
                this.AlertFlag = AlertFlag;
            }

            public boolean isRelevanceHubFlag() {
                return RelevanceHubFlag;
            }

            public void setRelevanceHubFlag(boolean RelevanceHubFlag) {
                this.RelevanceHubFlag = RelevanceHubFlag;
            }

            public boolean isExceededThreshold() {
                return isExceededThreshold;
            }

            /**
             * The setter drops the is prefix in its name but assigns the is-prefixed field.
             */
            public void setExceededThreshold(boolean exceededThreshold) {
                isExceededThreshold = exceededThreshold;
            }

            public boolean isExceededActionThreshold() {
                return isExceededActionThreshold;
            }

            public void setExceededActionThreshold(boolean exceededActionThreshold) {
                isExceededActionThreshold = exceededActionThreshold;
            }

            @Override
            public String toString() {
                return "ProbeBean{" +
                        "probeId='" + probeId + '\'' +
                        ", probeType='" + probeType + '\'' +
                        ", currProbeData='" + currProbeData + '\'' +
                        ", minProbeThresholdData='" + minProbeThresholdData + '\'' +
                        ", maxProbeThresholdData='" + maxProbeThresholdData + '\'' +
                        ", minActionThresholdData='" + minActionThresholdData + '\'' +
                        ", maxActionThresholdData='" + maxActionThresholdData + '\'' +
                        ", AlertFlag=" + AlertFlag +
                        ", RelevanceHubFlag=" + RelevanceHubFlag +
                        ", isExceededThreshold=" + isExceededThreshold +
                        ", isExceededActionThreshold=" + isExceededActionThreshold +
                        '}';
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.probeId);
                dest.writeString(this.probeType);
                dest.writeString(this.currProbeData);
                dest.writeString(this.minProbeThresholdData);
                dest.writeString(this.maxProbeThresholdData);
                dest.writeString(this.minActionThresholdData);
                dest.writeString(this.maxActionThresholdData);
                // Each boolean goes out as one byte, 1 for true and 0 for false. The reader treats
                // only 1 as true.
                dest.writeByte(this.AlertFlag ? (byte) 1 : (byte) 0);
                dest.writeByte(this.RelevanceHubFlag ? (byte) 1 : (byte) 0);
                dest.writeByte(this.isExceededThreshold ? (byte) 1 : (byte) 0);
                // All four flag bytes follow the seven strings, in the order AlertFlag,
                // RelevanceHubFlag, isExceededThreshold, isExceededActionThreshold.
                dest.writeByte(this.isExceededActionThreshold ? (byte) 1 : (byte) 0);
            }

            public static Parcelable.Creator<ProbeBean> CREATOR = new Creator<ProbeBean>() {
                @Override
                public ProbeBean createFromParcel(Parcel source) {
                    // Reads the seven strings, then the four flag bytes, matching writeToParcel;
                    // any byte other than 1 becomes false.
                    ProbeBean bean = new ProbeBean();
                    bean.setProbeId(source.readString());
                    bean.setProbeType(source.readString());
                    bean.setCurrProbeData(source.readString());
                    bean.setMinProbeThresholdData(source.readString());
                    bean.setMaxProbeThresholdData(source.readString());
                    bean.setMinActionThresholdData(source.readString());
                    bean.setMaxActionThresholdData(source.readString());
                    bean.setAlertFlag(source.readByte() == 1);
                    bean.setRelevanceHubFlag(source.readByte() == 1);
                    bean.setExceededThreshold(source.readByte() == 1);
                    bean.setExceededActionThreshold(source.readByte() == 1);
                    return bean;
                }

                @Override
                public ProbeBean[] newArray(int size) {
                    // Returns an array of null slots of the given size for the Parcelable
                    // framework.
                    return new ProbeBean[size];
                }
            };
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no level of the message holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Top-level parcel layout is indicatorLight as an int, hubState as one byte, sensorNumber
        // as an int, then the sensor list.
        dest.writeInt(this.indicatorLight);
        dest.writeByte(this.hubState ? (byte) 1 : (byte) 0);
        dest.writeInt(this.sensorNumber);
        // Each SensorBean is written with its class name and its own writeToParcel, which in turn
        // writes its probes, so the whole tree goes into one parcel.
        dest.writeList(this.sensorList);
    }

    public static Parcelable.Creator<I3SensorMessageBean> CREATOR = new Creator<I3SensorMessageBean>() {
        @Override
        public I3SensorMessageBean createFromParcel(Parcel source) {
            // Rebuilds the message in the same order writeToParcel used; hubState is true only
            // when the byte read is 1.
            I3SensorMessageBean bean = new I3SensorMessageBean();
            bean.setIndicatorLight(source.readInt());
            bean.setHubState(source.readByte() == 1);
            // The sensor count is taken as sent, not recomputed from the list that follows.
            bean.setSensorNumber(source.readInt());
            // A fresh list receives the sensors, so the result is never null even if a null list
            // was written. SensorBean's class loader lets readList find its CREATOR.
            ArrayList<I3SensorMessageBean.SensorBean> sensorList = new ArrayList<>();
            source.readList(sensorList, SensorBean.class.getClassLoader());
            bean.setSensorList(sensorList);
            return bean;
        }

        @Override
        public I3SensorMessageBean[] newArray(int size) {
            // Returns an array of null slots of the given size for the Parcelable framework.
            return new I3SensorMessageBean[size];
        }
    };

}
