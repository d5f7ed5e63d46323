/*
 * Holds one slide of the live square carousel: the link to open on a tap, the picture to show and
 * the room it belongs to. It only stores and prints these values.
 */
package com.dranovan.android.model.live;

/**
 * 作用描述：直播广场轮播图，live/GetSlides 的 data 数组元素（url, pic, roomId）。
 */
public class LiveSquareBanner {
    /**
     * The link opened on a tap (server "url").
     */
    private String jumpUrl;
    /**
     * The image (server "pic").
     */
    private String picUrl;
    /**
     * An int, so a slide without a room reads as 0 rather than null.
     */
    private int roomId;

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    @Override
    public String toString() {
        return "LiveSquareBanner{" +
                "jumpUrl='" + jumpUrl + '\'' +
                ", picUrl='" + picUrl + '\'' +
                ", roomId=" + roomId +
                '}';
    }
}
