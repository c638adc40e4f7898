package com.veldavio.common.exception;

/**
 * Thrown when a request cannot reach the server. Not an IOException, so callers can catch the
 * two apart.
 */
public class NoNetworkException extends Exception {

    public NoNetworkException(String message) {
        super(message);
    }

    public NoNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
