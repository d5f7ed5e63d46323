/*
 * Stand-in for the Ezviz SDK's EZAccessToken (com.videogo.openapi.bean): the token the SDK holds.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {
    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /** The token set with EZOpenSDK.setAccessToken, or null when none is set. */
    public String getAccessToken() {
        return accessToken;
    }
}
