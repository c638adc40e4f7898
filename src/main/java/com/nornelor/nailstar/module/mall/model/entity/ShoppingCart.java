/*
 * Jackson-bound cart grouped by shop: each ShoppingCart carries a flagship id and name, a remark
 * and its Commodities lines, and each line nests AttrList key/value pairs.
 * ShoppingCartService.getShoppingCartList produces a list of these; removeShoppingCart takes a
 * line's cartId, and modifyShoppingCart posts its commodityId and priceId. Every level implements
 * Serializable and repeats @JsonIgnoreProperties, because the annotation on the outer class does
 * not cover the nested classes.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ShoppingCart implements Serializable{
    /**
     * flagshipId and flagshipName identify the shop whose lines are listed in commodities.
     */
    private int flagshipId;
    private String flagshipName;
    /**
     * Stays null if the reply has no "commodities" field, so iterate only after a null check.
     */
    private List<Commodities> commodities;
    /**
     * remark is not part of toString.
     */
    private String remark;

    public int getFlagshipId() {
        return flagshipId;
    }

    public void setFlagshipId(int flagshipId) {
        this.flagshipId = flagshipId;
    }

    public String getFlagshipName() {
        return flagshipName;
    }

    public void setFlagshipName(String flagshipName) {
        this.flagshipName = flagshipName;
    }

    public List<Commodities> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodities> commodities) {
        this.commodities = commodities;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Renders the shop fields and the commodities list, whose elements print through
     * Commodities.toString; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "商家ID：" + flagshipId + ", " +
                "商家店铺名称：" + flagshipName + "', " +
                "商品：" + commodities;
    }


    /**
     * 商品
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Commodities implements Serializable{
        /**
         * 购物车ID
         */
        private int cartId;
        /**
         * 商品ID
         */
        private int commodityId;
        /**
         * 商品名称
         */
        private String commodityName;
        /**
         * 商品图标
         */
        private String commodityIcon;
        /**
         * 商品数量
         */
        private int amounts;
        /**
         * 属性描述
         */
        private String attrDesc;
        /**
         * 商品价格
         */
        private int commodityPrice;
        /**
         * 立减金额
         */
        private int reducedPrice;
        /**
         * 商品属性列表
         */
        private List<AttrList> attrList;
        /**
         * 商品是否特价
         */
        private int isSpecial;
        /**
         * 商品状态
         */
        private String commodityStatus;

        /**
         * 价格ID
         */
        private int priceId;

        /**
         * cartId identifies this line to removeShoppingCart and is the id a caller would put into
         * batchRemoveShoppingCart's cartIds.
         */
        public int getCartId() {
            return cartId;
        }

        public void setCartId(int cartId) {
            this.cartId = cartId;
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

        /**
         * modifyShoppingCart sends priceId together with commodityId, so both must be filled from
         * the reply before an edit.
         */
        public void setPriceId(int priceId) { this.priceId = priceId; }

        public int getPriceId() { return  this.priceId; }

        public String getCommodityIcon() {
            return commodityIcon;
        }

        public void setCommodityIcon(String commodityIcon) {
            this.commodityIcon = commodityIcon;
        }

        /**
         * amounts holds the count from the last load; modifyShoppingCart sends a new quantity but
         * does not update this field.
         */
        public int getAmounts() {
            return amounts;
        }

        public void setAmounts(int amounts) {
            this.amounts = amounts;
        }

        public String getAttrDesc() {
            return attrDesc;
        }

        public void setAttrDesc(String attrDesc) {
            this.attrDesc = attrDesc;
        }

        /**
         * commodityPrice and reducedPrice are ints, and nothing here combines them into a final
         * price.
         */
        public int getCommodityPrice() {
            return commodityPrice;
        }

        public void setCommodityPrice(int commodityPrice) {
            this.commodityPrice = commodityPrice;
        }

        public List<AttrList> getAttrList() {
            return attrList;
        }

        public void setAttrList(List<AttrList> attrList) {
            this.attrList = attrList;
        }

        public int getReducedPrice() {
            return reducedPrice;
        }

        public void setReducedPrice(int reducedPrice) {
            this.reducedPrice = reducedPrice;
        }

        /**
         * Leaves out priceId, reducedPrice, attrList, isSpecial and commodityStatus, so log output
         * does not show them.
         */
        @Override
        public String toString() {
            return "购物车ID：" + cartId + ", " +
                    "商品ID：" + commodityId + ", " +
                    "商品名称：" + commodityName + "', " +
                    "商标：" + commodityIcon + "', " +
                    "商品数量：" + amounts + ", " +
                    "属性：" + attrDesc + "', " +
                    "商品价格：" + commodityPrice;
        }

        /**
         * isSpecial is an int rather than a boolean, so its meaning depends on the value the
         * server sends.
         */
        public int getIsSpecial() {
            return isSpecial;
        }

        public void setIsSpecial(int isSpecial) {
            this.isSpecial = isSpecial;
        }

        /**
         * commodityStatus is a raw string kept exactly as sent.
         */
        public String getCommodityStatus() {
            return commodityStatus;
        }

        public void setCommodityStatus(String commodityStatus) {
            this.commodityStatus = commodityStatus;
        }

        /**
         * 属性列表
         */
        @JsonIgnoreProperties(ignoreUnknown=true)
        public static class AttrList implements Serializable{
            /**
             * 属性键
             */
            private String attrKey;
            /**
             * 属性值
             */
            private String attrValue;

            /**
             * attrKey and attrValue together form one attribute pair, while attrDesc on the line
             * holds a separate description string.
             */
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
}
