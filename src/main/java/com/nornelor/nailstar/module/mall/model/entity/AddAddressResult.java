/*
 * Carries two boolean flags, isSuccess and isPhoneNumber, for the result of adding or editing an
 * address; both stay false until their setters are called.
 */
package com.nornelor.nailstar.module.mall.model.entity;

/**
 * 新增或修改地址的结果
 */
public class AddAddressResult {
    private boolean isSuccess;
    private boolean isPhoneNumber;

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isPhoneNumber() {
        return isPhoneNumber;
    }

    public void setIsPhoneNumber(boolean isPhoneNumber) {
        this.isPhoneNumber = isPhoneNumber;
    }
}
