/*
 * Generic outcome of one call, filled by setters and read by getters. The setters never touch one
 * another, so a reader checks isError before taking result.
 */
package com.nornelor.nailstar.base.entity;

/**
 * 一次调用的结果：成功时带 result，失败时 error 为 true 并带 errorMsg。
 */
public class CommonResult<T> {
    private boolean error;
    private String errorMsg;
    /**
     * Null until setResult is called.
     */
    private T result;

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
