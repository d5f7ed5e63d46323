/*
 * Holds one live room's data: host, title and cover, category, time fields, four stream addresses,
 * coordinates, popularity and status. It also carries a debug string, Android Parcel serialization
 * and a static lookup that turns a status code into display text. writeToParcel and CREATOR
 * together define the parcel layout of all 21 fields, so both must write and read the same fields
 * in the same order with the same types.
 */
package com.dranovan.android.model.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作用描述：直播房间信息
 */
public class LiveRoomBean implements Parcelable {

    private int roomMasterId;
    private String roomMasterName;
    private String roomMasterAvatar;
    private int roomId;
    private String title;
    private String description;
    private String cover;
    private int roomCategoryId;
    private String roomCategoryName;
    /**
     * Kept as a raw int and passed through writeInt and readInt unchanged; nothing in this class
     * reads a meaning into it.
     */
    private int hasSound;
    /**
     * Both time fields are plain ints that are stored and parcelled as given, with no unit or
     * range check here.
     */
    private int startTime;
    private int endTime;
    /**
     * The four stream addresses always travel in the parcel in this order: HLS, HLS HD, RTMP, RTMP
     * HD.
     */
    private String hlsAddress;
    private String hlsHdAddress;
    private String rtmpAddress;
    private String rtmpHdAddress;
    /**
     * Coordinates are the only doubles in the parcel, written with writeDouble between the RTMP HD
     * address and friendlyPos.
     */
    private double longitude;
    private double latitude;
    private String friendlyPos;
    private int popularity;
    /**
     * Raw status code. The static getStatus(int) below turns it into text, so a caller writes
     * getStatus(bean.getStatus()).
     */
    private int status;


    public int getRoomMasterId() {
        return roomMasterId;
    }

    public void setRoomMasterId(int roomMasterId) {
        this.roomMasterId = roomMasterId;
    }

    public String getRoomMasterName() {
        return roomMasterName;
    }

    public void setRoomMasterName(String roomMasterName) {
        this.roomMasterName = roomMasterName;
    }

    public String getRoomMasterAvatar() {
        return roomMasterAvatar;
    }

