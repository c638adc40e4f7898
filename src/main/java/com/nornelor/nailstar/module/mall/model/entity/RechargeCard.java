/*
 * Jackson-bound recharge option that pairs a deposit amount with a return amount under a
 * depositId, with unknown reply fields ignored.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RechargeCard {
    /**
     * The amounts are floats, unlike the int prices in the cart and coupon records, so values such
     * as 0.1 are held only approximately.
     */
    private float depositAmount;
    private float returnAmount;
    private int depositId;

    public float getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(float depositAmount) {
        this.depositAmount = depositAmount;
    }

    public int getDepositId() {
        return depositId;
    }

    public void setDepositId(int depositId) {
        this.depositId = depositId;
    }

    public float getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(float returnAmount) {
        this.returnAmount = returnAmount;
    }
}
