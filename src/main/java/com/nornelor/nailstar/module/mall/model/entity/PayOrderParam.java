/*
 * Holds the values of one pay-order request: order number, pay type, coin, receiveId, balance
 * status and version. Each value sits in a private field behind a plain getter and setter. Because
 * unknown properties are ignored, extra JSON keys are dropped when binding instead of failing.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PayOrderParam {
    private String orderNo;
    private String payType;
    /**
     * These are primitive ints, so an unset coin, receiveId or balanceStatus reads as 0 and cannot
     * be told apart from an explicit zero.
     */
    private int coin;
    private int receiveId;
    private int balanceStatus;
    private String version;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getReceiveId() {
        return receiveId;
    }

    public void setReceiveId(int receiveId) {
        this.receiveId = receiveId;
    }

    public int getBalanceStatus() {
        return balanceStatus;
    }

    public void setBalanceStatus(int balanceStatus) {
        this.balanceStatus = balanceStatus;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
