package com.veldavio.common.exception;

/**
 * A business error whose message is meant to be shown to the user.
 */
public class CommonException extends Exception {

    public CommonException(String message) {
        super(message);
    }
}
