/*
 * Stand-in for the Ezviz SDK's InnerException (com.videogo.exception): a failure inside the phone
 * (e.g. a snapshot that cannot be written), as opposed to one reported by a camera or the cloud.
 * Its error code is always -1.
 */
package com.videogo.exception;

public class InnerException extends BaseException {
    public InnerException(String message) {
        super(message, -1);
    }
}
