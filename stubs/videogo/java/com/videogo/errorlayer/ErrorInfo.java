/*
 * Stand-in for the Ezviz SDK's ErrorInfo (com.videogo.errorlayer): the code and text of a failed
 * SDK call. BaseException.getObject() and the player's fail messages (msg.obj) carry one.
 */
package com.videogo.errorlayer;

public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo() {
    }

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }

    @Override
    public String toString() {
        return "ErrorInfo{errorCode=" + errorCode + ", description=" + description + "}";
    }
}
