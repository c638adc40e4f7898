/*
 * Pairs a courier's name with its code. The one constructor requires both values, and the setters
 * let either be replaced later; Jackson ignores unknown keys when reading it.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Express {
    private String expressName;
    private String expressCode;

    public Express(String expressName, String expressCode) {
        this.expressName = expressName;
        this.expressCode = expressCode;
    }

    public String getExpressName() {
        return expressName;
    }

    public void setExpressName(String expressName) {
        this.expressName = expressName;
    }

    public String getExpressCode() {
        return expressCode;
    }

    public void setExpressCode(String expressCode) {
        this.expressCode = expressCode;
    }
}
