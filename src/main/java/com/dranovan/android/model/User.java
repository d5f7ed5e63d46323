package com.dranovan.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user (table user) or another user met through device sharing.
 */
public class User implements Cloneable {
    /**
     * Row id in the local user table; -1 until AccountManager stores the user.
     */
    private long localId = -1;
    private int userId;
    private String token;
    private String phone;
    private String nickName;
    /**
     * The avatar as stored: the server's avatar URL, or "file://..." for a portrait picked
     * locally and not yet uploaded.
     */
    private String headImage;
    private String gender;
    private String feedYears;
    /**
     * Server areaDesc, local column area_desc.
     */
    private String area;
    private String district;
    private String mail;
    private boolean hasNewMessage;
    private List<FishTag> fishTags = new ArrayList<>();

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    /**
     * The avatar as a URI the image loader can open: null when there is none, a bare local path
     * gets the "file://" scheme, anything else is returned as stored.
     */
    public String getHeadImageUrl() {
        if (headImage == null) {
            return null;
        }
        String url = headImage.trim();
        if (url.length() == 0 || "null".equalsIgnoreCase(url)) {
            return null;
        }
        if (url.startsWith("/")) {
            return "file://" + url;
        }
        return url;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFeedYears() {
        return feedYears;
    }

    public void setFeedYears(String feedYears) {
        this.feedYears = feedYears;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public boolean hasNewMessage() {
        return hasNewMessage;
    }

    public void setHasNewMessage(boolean hasNewMessage) {
        this.hasNewMessage = hasNewMessage;
    }

    public List<FishTag> getFishTags() {
        return fishTags;
    }

    public void setFishTags(List<FishTag> fishTags) {
        this.fishTags = fishTags;
    }

    /**
     * A copy with its own tag list, so editing the copy's tags leaves this user unchanged.
     */
    @Override
    public User clone() {
        try {
            User copy = (User) super.clone();
            copy.fishTags = fishTags == null ? null : new ArrayList<>(fishTags);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen: this class is Cloneable.
            throw new AssertionError(e);
        }
    }

    /**
     * Value equality over every field, so a profile form that changed nothing equals the stored
     * user.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof User)) {
            return false;
        }
        User other = (User) o;
        return localId == other.localId
                && userId == other.userId
                && hasNewMessage == other.hasNewMessage
                && same(token, other.token)
                && same(phone, other.phone)
                && same(nickName, other.nickName)
                && same(headImage, other.headImage)
                && same(gender, other.gender)
                && same(feedYears, other.feedYears)
                && same(area, other.area)
                && same(district, other.district)
                && same(mail, other.mail)
                && same(fishTags, other.fishTags);
    }

    @Override
    public int hashCode() {
        int h = (int) (localId ^ (localId >>> 32));
        h = 31 * h + userId;
        h = 31 * h + (hasNewMessage ? 1 : 0);
        Object[] values = {token, phone, nickName, headImage, gender, feedYears, area, district,
                mail, fishTags};
        for (Object value : values) {
            h = 31 * h + (value == null ? 0 : value.hashCode());
        }
        return h;
    }

    private static boolean same(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        // The token is left out so that logging a user does not leak the session.
        return "User{" +
                "localId=" + localId +
                ", userId=" + userId +
                ", phone='" + phone + '\'' +
                ", nickName='" + nickName + '\'' +
                ", headImage='" + headImage + '\'' +
                ", gender='" + gender + '\'' +
                ", feedYears='" + feedYears + '\'' +
                ", area='" + area + '\'' +
                ", district='" + district + '\'' +
                ", mail='" + mail + '\'' +
                ", hasNewMessage=" + hasNewMessage +
                ", fishTags=" + fishTags +
                '}';
    }
}
