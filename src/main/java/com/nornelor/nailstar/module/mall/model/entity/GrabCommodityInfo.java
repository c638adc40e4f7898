/*
 * Jackson-bound holder for a rush-purchase block: an ad picture, a description and the list of
 * commodities in it, with unknown reply fields ignored.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * 抢购商品相关信息
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class GrabCommodityInfo {
    private String adPicture;
    private String description;
    /**
     * Elements reuse MallIndexDetail.GradCommodity, and the list stays null when the reply omits
     * "commodities".
     */
    private List<MallIndexDetail.GradCommodity> commodities;

    public String getAdPicture() {
        return adPicture;
    }

    public void setAdPicture(String adPicture) {
        this.adPicture = adPicture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<MallIndexDetail.GradCommodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<MallIndexDetail.GradCommodity> commodities) {
        this.commodities = commodities;
    }
}
