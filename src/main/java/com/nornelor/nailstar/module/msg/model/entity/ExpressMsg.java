/*
 * Shipping update for one order, holding an order number, a picture, state and time strings,
 * express and expressCode strings, a tracking number and a list of commodity names. Jackson binds
 * it with unknown keys ignored, and the class has only accessors.
 */
package com.nornelor.nailstar.module.msg.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ExpressMsg {
    private String orderNo;
    private String picture;
    private String state;
    /**
     * time and state stay as raw Strings; nothing here parses or validates them.
     */
    private String time;
    private String express;
    private String expressCode;
    private String trackingNo;
    /**
     * Null if the JSON omits the key and empty if it sends an empty array, so check both cases
     * before reading the first name.
     */
    private List<String> commodityNames;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExpress() {
        return express;
    }

    public void setExpress(String express) {
        this.express = express;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }

    public String getTrackingNo() {
        return trackingNo;
    }

    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    public List<String> getCommodityNames() {
        return commodityNames;
    }

    public void setCommodityNames(List<String> commodityNames) {
        this.commodityNames = commodityNames;
    }
}
