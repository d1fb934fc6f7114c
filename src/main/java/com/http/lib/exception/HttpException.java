/*
 * A failed request: the HTTP status, or -1 when no reply arrived, with the cause's message.
 */
package com.http.lib.exception;

public class HttpException extends Exception {

    private final int errorCode;

    public HttpException(int code, String message) {
        super(message);
        this.errorCode = code;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
