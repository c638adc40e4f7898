/*
 * Plain Jackson-bound record of one coupon as the server delivers it, with a getter and setter per
 * field and no validation or conversion; ignoreUnknown lets replies carry extra fields without
 * failing deserialization.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 *
 * "couponId": 1,
 "limitPrice": 10000,
 "minusPrice": 1000,
 "endDate": "20160502",
 "receiveId": 2,
 "beginDate": "20150420",
 "receiveStatus": 0,
 "usableIcon": ...,
 "unUsableIcon": ...
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Coupon {

    private int couponId;

    /**
     * limitPrice and minusPrice are whole-number ints kept exactly as sent, and nothing here
     * checks that minusPrice stays within limitPrice.
     */
    private int limitPrice;

    private int minusPrice;

    /**
     * beginDate and endDate stay raw strings, and any parsing or comparison against the current
     * day is left to callers.
     */
    private String endDate;

    /**
     * receiveId is an id separate from couponId and is carried through unchanged.
     */
    private int receiveId;

    private String beginDate;

    /**
     * receiveStatus is an int code whose values this class does not interpret.
     */
    private int receiveStatus;

    private String usableIcon;
    private String unUsableIcon;

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getLimitPrice() {
        return limitPrice;
    }

    public void setLimitPrice(int limitPrice) {
        this.limitPrice = limitPrice;
    }

    public int getMinusPrice() {
        return minusPrice;
    }

    public void setMinusPrice(int minusPrice) {
        this.minusPrice = minusPrice;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public String getUsableIcon() {
        return usableIcon;
    }

    public void setUsableIcon(String usableIcon) {
        this.usableIcon = usableIcon;
    }

    public String getUnUsableIcon() {
        return unUsableIcon;
    }

    public void setUnUsableIcon(String unUsableIcon) {
        this.unUsableIcon = unUsableIcon;
    }
}
