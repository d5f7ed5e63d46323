/*
 * Holds one product in a live room: an int id and five text fields, with accessors, a debug string
 * and Android Parcel serialization. writeToParcel and CREATOR share one field order, which forms
 * the parcel layout.
 */
package com.dranovan.android.model.live;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 作用描述：直播间产品信息
 */

public class LiveRoomGoodBean implements Parcelable {

    /**
     * goodId : 1
     * goodName : carma
     * brand : carmivore
     * contentUrl : https
     * picUrl : http
     * goodDescription : xxxxx
     */

    private int goodId;
    /**
     * Every field except goodId is text and may be null; the sample in the comment above shows the
     * expected keys.
     */
    private String goodName;
    private String brand;
    private String contentUrl;
    private String picUrl;
    private String goodDescription;

    public int getGoodId() {
        return goodId;
    }

    public void setGoodId(int goodId) {
        this.goodId = goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGoodDescription() {
        return goodDescription;
    }

    public void setGoodDescription(String goodDescription) {
        this.goodDescription = goodDescription;
    }

    @Override
    public String toString() {
        // Builds a debug string with each text field in single quotes; a null field prints as
        // null.
        return "LiveRoomGoodBean{" +
                "goodId=" + goodId +
                ", goodName='" + goodName + "'" +
                ", brand='" + brand + "'" +
                ", contentUrl='" + contentUrl + "'" +
                ", picUrl='" + picUrl + "'" +
                ", goodDescription='" + goodDescription + "'" +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout is goodId, goodName, brand, contentUrl, picUrl, goodDescription.
        // createFromParcel reads them back in exactly this order.
        dest.writeInt(this.goodId);
        dest.writeString(this.goodName);
        dest.writeString(this.brand);
        dest.writeString(this.contentUrl);
        dest.writeString(this.picUrl);
        dest.writeString(this.goodDescription);
    }

    public static Parcelable.Creator<LiveRoomGoodBean> CREATOR = new Creator<LiveRoomGoodBean>(){

        @Override
        public LiveRoomGoodBean createFromParcel(Parcel source) {
            // Rebuilds the bean through the no-arg constructor and setters; null strings written
            // by writeString come back as null.
            LiveRoomGoodBean bean = new LiveRoomGoodBean();
            bean.setGoodId(source.readInt());
            bean.setGoodName(source.readString());
            bean.setBrand(source.readString());
            bean.setContentUrl(source.readString());
            bean.setPicUrl(source.readString());
            bean.setGoodDescription(source.readString());
            return bean;
        }

        @Override
        public LiveRoomGoodBean[] newArray(int size) {
            // Returns an array of null slots of the given size for the Parcelable framework.
            return new LiveRoomGoodBean[size];
        }

    };
}
