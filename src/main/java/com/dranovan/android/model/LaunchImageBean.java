package com.dranovan.android.model;

import java.util.List;

/**
 * The reply of system/getLaunchImages. TaskGetLaunchImages stores it as Gson JSON and
 * ActivityWelcome reads it back with Gson, so the field names are the stored JSON keys.
 */
public class LaunchImageBean {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LaunchImageBean{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }

    /**
     * One launch image: pic is the image URL, url the link opened on a tap.
     */
    public static class DataBean {
        private String url;
        private String pic;
        private int showSeconds;
        private boolean valid;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getShowSeconds() {
            return showSeconds;
        }

        public void setShowSeconds(int showSeconds) {
            this.showSeconds = showSeconds;
        }

        public boolean isValid() {
            return valid;
        }

        public void setValid(boolean valid) {
            this.valid = valid;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "url='" + url + '\'' +
                    ", pic='" + pic + '\'' +
                    ", showSeconds=" + showSeconds +
                    ", valid=" + valid +
                    '}';
        }
    }
}
