/*
 * Represents one order as the server sends it: status, shop name, remark, a set of int money
 * amounts, group and rush fields, recipient and shipping details, a Kefu object and two lists of
 * OrderCommodity lines. Jackson fills every field by name and skips unknown keys. The class
 * computes nothing and checks no field against another. Order and its nested types implement
 * Serializable.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Order implements Serializable {
    /**
     * orderNo is a String, so a long number-like order id keeps every digit instead of overflowing
     * an int.
     */
    private String orderNo;
    private String orderStatus;
    private String flagshipName;
    private String remark;
    /**
     * totalFee, totalPrice, orderPrice, postage, coinCost and couponAmount are independent ints
     * stored as received; none is derived from the others here, so any sum of them is left for the
     * caller to work out.
     */
    private int totalFee;
    private int totalPrice;
    private int orderPrice;
    private int postage;
    private int coinCost;
    private int couponAmount;
    /**
     * rushStatus is an int here but a String in MallIndexDetail.GradCommodity; groupId reads 0
     * when absent and groupHead stays a raw String.
     */
    private int rushStatus;
    private int groupId;
    private String groupHead;
    private String recipientName;
    private String phoneNumber;
    private String address;
    /**
     * express, expressCode and trackingNo are separate strings; the Express type pairs a name with
     * a code, but this class does not use it.
     */
    private String express;
    private String expressCode;
    private String trackingNo;
    /**
     * Kefu must also be Serializable for a non-null kefu to survive Java serialization of the
     * Order; otherwise writing it throws NotSerializableException.
     */
    private Kefu kefu;
    /**
     * orderCommodity and commodities are both lists of OrderCommodity bound from two different
     * JSON keys; neither is copied into the other, so a reply that sends only one leaves the other
     * null.
     */
    private List<OrderCommodity> orderCommodity;
    private List<OrderCommodity> commodities;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getFlagshipName() {
        return flagshipName;
    }

    public void setFlagshipName(String flagshipName) {
        this.flagshipName = flagshipName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(int orderPrice) {
        this.orderPrice = orderPrice;
    }

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public int getCoinCost() {
        return coinCost;
    }

    public void setCoinCost(int coinCost) {
        this.coinCost = coinCost;
    }

    public int getCouponAmount() {
        return couponAmount;
    }

    public void setCouponAmount(int couponAmount) {
        this.couponAmount = couponAmount;
    }

    public int getRushStatus() {
        return rushStatus;
    }

    public void setRushStatus(int rushStatus) {
        this.rushStatus = rushStatus;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupHead() {
        return groupHead;
    }

    public void setGroupHead(String groupHead) {
        this.groupHead = groupHead;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public Kefu getKefu() {
        return kefu;
    }

    public void setKefu(Kefu kefu) {
        this.kefu = kefu;
    }

    public List<OrderCommodity> getOrderCommodity() {
        return orderCommodity;
    }

    public void setOrderCommodity(List<OrderCommodity> orderCommodity) {
        this.orderCommodity = orderCommodity;
    }

    public List<OrderCommodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<OrderCommodity> commodities) {
        this.commodities = commodities;
    }

    /**
     * One order line. commodityId is a String while priceId is an int, and commodityPrice and
     * amounts are separate ints with no line total derived here.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class OrderCommodity implements Serializable {
        private String commodityId;
        private int priceId;
        private String commodityName;
        private String commodityIcon;
        private int commodityPrice;
        private int amounts;
        /**
         * isSpecial is kept as an int exactly as sent; this class interprets none of its values.
         */
        private int isSpecial;
        /**
         * refundId and refundStatus stay 0 and null when the line has no refund keys.
         */
        private int refundId;
        private String refundStatus;
        /**
         * attrValueList uses Order.AttrValue, the Serializable counterpart of MallIndexDetail's
         * CommodityAttr, so it serializes along with the order.
         */
        private List<AttrValue> attrValueList;

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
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

        public int getCommodityPrice() {
            return commodityPrice;
        }

        public void setCommodityPrice(int commodityPrice) {
            this.commodityPrice = commodityPrice;
        }

        public int getAmounts() {
            return amounts;
        }

        public void setAmounts(int amounts) {
            this.amounts = amounts;
        }

        public int getIsSpecial() {
            return isSpecial;
        }

        public void setIsSpecial(int isSpecial) {
            this.isSpecial = isSpecial;
        }

        public int getRefundId() {
            return refundId;
        }

        public void setRefundId(int refundId) {
            this.refundId = refundId;
        }

        public String getRefundStatus() {
            return refundStatus;
        }

        public void setRefundStatus(String refundStatus) {
            this.refundStatus = refundStatus;
        }

        public List<AttrValue> getAttrValueList() {
            return attrValueList;
        }

        public void setAttrValueList(List<AttrValue> attrValueList) {
            this.attrValueList = attrValueList;
        }
    }

    /**
     * One key/value attribute; both fields are Strings, so the pair always serializes.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class AttrValue implements Serializable {
        private String attrKey;
        private String attrValue;

        public String getAttrKey() {
            return attrKey;
        }

        public void setAttrKey(String attrKey) {
            this.attrKey = attrKey;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }
    }
}
