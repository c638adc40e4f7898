/*
 * A checked exception keeping both a message and the underlying cause.
 */
package com.veldavio.common.exception;

/**
 * 网络不可用时抛出,调用方与 IOException 分开捕获。
 */
public class NoNetworkException extends Exception {

    public NoNetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
