package com.dranovan.android.model.httpbean;

/**
 * 作用描述：摄像头开放平台的 accessToken，camera/getYSAccessToken 的 data。
 * expireTime is kept as the server's text.
 */
public class AccessTokenBean {
    private String accessToken;
    private String expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // The token itself is left out of logs.
        return "AccessTokenBean{" +
                "expireTime='" + expireTime + '\'' +
                '}';
    }
}
