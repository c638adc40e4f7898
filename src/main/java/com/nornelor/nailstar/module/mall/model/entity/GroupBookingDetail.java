/*
 * Carries one joined group buy: the commodity, the group's status, counts and times, the shipping
 * recipient, the members who joined and related commodities. Jackson binds it by field name with
 * unknown keys ignored. Unlike GroupBookingMember, it does not implement Serializable.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupBookingDetail {
    private int groupId;
    private int commodityId;
    private String commodityName;
    private String commodityIcon;
    private int groupPrice;
    /**
     * groupStatus is kept as the raw string from the server; this class compares it against
     * nothing.
     */
    private String groupStatus;
    /**
     * remainNum holds the int as received; 0 is also what an absent key gives, so the two cannot
     * be told apart here.
     */
    private int remainNum;
    /**
     * startTime, endTime and joinTime are unparsed strings; comparing them with the clock needs
     * parsing by the caller.
     */
    private String startTime;
    private String endTime;
    private String joinTime;
    private String recipientName;
    private String address;
    /**
     * joinUsers holds GroupBookingMember entries in JSON order, or null when the key is absent.
     */
    private List<GroupBookingMember> joinUsers;
    /**
     * related borrows the nested RelatedCommodity type of CommodityDetail, so a change to that
     * type changes what this field accepts.
     */
    private List<CommodityDetail.RelatedCommodity> related;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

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

    public String getGroupStatus() {
        return groupStatus;
    }

    public void setGroupStatus(String groupStatus) {
        this.groupStatus = groupStatus;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(String joinTime) {
        this.joinTime = joinTime;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<GroupBookingMember> getJoinUsers() {
        return joinUsers;
    }

    public void setJoinUsers(List<GroupBookingMember> joinUsers) {
        this.joinUsers = joinUsers;
    }

    public List<CommodityDetail.RelatedCommodity> getRelated() {
        return related;
    }

    public void setRelated(List<CommodityDetail.RelatedCommodity> related) {
        this.related = related;
    }
}
