/*
 * Snapshot of profile data for the current account: identity fields, several balances and
 * counters, two support contact strings and a nested OrderInfo with order counts by stage. Jackson
 * fills it from one JSON object and binds the nested orderInfo object through the static inner
 * class. Keys with no matching property are skipped at both levels. The class has no behaviour of
 * its own.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MeModel {
    private String username;
    private String nickname;
    private String avatar;
    /**
     * type is numeric while checkStatus is a String, so code compares type by value and
     * checkStatus with equals.
     */
    private int type;
    private String checkStatus;
    /**
     * The balance and every counter below are primitive ints: a key the server leaves out reads as
     * 0, the same as a real zero, and nothing here rejects negative values.
     */
    private int balance;
    private int coin;
    private int cartCommodityNum;
    private int collectNum;
    private int couponNum;
    private int focusNum;
    private int pictureNum;
    private String serAccount;
    private String serPhone;
    /**
     * Null when the JSON lacks an orderInfo object, so callers must check it before reading the
     * counts.
     */
    private OrderInfo orderInfo;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public int getCartCommodityNum() {
        return cartCommodityNum;
    }

    public void setCartCommodityNum(int cartCommodityNum) {
        this.cartCommodityNum = cartCommodityNum;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCouponNum() {
        return couponNum;
    }

    public void setCouponNum(int couponNum) {
        this.couponNum = couponNum;
    }

    public int getFocusNum() {
        return focusNum;
    }

    public void setFocusNum(int focusNum) {
        this.focusNum = focusNum;
    }

    public int getPictureNum() {
        return pictureNum;
    }

    public void setPictureNum(int pictureNum) {
        this.pictureNum = pictureNum;
    }

    public String getSerAccount() {
        return serAccount;
    }

    public void setSerAccount(String serAccount) {
        this.serAccount = serAccount;
    }

    public String getSerPhone() {
        return serPhone;
    }

    public void setSerPhone(String serPhone) {
        this.serPhone = serPhone;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Static so Jackson can create it without an outer MeModel instance. It needs its own
     * ignoreUnknown because the annotation on the outer class does not reach nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class OrderInfo {
        /**
         * Four per-stage order counts, each left at 0 when absent from the JSON.
         */
        private int nonPayment;
        private int waitDeliver;
        private int waitReceiver;
        private int waitComment;

        public int getNonPayment() {
            return nonPayment;
        }

        public void setNonPayment(int nonPayment) {
            this.nonPayment = nonPayment;
        }

        public int getWaitDeliver() {
            return waitDeliver;
        }

        public void setWaitDeliver(int waitDeliver) {
            this.waitDeliver = waitDeliver;
        }

        public int getWaitReceiver() {
            return waitReceiver;
        }

        public void setWaitReceiver(int waitReceiver) {
            this.waitReceiver = waitReceiver;
        }

        public int getWaitComment() {
            return waitComment;
        }

        public void setWaitComment(int waitComment) {
            this.waitComment = waitComment;
        }
    }
}
