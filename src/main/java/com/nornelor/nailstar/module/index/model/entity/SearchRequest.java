/*
 * Holds the parameters of one search: keyword, type, account id, commodity ordering rule and
 * category, a price range and a page number. Unlike the other classes in this package it has no
 * @JsonIgnoreProperties. Whether unknown JSON properties fail binding therefore depends on the
 * ObjectMapper configuration, and Jackson's default is to fail.
 */
package com.nornelor.nailstar.module.index.model.entity;

public class SearchRequest {
    //搜索关键字
    private String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * type is an ordinary String like the other parameters, and nothing here restricts its values.
     */
    private String type;
    //用户id
    private String accountId;

    //商品排序规则
    private String commodityOrderingRule;

    //商品 类型id
    private String commodityCategoryId;

    //商品最低价格
    private float commodityMinPrice;

    //商品最高价格
    private float commodityMaxPrice;

    //分页
    private int pageNo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getCommodityOrderingRule() {
        return commodityOrderingRule;
    }

    public void setCommodityOrderingRule(String commodityOrderingRule) {
        this.commodityOrderingRule = commodityOrderingRule;
    }

    public String getCommodityCategoryId() {
        return commodityCategoryId;
    }

    public void setCommodityCategoryId(String commodityCategoryId) {
        this.commodityCategoryId = commodityCategoryId;
    }

    public float getCommodityMinPrice() {
        return commodityMinPrice;
    }

    /**
     * The price bounds are floats that default to 0.0. No setter checks that commodityMinPrice
     * does not exceed commodityMaxPrice.
     */
    public void setCommodityMinPrice(float commodityMinPrice) {
        this.commodityMinPrice = commodityMinPrice;
    }

    public float getCommodityMaxPrice() {
        return commodityMaxPrice;
    }

    public void setCommodityMaxPrice(float commodityMaxPrice) {
        this.commodityMaxPrice = commodityMaxPrice;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * pageNo defaults to 0 when unset, and whether pages count from 0 or 1 is not fixed here.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }
}
