/*
 * Holds one refund's details as bound from JSON. These are the amount and reason, apply, finish
 * and return times, a return remark, express and tracking number, and the recipient's name, phone
 * number and address. Times stay raw strings and are never parsed here. Unknown properties are
 * ignored on binding, and each field has a plain getter and setter.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class RefundDetail {
    /**
     * An int here, while RefundApplyForActivity receives its refund amount as a float and divides
     * it by 100 for display; check the unit the server sends before formatting this one.
     */
    private int refundAmount;
    private String refundReason;
    /**
     * Apply, finish and return times are stored exactly as received. Ordering or comparing them
     * needs parsing elsewhere.
     */
    private String applyTime;
    private String finishTime;
    private String returnTime;
    private String returnRemark;
    private String express;
    private String trackingNo;
    private String recipientName;
    private String phoneNumber;
    private String address;

    public int getRefundAmount() {
        return refundAmount;
    }

    public void setRefundAmount(int refundAmount) {
        this.refundAmount = refundAmount;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(String applyTime) {
        this.applyTime = applyTime;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getReturnRemark() {
        return returnRemark;
    }

    public void setReturnRemark(String returnRemark) {
        this.returnRemark = returnRemark;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
