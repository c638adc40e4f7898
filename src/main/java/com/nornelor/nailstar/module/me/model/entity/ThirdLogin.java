/*
 * Holds the result of a third-party login as a Jackson-bound bean: a type string, an integer
 * associate status, a user id and a user signature. Unknown JSON properties are ignored, and
 * toString renders all four fields.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Extra properties in the login reply are skipped by Jackson instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThirdLogin {
    private String type;
    /**
     * An int that reads as 0 when the JSON leaves it out.
     */
    private int associateStatus;
    private String userId;
    private String userSig;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getAssociateStatus() {
        return associateStatus;
    }

    public void setAssociateStatus(int associateStatus) {
        this.associateStatus = associateStatus;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * String fields are quoted, so a null userId prints as userId='null'. userSig is included in
     * the output.
     */
    @Override
    public String toString() {
        return "ThirdLogin{" +
                "type='" + type + '\'' +
                ", associateStatus=" + associateStatus +
                ", userId='" + userId + '\'' +
                ", userSig='" + userSig + '\'' +
                '}';
    }
}
