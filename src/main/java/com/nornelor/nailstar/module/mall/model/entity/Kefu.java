/*
 * Jackson-bound pair of queue strings, hxQueueIm and hxQueueName, with unknown fields ignored; it
 * implements Serializable so an instance can be written by Java serialization, for example into an
 * Android Bundle.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Kefu implements Serializable {
    private String hxQueueIm;
    private String hxQueueName;

    public String getHxQueueIm() {
        return hxQueueIm;
    }

    public void setHxQueueIm(String hxQueueIm) {
        this.hxQueueIm = hxQueueIm;
    }

    public String getHxQueueName() {
        return hxQueueName;
    }

    public void setHxQueueName(String hxQueueName) {
        this.hxQueueName = hxQueueName;
    }
}
