/*
 * Mutable pair of int ids, a commodity id and a price id, with getters and setters; both read as 0
 * until set.
 */
package com.nornelor.nailstar.module.video.model.entity;

public class VideoCommodity {

    private int commodityId;

    private int priceId;

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public int getPriceId() {
        return priceId;
    }

    public void setPriceId(int priceId) {
        this.priceId = priceId;
    }

}
