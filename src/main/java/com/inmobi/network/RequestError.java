/*
 * Carries a message and the underlying cause of the failed request.
 */
package com.inmobi.network;

/**
 * Why a request got no response.
 */
public class RequestError extends Exception {
    public RequestError(String message, Throwable cause) {
        super(message, cause);
    }
}
