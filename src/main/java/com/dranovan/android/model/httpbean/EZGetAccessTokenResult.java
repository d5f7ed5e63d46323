package com.dranovan.android.model.httpbean;

/**
 * 作用描述：直接向摄像头开放平台获取 accessToken 的结果。
 * expireTime is the platform's expiry time as a number.
 */
public class EZGetAccessTokenResult extends DefaultHttpResult {
    private String accessToken;
    private long expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public String toString() {
        // The token itself is left out of logs.
        return "EZGetAccessTokenResult{" +
                "code='" + getCode() + '\'' +
                ", msg='" + getMsg() + '\'' +
                ", expireTime=" + expireTime +
                '}';
    }
}
