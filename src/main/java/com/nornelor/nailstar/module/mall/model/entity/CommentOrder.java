/*
 * Bean for commenting on an order: uid, orderNo, an int star, text content and a pictures string,
 * each with a plain getter and setter. The Jackson annotation makes deserialization skip unknown
 * JSON properties. star stays 0 and the strings stay null until they are set.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentOrder {
    private String uid;
    private String orderNo;
    private int star;
    private String content;
    private String pictures;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictures() {
        return pictures;
    }

    public void setPictures(String pictures) {
        this.pictures = pictures;
    }
}
