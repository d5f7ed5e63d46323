/*
 * Stand-in for the Ezviz SDK's EZCameraInfo (com.videogo.openapi.bean): one channel of a device, as
 * read with getDeviceInfo/getDeviceList. Setters change this copy only.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.EZConstants;

public class EZCameraInfo implements Parcelable {
    private final String deviceSerial;
    private final int cameraNo;
    private final String cameraCover;
    private int videoLevel;
    private int isShared;

    public EZCameraInfo(String deviceSerial, int cameraNo, String cameraCover, int videoLevel, int isShared) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.cameraCover = cameraCover;
        this.videoLevel = videoLevel;
        this.isShared = isShared;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public int getCameraNo() {
        return cameraNo;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    public EZConstants.EZVideoLevel getVideoLevel() {
        for (EZConstants.EZVideoLevel level : EZConstants.EZVideoLevel.values()) {
            if (level.getVideoLevel() == videoLevel) {
                return level;
            }
        }
        return EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
    }

    public void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    public void setIsShared(int isShared) {
        this.isShared = isShared;
    }

    @Override
    public String toString() {
        return "EZCameraInfo{" + deviceSerial + "/" + cameraNo + ", videoLevel=" + videoLevel
                + ", isShared=" + isShared + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeInt(cameraNo);
        dest.writeString(cameraCover);
        dest.writeInt(videoLevel);
        dest.writeInt(isShared);
    }

    public static final Creator<EZCameraInfo> CREATOR = new Creator<EZCameraInfo>() {
        @Override
        public EZCameraInfo createFromParcel(Parcel in) {
            return new EZCameraInfo(in.readString(), in.readInt(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public EZCameraInfo[] newArray(int size) {
            return new EZCameraInfo[size];
        }
    };
}
