/*
 * Stand-in for the Ezviz SDK's EZDeviceInfo (com.videogo.openapi.bean): a copy of one device in the
 * account, as read with getDeviceInfo/getDeviceList. Parcelable, as the app passes it in an Intent.
 */
package com.videogo.openapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class EZDeviceInfo implements Parcelable {
    private final String deviceSerial;
    private final String deviceName;
    private final String deviceType;
    private final String deviceVersion;
    private final String deviceCover;
    private final int status;
    private final int isEncrypt;
    private final int defence;
    private final int detectorNum;
    private final boolean supportZoom;
    private final List<EZCameraInfo> cameraInfoList;

    public EZDeviceInfo(String deviceSerial, String deviceName, String deviceType, String deviceVersion,
                        String deviceCover, int status, int isEncrypt, int defence, int detectorNum,
                        boolean supportZoom, List<EZCameraInfo> cameraInfoList) {
        this.deviceSerial = deviceSerial;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.deviceVersion = deviceVersion;
        this.deviceCover = deviceCover;
        this.status = status;
        this.isEncrypt = isEncrypt;
        this.defence = defence;
        this.detectorNum = detectorNum;
        this.supportZoom = supportZoom;
        this.cameraInfoList = cameraInfoList;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }

    public String getDeviceCover() {
        return deviceCover;
    }

    /** 1 online, 2 offline. */
    public int getStatus() {
        return status;
    }

    /** 1 when the video is encrypted with the verify code. */
    public int getIsEncrypt() {
        return isEncrypt;
    }

    public int getDefence() {
        return defence;
    }

    public int getCameraNum() {
        return cameraInfoList.size();
    }

    public int getDetectorNum() {
        return detectorNum;
    }

    public List<EZCameraInfo> getCameraInfoList() {
        return cameraInfoList;
    }

    /** True when the camera zooms optically (the app then skips its digital zoom). */
    public boolean isSupportZoom() {
        return supportZoom;
    }

    @Override
    public String toString() {
        return "EZDeviceInfo{" + deviceSerial + ", " + deviceName + ", status=" + status + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceSerial);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceVersion);
        dest.writeString(deviceCover);
        dest.writeInt(status);
        dest.writeInt(isEncrypt);
        dest.writeInt(defence);
        dest.writeInt(detectorNum);
        dest.writeInt(supportZoom ? 1 : 0);
        dest.writeTypedList(cameraInfoList);
    }

    public static final Creator<EZDeviceInfo> CREATOR = new Creator<EZDeviceInfo>() {
        @Override
        public EZDeviceInfo createFromParcel(Parcel in) {
            String serial = in.readString();
            String name = in.readString();
            String type = in.readString();
            String version = in.readString();
            String cover = in.readString();
            int status = in.readInt();
            int encrypt = in.readInt();
            int defence = in.readInt();
            int detectors = in.readInt();
            boolean zoom = in.readInt() == 1;
            List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
            in.readTypedList(cameras, EZCameraInfo.CREATOR);
            return new EZDeviceInfo(serial, name, type, version, cover, status, encrypt, defence, detectors,
                    zoom, cameras);
        }

        @Override
        public EZDeviceInfo[] newArray(int size) {
            return new EZDeviceInfo[size];
        }
    };
}
