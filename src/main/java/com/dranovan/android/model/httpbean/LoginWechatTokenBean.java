/*
 * Stores the token set returned after a WeChat login: the access and refresh tokens, their
 * lifetime, the openid and unionid, and the granted scope. Apart from plain getters and setters,
 * toString is its only behaviour.
 */
package com.dranovan.android.model.httpbean;

/**
 * 作用描述：微信登录的 token 信息，login/GetWechatToken 的 data
 * (access_token, expires_in, refresh_token, openid, unionid, scope).
 */
public class LoginWechatTokenBean {
    private String accessToken;
    /**
     * Lifetime of the access token in seconds.
     */
    private int expiresIn;
    private String refreshToken;
    private String openid;
    private String unionid;
    private String scope;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Relative, not a clock time: for example 7200 means two hours after the token was issued, so
     * an absolute expiry must be computed from the time of receipt.
     */
    public int getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    /**
     * The lifetime, ids and scope still make a logged bean useful for tracing a login.
     */
    @Override
    public String toString() {
        // The tokens are left out: LoginGetWechatTokenTask logs this object.
        return "LoginWechatTokenBean{" +
                "expiresIn=" + expiresIn +
                ", openid='" + openid + '\'' +
                ", unionid='" + unionid + '\'' +
                ", scope='" + scope + '\'' +
                '}';
    }
}
