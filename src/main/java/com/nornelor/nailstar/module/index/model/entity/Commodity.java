/*
 * Holds one commodity entry read from JSON: identifiers, name, icon, a price and discount range, a
 * sale count and a list of Attribute descriptions. Jackson fills it through the setters and reads
 * it back through the getters. There is no logic or shared state beyond the fields. Input
 * properties with no matching setter are skipped instead of failing the read.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.video.model.entity.Attribute;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Commodity implements Serializable {

    private int commodityId;

    private int priceId;

    private String commodityName;

    private String commodityIcon;

    /**
     * Prices and discounts are plain ints that stay 0 when absent from the input. No setter checks
     * that minPrice is at most maxPrice or that discount lies between minDiscount and maxDiscount.
     */
    private int minPrice;

    private int discount;

    private int saleCount;

    private List<Attribute> attrDesc;

    private int maxPrice;

    private int maxDiscount;

    private int minDiscount;


    public String getCommodityIcon() {
        return commodityIcon;
    }

    public void setCommodityIcon(String commodityIcon) {
        this.commodityIcon = commodityIcon;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
    }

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

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public List<Attribute> getAttrDesc() {
        return attrDesc;
    }

    public void setAttrDesc(List<Attribute> attrDesc) {
        this.attrDesc = attrDesc;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getMaxDiscount() {
        return maxDiscount;
    }

    public void setMaxDiscount(int maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public int getMinDiscount() {
        return minDiscount;
    }

    public void setMinDiscount(int minDiscount) {
        this.minDiscount = minDiscount;
    }
}
