/*
 * Stand-in for the Ezviz SDK's BaseException (com.videogo.exception): thrown by the SDK calls that
 * fail; it carries the error code and an ErrorInfo with the same code and text.
 */
package com.videogo.exception;

import com.videogo.errorlayer.ErrorInfo;

public class BaseException extends Exception {
    private final int errorCode;
    private final ErrorInfo errorInfo;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
        this.errorInfo = new ErrorInfo(errorCode, message);
    }

    public int getErrorCode() {
        return errorCode;
    }

    /** The ErrorInfo of this failure (never null). */
    public Object getObject() {
        return errorInfo;
    }
}
