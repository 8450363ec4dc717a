package com.selmedor.okhttplibrary.exception;

/**
 * Thrown by the request builders and HttpUtil when a request can't be built or cancelled.
 */
public class HttpException extends Exception {

    /**
     * ApiClient2.cancel catches this and only prints the stack trace.
     */
    public HttpException(String message) {
        super(message);
    }
}
