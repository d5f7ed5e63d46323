/*
 * Holds one camera bound to a scene and flattens it into a Parcel so it can pass between screens.
 * writeToParcel writes the fields as int, string, int, int, string. CREATOR rebuilds a blank bean
 * through the no-argument constructor and the setters, reading the values back in that same
 * sequence. Adding or reordering a field therefore means changing both sides in step, or every
 * later value is read from the wrong slot.
 */
package com.dranovan.android.model.httpbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作用描述：绑定到场景的摄像头（table camera_info）。
 * cameraId is the server's camera id, ownId the owner's user id. Passed between screens as the
 * Parcelable extra "cameraBean".
 */
public class CameraBean implements Parcelable {
    private int cameraId;
    private String deviceSerial;
    private int ownId;
    private int sceneId;
    private String cameraName;

    /**
     * CREATOR needs this empty constructor, since it fills a blank bean through the setters.
     */
    public CameraBean() {
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public int getOwnId() {
        return ownId;
    }

    public void setOwnId(int ownId) {
        this.ownId = ownId;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    @Override
    public String toString() {
        return "CameraBean{" +
                "cameraId=" + cameraId +
                ", deviceSerial='" + deviceSerial + '\'' +
                ", ownId=" + ownId +
                ", sceneId=" + sceneId +
                ", cameraName='" + cameraName + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // CREATOR reads the same five values in this order.
        dest.writeInt(cameraId);
        // A null serial or name survives the round trip, because Parcel.writeString accepts null
        // and readString gives it back as null.
        dest.writeString(deviceSerial);
        dest.writeInt(ownId);
        dest.writeInt(sceneId);
        dest.writeString(cameraName);
    }

    public static final Parcelable.Creator<CameraBean> CREATOR = new Parcelable.Creator<CameraBean>() {
        @Override
        public CameraBean createFromParcel(Parcel source) {
            // The ints come back as written, so an unset id arrives as 0, never null.
            CameraBean bean = new CameraBean();
            bean.setCameraId(source.readInt());
            bean.setDeviceSerial(source.readString());
            bean.setOwnId(source.readInt());
            bean.setSceneId(source.readInt());
            bean.setCameraName(source.readString());
            return bean;
        }

        @Override
        public CameraBean[] newArray(int size) {
            // Android uses this when it builds typed arrays of beans while unparcelling.
            return new CameraBean[size];
        }
    };
}
