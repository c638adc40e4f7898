/*
 * Request body for submitting advice: the sender's account id, a type, the text, a contact way and
 * a picture string. It is Jackson-mapped and Serializable, and it holds only what its setters put
 * in.
 */
package com.nornelor.nailstar.module.msg.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class AdviseRequest implements Serializable {
    private String accountId;
    private String type;
    private String content;
    /**
     * contactWay and picture are plain Strings with no checks here, so an empty or null value is
     * kept as it is.
     */
    private String contactWay;
    private String picture;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
