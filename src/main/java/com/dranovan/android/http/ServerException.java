/*
 * Unchecked exception carrying a server error code and message, kept as separate fields for
 * callers.
 */
package com.dranovan.android.http;

public class ServerException extends RuntimeException {
    private static final long serialVersionUID = -845375348615206902L;
    
    private String errorCode;

    private String errorMessage;

    public ServerException (String code, String message) {
        // Code "401" with message "expired" gives getMessage "401(expired)", while
        // getLocalizedMessage below returns just "expired".
        super (code + "(" + message + ")");
        this.errorCode = code;
        this.errorMessage = message;
    }

    public ServerException (String code, String message, Throwable throwable) {
        super (code + "(" + message + ")", throwable);
        this.errorCode = code;
        this.errorMessage = message;
    }

    public String getErrorCode () {
        return errorCode;
    }

    public String getErrorMessage () {
        return errorMessage;
    }

    @Override
    public String getLocalizedMessage() {
        return errorMessage;
    }
    
    
}
