/*
 * Summarises one group-buy offer; MallIndexDetail.group holds it. Jackson fills each field from
 * the JSON key of the same name and ignores the rest, so absent ints read as 0 and absent strings
 * as null.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupBooking {
    private int commodityId;
    private String commodityName;
    private String commodityIcon;
    /**
     * groupPrice and the maxPrice/minPrice range are plain ints stored as received; nothing here
     * converts units or checks that minPrice <= maxPrice.
     */
    private int groupPrice;
    private int maxPrice;
    private int minPrice;
    /**
     * groupBeginTime and users stay unparsed strings, so any date or list parsing falls to the
     * caller.
     */
    private String groupBeginTime;
    private String users;

    public int getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(int commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getCommodityIcon() {
        return commodityIcon;
    }

    public void setCommodityIcon(String commodityIcon) {
        this.commodityIcon = commodityIcon;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public String getGroupBeginTime() {
        return groupBeginTime;
    }

    public void setGroupBeginTime(String groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }

    public String getUsers() {
        return users;
    }

    public void setUsers(String users) {
        this.users = users;
    }
}
