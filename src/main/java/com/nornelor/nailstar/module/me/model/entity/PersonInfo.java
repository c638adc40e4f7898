/*
 * Profile data for a signed-in account, as a plain bean. Jackson fills it from JSON through its
 * setters, and PersonalSettingService.modifyType passes it on to LoginHelper. It implements
 * Serializable and has no logic beyond accessors, so every field keeps exactly what was last set.
 * Unset reference fields stay null, numeric fields stay 0, and balance stays 0.0f.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Jackson skips JSON properties that have no matching field or setter, instead of failing, so the
 * server can add fields without breaking parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonInfo implements Serializable {
    private String uid;
    private String nickname;
    /**
     * Numeric account type. modifyType sends it as a decimal string, and it defaults to 0 when the
     * JSON omits it.
     */
    private int type;
    private String photoUrl;
    private String openId;
    private String serAccount;
    /**
     * Kept as a String rather than a number or enum, so whatever text the server sends is stored
     * unchanged.
     */
    private String checkStatus;
    private String phoneNumber;
    private String hxId;
    private String txLiveSig;
    /**
     * A plain int count, defaulting to 0 when the JSON does not provide it.
     */
    private int commodityNum;
    private String serPhone;
    /**
     * Stored as a float, so fractional amounts keep float precision rather than an exact decimal
     * value.
     */
    private float balance;

    /**
     * Setters and getters here are what Jackson uses to bind the JSON keys uid, nickname, type,
     * photoUrl and the rest by name.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public int getType() {
        return type;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getSerAccount() {
        return serAccount;
    }

    public void setSerAccount(String serAccount) {
        this.serAccount = serAccount;
    }

    public String getCheckStatus() {
        return checkStatus;
    }

    public void setCheckStatus(String checkStatus) {
        this.checkStatus = checkStatus;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getHxId() {
        return hxId;
    }

    public void setHxId(String hxId) {
        this.hxId = hxId;
    }

    public String getTxLiveSig() {
        return txLiveSig;
    }

    public void setTxLiveSig(String txLiveSig) {
        this.txLiveSig = txLiveSig;
    }

    public int getCommodityNum() {
        return commodityNum;
    }

    public void setCommodityNum(int commodityNum) {
        this.commodityNum = commodityNum;
    }

    public String getSerPhone() {
        return serPhone;
    }

    public void setSerPhone(String serPhone) {
        this.serPhone = serPhone;
    }

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
