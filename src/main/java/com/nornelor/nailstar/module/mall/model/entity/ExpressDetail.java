/*
 * Wraps a tracking result as a list of Data entries, each a status text with its time string.
 * Jackson fills context and ftime and drops every other key, so isNewest is false on each parsed
 * entry until a caller sets it through setIsNewest.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 物流详情（快递100的查询结果）
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ExpressDetail {
    /**
     * Stays null when the reply has no data key; entries keep the order of the JSON array.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * 物流动态
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Data {
        private String context;
        private String ftime;
        /**
         * Not in the server's reply; the screen marks the first entry as the newest.
         */
        private boolean isNewest;

        public String getContext() {
            return context;
        }

        public void setContext(String context) {
            this.context = context;
        }

        public String getFtime() {
            return ftime;
        }

        public void setFtime(String ftime) {
            this.ftime = ftime;
        }

        public boolean isNewest() {
            return isNewest;
        }

        public void setIsNewest(boolean isNewest) {
            this.isNewest = isNewest;
        }
    }
}