    public void setRoomMasterAvatar(String roomMasterAvatar) {
        this.roomMasterAvatar = roomMasterAvatar;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getRoomCategoryId() {
        return roomCategoryId;
    }

    public void setRoomCategoryId(int roomCategoryId) {
        this.roomCategoryId = roomCategoryId;
    }

    public String getRoomCategoryName() {
        return roomCategoryName;
    }

    public void setRoomCategoryName(String roomCategoryName) {
        this.roomCategoryName = roomCategoryName;
    }

    public int getHasSound() {
        return hasSound;
    }

    public void setHasSound(int hasSound) {
        this.hasSound = hasSound;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getHlsAddress() {
        return hlsAddress;
    }

    public void setHlsAddress(String hlsAddress) {
        this.hlsAddress = hlsAddress;
    }

    public String getHlsHdAddress() {
        return hlsHdAddress;
    }

    public void setHlsHdAddress(String hlsHdAddress) {
        this.hlsHdAddress = hlsHdAddress;
    }

    public String getRtmpAddress() {
        return rtmpAddress;
    }

    public void setRtmpAddress(String rtmpAddress) {
        this.rtmpAddress = rtmpAddress;
    }

    public String getRtmpHdAddress() {
        return rtmpHdAddress;
    }

    public void setRtmpHdAddress(String rtmpHdAddress) {
        this.rtmpHdAddress = rtmpHdAddress;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getFriendlyPos() {
        return friendlyPos;
    }

    public void setFriendlyPos(String friendlyPos) {
        this.friendlyPos = friendlyPos;
    }

    public int getPopularity() {
        return popularity;
    }

    public void setPopularity(int popularity) {
        this.popularity = popularity;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Joins every field into one string for logging. A null String field prints as null, and
        // longitude and latitude are wrapped in single quotes like the text fields.
        return "LiveRoomBean{" +
                "roomMasterId=" + roomMasterId +
                ", roomMasterName='" + roomMasterName + '\'' +
                ", roomMasterAvatar='" + roomMasterAvatar + '\'' +
                ", roomId=" + roomId +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", cover='" + cover + '\'' +
                ", roomCategoryId=" + roomCategoryId +
                ", roomCategoryName='" + roomCategoryName + '\'' +
                ", hasSound=" + hasSound +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", hlsAddress='" + hlsAddress + '\'' +
                ", hlsHdAddress='" + hlsHdAddress + '\'' +
                ", rtmpAddress='" + rtmpAddress + '\'' +
                ", rtmpHdAddress='" + rtmpHdAddress + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", friendlyPos='" + friendlyPos + '\'' +
                ", popularity=" + popularity +
                ", status=" + status +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format. createFromParcel reads the same sequence back, so
        // a new field must go into both methods at the same position, or every later value is
        // misread.
        dest.writeInt(this.roomMasterId);
        // writeString accepts null and readString returns it as null, so unset text fields survive
        // the round trip.
        dest.writeString(this.roomMasterName);
        dest.writeString(this.roomMasterAvatar);
        dest.writeInt(this.roomId);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.cover);
        dest.writeInt(this.roomCategoryId);
        dest.writeString(this.roomCategoryName);
        dest.writeInt(this.hasSound);
        dest.writeInt(this.startTime);
        dest.writeInt(this.endTime);
        dest.writeString(this.hlsAddress);
        dest.writeString(this.hlsHdAddress);
        dest.writeString(this.rtmpAddress);
        dest.writeString(this.rtmpHdAddress);
        dest.writeDouble(this.longitude);
        dest.writeDouble(this.latitude);
        dest.writeString(this.friendlyPos);
        dest.writeInt(this.popularity);
        dest.writeInt(this.status);
    }

    /**
     * Android finds this static field by the name CREATOR when it rebuilds LiveRoomBean instances
     * from a Parcel.
     */
    public static Parcelable.Creator<LiveRoomBean> CREATOR = new Creator<LiveRoomBean>() {
        @Override
        public LiveRoomBean createFromParcel(Parcel source) {
            // Rebuilds the object with the no-arg constructor and setters, consuming values in
            // exactly the order writeToParcel produced them.
            LiveRoomBean bean = new LiveRoomBean();
            bean.setRoomMasterId(source.readInt());
            bean.setRoomMasterName(source.readString());
            bean.setRoomMasterAvatar(source.readString());
            bean.setRoomId(source.readInt());
            bean.setTitle(source.readString());
            bean.setDescription(source.readString());
            bean.setCover(source.readString());
            bean.setRoomCategoryId(source.readInt());
            bean.setRoomCategoryName(source.readString());
            bean.setHasSound(source.readInt());
            bean.setStartTime(source.readInt());
            bean.setEndTime(source.readInt());
            bean.setHlsAddress(source.readString());
            bean.setHlsHdAddress(source.readString());
            bean.setRtmpAddress(source.readString());
            bean.setRtmpHdAddress(source.readString());
            // These two readDouble calls must stay between the RTMP HD address read and the
            // friendlyPos read; moving them would shift every later read to the wrong bytes.
            bean.setLongitude(source.readDouble());
            bean.setLatitude(source.readDouble());
            bean.setFriendlyPos(source.readString());
            bean.setPopularity(source.readInt());
            bean.setStatus(source.readInt());
            return bean;
        }

        @Override
        public LiveRoomBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null, for the Parcelable
            // framework to fill.
            return new LiveRoomBean[size];
        }
    };

    //状态码对应的描述文字
    public static String getStatus(int status) {
        // Static overload of the instance getter, told apart by its parameter; it ignores this
        // object's own status. Codes 1–5 and 8 have text, and anything else falls to the default.
        // For example, 5 gives "直播中", while 6, 7, 0 or a negative number give "未知状态".
        switch (status) {
            case 1:
                return "直播结束";
            case 2:
                return "审核中";
            case 3:
                return "审核未通过";
            case 4:
                return "直播关闭";
            case 5:
                return "直播中";
            case 8:
                return "已删除";
            default:
                return "未知状态";
        }
    }

}
