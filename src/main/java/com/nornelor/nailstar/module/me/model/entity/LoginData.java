/*
 * Carries a type string, username, validateCode, thirdUserId, openId and an associateStatus number
 * as one Jackson-mapped bean with unknown keys ignored. It is Serializable, so it can be stored in
 * a Bundle or Intent extra. Every field is set on its own, and nothing here checks that the fields
 * agree with each other or that any of them is present.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LoginData implements Serializable {
    private String type;
    private String username;
    private String validateCode;
    private String thirdUserId;
    private String openId;
    /**
     * No constants are defined here for this int. A missing key leaves it at 0, which code reading
     * it has to tell apart from a real status of 0.
     */
    private int associateStatus;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public int getAssociateStatus() {
        return associateStatus;
    }

    public void setAssociateStatus(int associateStatus) {
        this.associateStatus = associateStatus;
    }
}
