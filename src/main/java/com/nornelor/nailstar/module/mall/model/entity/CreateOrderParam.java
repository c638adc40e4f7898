/*
 * Request bean for creating an order. Alongside uid, version, fromCart, groupId and addressId, it
 * carries a single-item set of commodityId, priceId, amounts and flagshipId, and also an
 * orderCommodity list that groups Commodity items by flagshipId with a remark. This class neither
 * chooses between the two shapes nor checks that they agree. Ints that are never set stay 0, and
 * references stay null.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CreateOrderParam {
    private String uid;
    private String version;
    /**
     * fromCart is a boolean read through isFromCart, so under Jackson's bean rules the property
     * name is fromCart.
     */
    private boolean fromCart;
    /**
     * If setGroupId is never called, groupId stays 0, and 0 is what any serialized form carries.
     */
    private int groupId;
    private int addressId;
    private int commodityId;
    private int priceId;
    /**
     * amounts has no lower bound here; 0 or a negative count passes through unchanged.
     */
    private int amounts;
    private int flagshipId;
    private List<OrderCommodity> orderCommodity;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isFromCart() {
        return fromCart;
    }

    public void setFromCart(boolean fromCart) {
        this.fromCart = fromCart;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getAddressId() {
        return addressId;
    }

    public void setAddressId(int addressId) {
        this.addressId = addressId;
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

    public int getAmounts() {
        return amounts;
    }

    public void setAmounts(int amounts) {
        this.amounts = amounts;
    }

    public int getFlagshipId() {
        return flagshipId;
    }

    public void setFlagshipId(int flagshipId) {
        this.flagshipId = flagshipId;
    }

    public List<OrderCommodity> getOrderCommodity() {
        return orderCommodity;
    }

    public void setOrderCommodity(List<OrderCommodity> orderCommodity) {
        this.orderCommodity = orderCommodity;
    }

    /**
     * One line item inside an OrderCommodity group, with the same commodityId, priceId and amounts
     * fields as the top-level single item.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Commodity {
        private int commodityId;
        private int priceId;
        private int amounts;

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

        public int getAmounts() {
            return amounts;
        }

        public void setAmounts(int amounts) {
            this.amounts = amounts;
        }
    }

    /**
     * Groups Commodity items under one flagshipId with one remark. It is a separate type from
     * Order.OrderCommodity, which the refund calls take, so one cannot be passed where the other
     * is expected.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class OrderCommodity {
        private int flagshipId;
        private String remark;
        private List<Commodity> commodity;

        public int getFlagshipId() {
            return flagshipId;
        }

        public void setFlagshipId(int flagshipId) {
            this.flagshipId = flagshipId;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public List<Commodity> getCommodity() {
            return commodity;
        }

        public void setCommodity(List<Commodity> commodity) {
            this.commodity = commodity;
        }
    }
}
