/*
 * Holds one address record for an account as a plain bean. Each of the nine private fields has a
 * public getter and setter, and Jackson reads and writes the fields by those names when mapping
 * JSON. Because it implements Serializable, a filled instance can be carried in an Intent extra or
 * a Bundle.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown set, JSON keys that have no matching property are skipped instead of failing
 * the whole parse with an exception.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Address implements Serializable {
    /**
     * This is a primitive int, so an addressId missing from the JSON stays 0 rather than null, and
     * code reading it cannot tell an absent id from a real 0.
     */
    private int addressId;
    private String accountId;
    private String addressType;
    private String recipientName;
    private String phoneNumber;
    private String province;
    private String city;
    private String district;
    private String detailAddress;

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAddressType() {
        return addressType;
    }

    public void setAddressType(String addressType) {
        this.addressType = addressType;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
