/*
 * Holds a parsed banner reply as plain getters and setters with no logic. Gson fills the private
 * fields by reflection on their names, so the field names are the JSON keys.
 */
package com.dranovan.android.model;

import java.util.List;

/**
 * The home banner list, parsed with Gson from the wheelimgs reply (cached in prefs
 * "banner_json"): {"success":true,"data":[{"imgUrl":..,"taobaoUrl":..,"tmallUrl":..,
 * "webUrl":..}]}.
 */
public class BannerBean {
    /**
     * This is false when the reply has no "success" key, because that is the boolean default that
     * Gson leaves in place.
     */
    private boolean success;
    /**
     * This stays null when the reply has no "data" key, so callers must check it before iterating;
     * Gson does not replace an absent field with an empty list.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "BannerBean{" +
                "success=" + success +
                ", data=" + data +
                '}';
    }

    /**
     * One banner image and the links a tap may open (taobao app, tmall app, or the web).
     */
    public static class DataBean {
        /**
         * Any of these four can be null when its key is missing. Renaming one of them stops both
         * fresh replies and already cached JSON from filling it.
         */
        private String imgUrl;
        private String taobaoUrl;
        private String tmallUrl;
        private String webUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTaobaoUrl() {
            return taobaoUrl;
        }

        public void setTaobaoUrl(String taobaoUrl) {
            this.taobaoUrl = taobaoUrl;
        }

        public String getTmallUrl() {
            return tmallUrl;
        }

        public void setTmallUrl(String tmallUrl) {
            this.tmallUrl = tmallUrl;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "imgUrl='" + imgUrl + '\'' +
                    ", taobaoUrl='" + taobaoUrl + '\'' +
                    ", tmallUrl='" + tmallUrl + '\'' +
                    ", webUrl='" + webUrl + '\'' +
                    '}';
        }
    }
}
