/*
 * Models the mall home page as Jackson binds it: ads, categories, coupons, one GradCommodity, one
 * CouponCommodities block, suits, quality collections, recommended categories, hot sellers, one
 * group buy and a Kefu object. Each section is a field whose nested static class mirrors its JSON
 * object. Every class ignores unknown keys, so extra server fields do not break parsing. Nothing
 * here computes or validates values; lists are null when their key is absent, ints default to 0,
 * and list entries keep the JSON order.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MallIndexDetail {
    /**
     * topAds holds banner entries in JSON order; each AD carries its picture, a type string,
     * title, link and a string commodityId.
     */
    private List<AD> topAds;
    /**
     * categories use Category, whose id is a String, while RecommendCommodity below keys its
     * category by int; the two ids are not converted into each other here.
     */
    private List<Category> categories;
    /**
     * coupons reuse the top-level Coupon type, the same one DiscountInfo holds; the list is null
     * when the key is absent.
     */
    private List<Coupon> coupons;
    /**
     * nineNineCommodity holds a single GradCommodity object rather than a list, so the JSON must
     * give an object here; with Jackson's default settings an array fails binding.
     */
    private GradCommodity nineNineCommodity;
    /**
     * saleCommodity is also one object, a CouponCommodities block with its own time window and
     * list of priced items.
     */
    private CouponCommodities saleCommodity;
    /**
     * suitCommodities lists SuitCommodity entries, which carry price and discount ranges as
     * Commodity does.
     */
    private List<SuitCommodity> suitCommodities;
    /**
     * goodQuality lists QualityCommodity collections, each only an id, name, icon and description;
     * the QualityCommodityList shape pairs a banner with Commodity items.
     */
    private List<QualityCommodity> goodQuality;
    /**
     * recommendArea entries each group CommodityTopic items under a category banner.
     */
    private List<RecommendCommodity> recommendArea;
    /**
     * hotSale uses Commodity, the same type QualityCommodityList holds, so edits to Commodity
     * change both shapes.
     */
    private List<Commodity> hotSale;
    /**
     * group reuses the top-level GroupBooking type as one object, not a list; it is null when the
     * index has no such key.
     */
    private GroupBooking group;
    /**
     * kefu is bound as a Kefu object, the same type Order carries.
     */
    private Kefu kefu;

    public List<AD> getTopAds() {
        return topAds;
    }

    public void setTopAds(List<AD> topAds) {
        this.topAds = topAds;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<Coupon> coupons) {
        this.coupons = coupons;
    }

    public GradCommodity getNineNineCommodity() {
        return nineNineCommodity;
    }

    public void setNineNineCommodity(GradCommodity nineNineCommodity) {
        this.nineNineCommodity = nineNineCommodity;
    }

    public CouponCommodities getSaleCommodity() {
        return saleCommodity;
    }

    public void setSaleCommodity(CouponCommodities saleCommodity) {
        this.saleCommodity = saleCommodity;
    }

    public List<SuitCommodity> getSuitCommodities() {
        return suitCommodities;
    }

    public void setSuitCommodities(List<SuitCommodity> suitCommodities) {
        this.suitCommodities = suitCommodities;
    }

    public List<QualityCommodity> getGoodQuality() {
        return goodQuality;
    }

    public void setGoodQuality(List<QualityCommodity> goodQuality) {
        this.goodQuality = goodQuality;
    }

    public List<RecommendCommodity> getRecommendArea() {
        return recommendArea;
    }

    public void setRecommendArea(List<RecommendCommodity> recommendArea) {
        this.recommendArea = recommendArea;
    }

    public List<Commodity> getHotSale() {
        return hotSale;
    }

    public void setHotSale(List<Commodity> hotSale) {
        this.hotSale = hotSale;
    }

    public GroupBooking getGroup() {
        return group;
    }

    public void setGroup(GroupBooking group) {
        this.group = group;
    }

    public Kefu getKefu() {
        return kefu;
    }

    public void setKefu(Kefu kefu) {
        this.kefu = kefu;
    }

    /**
     * One banner ad. All five fields are strings, including commodityId, and Jackson's default
     * coercion lets a numeric id in the JSON land here as text.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class AD {
        private String adPicture;
        /**
         * recommendType is stored as received; this class does not branch on it or check that a
         * matching link or id is present.
         */
        private String recommendType;
        private String recommendTitle;
        private String recommendLink;
        private String commodityId;

        public String getAdPicture() {
            return adPicture;
        }

        public void setAdPicture(String adPicture) {
            this.adPicture = adPicture;
        }

        public String getRecommendType() {
            return recommendType;
        }

        public void setRecommendType(String recommendType) {
            this.recommendType = recommendType;
        }

        public String getRecommendTitle() {
            return recommendTitle;
        }

        public void setRecommendTitle(String recommendTitle) {
            this.recommendTitle = recommendTitle;
        }

        public String getRecommendLink() {
            return recommendLink;
        }

        public void setRecommendLink(String recommendLink) {
            this.recommendLink = recommendLink;
        }

        public String getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(String commodityId) {
            this.commodityId = commodityId;
        }
    }

    /**
     * Category implements Serializable, unlike its sibling classes here, and with only String
     * fields every instance serializes; no serialVersionUID is declared, so adding or removing a
     * field changes the computed id and older serialized forms no longer read back.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Category implements Serializable {
        private String categoryId;
        private String categoryName;
        private String categoryIcon;

        public String getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(String categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryIcon() {
            return categoryIcon;
        }

        public void setCategoryIcon(String categoryIcon) {
            this.categoryIcon = categoryIcon;
        }
    }

    /**
     * One priced product in a list. maxPrice/minPrice and maxDiscount/minDiscount are separate
     * ints stored exactly as sent; no rule here keeps min below max or relates a discount to a
     * price, and a missing key gives 0.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Commodity {
        /**
         * commodityId is an int here but a String in AD and Order.OrderCommodity, so linking a
         * banner or order line back to this entry needs a conversion.
         */
        private int commodityId;
        private String commodityName;
        private String commodityIcon;
        private int maxPrice;
        private int minPrice;
        private int maxDiscount;
        private int minDiscount;
        /**
         * saleCount is an int, so a count in the JSON beyond Integer.MAX_VALUE fails binding in
         * Jackson rather than wrapping.
         */
        private int saleCount;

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

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }
    }

    /**
     * A product shown inside a recommended category: id, name, icon and a free-text description,
     * and unlike Commodity no price fields.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class CommodityTopic {
        private int commodityId;
        private String commodityName;
        private String commodityIcon;
        private String description;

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

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * A sale block: description, a status string, begin and end times as unparsed strings, and its
     * list of CouponCommodity items. Nothing here compares the times with the clock or with each
     * other, and saleStatus is kept raw.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class CouponCommodities {
        private String description;
        private String saleStatus;
        private String beginTime;
        private String endTime;
        private List<CouponCommodity> commodities;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getSaleStatus() {
            return saleStatus;
        }

        public void setSaleStatus(String saleStatus) {
            this.saleStatus = saleStatus;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<CouponCommodity> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<CouponCommodity> commodities) {
            this.commodities = commodities;
        }

        /**
         * An item in that block with two int prices, originalPrice and salePrice; any saving shown
         * is derived by the caller, e.g. 3900 and 2900 give a difference of 1000 in the same unit.
         */
        @JsonIgnoreProperties(ignoreUnknown=true)
        public static class CouponCommodity {
            private int commodityId;
            private String commodityName;
            private String commodityIcon;
            private String commodityDesc;
            /**
             * Both prices are ints, so a fractional JSON number is truncated or rejected by
             * Jackson depending on its settings.
             */
            private int originalPrice;
            private int salePrice;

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

            public String getCommodityDesc() {
                return commodityDesc;
            }

            public void setCommodityDesc(String commodityDesc) {
                this.commodityDesc = commodityDesc;
            }

            public int getOriginalPrice() {
                return originalPrice;
            }

            public void setOriginalPrice(int originalPrice) {
                this.originalPrice = originalPrice;
            }

            public int getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(int salePrice) {
                this.salePrice = salePrice;
            }
        }
    }

    /**
     * The single featured item of the index. It carries both commodityId and priceId, the same
     * pair of ids Order.OrderCommodity holds.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class GradCommodity {
        private int commodityId;
        private int priceId;
        private String commodityName;
        private String commodityIcon;
        private String flagshipName;
        private int originalPrice;
        /**
         * originalPrice and rushPrice are both stored as received; a reduction is their
         * difference, e.g. 199 and 99 give 100, worked out by whoever shows it.
         */
        private int rushPrice;
        /**
         * rushStatus is a String here while Order.rushStatus is an int, so the two cannot be
         * compared directly without conversion.
         */
        private String rushStatus;
        /**
         * rushedNum, stock and commodityNum are independent ints; this class keeps no relation
         * between them, so rushedNum 30 with stock 20 is stored as is.
         */
        private int rushedNum;
        private int stock;
        private int commodityNum;
        /**
         * beginTime and endTime are unparsed strings.
         */
        private String beginTime;
        private String endTime;
        /**
         * commodityAttr is a list of key/value pairs in JSON order; duplicate keys stay as
         * separate entries, since it is a list and not a map.
         */
        private List<CommodityAttr> commodityAttr;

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

        public String getFlagshipName() {
            return flagshipName;
        }

        public void setFlagshipName(String flagshipName) {
            this.flagshipName = flagshipName;
        }

        public int getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(int originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getRushPrice() {
            return rushPrice;
        }

        public void setRushPrice(int rushPrice) {
            this.rushPrice = rushPrice;
        }

        public String getRushStatus() {
            return rushStatus;
        }

        public void setRushStatus(String rushStatus) {
            this.rushStatus = rushStatus;
        }

        public int getRushedNum() {
            return rushedNum;
        }

        public void setRushedNum(int rushedNum) {
            this.rushedNum = rushedNum;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public int getCommodityNum() {
            return commodityNum;
        }

        public void setCommodityNum(int commodityNum) {
            this.commodityNum = commodityNum;
        }

        public String getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(String beginTime) {
            this.beginTime = beginTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public List<CommodityAttr> getCommodityAttr() {
            return commodityAttr;
        }

        public void setCommodityAttr(List<CommodityAttr> commodityAttr) {
            this.commodityAttr = commodityAttr;
        }

        /**
         * One attribute pair, the same shape as Order.AttrValue but a separate type that does not
         * implement Serializable, so the two are not interchangeable without copying.
         */
        @JsonIgnoreProperties(ignoreUnknown=true)
        public static class CommodityAttr {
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

    /**
     * A collection teaser keyed by an int collectionId; it holds no items itself.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class QualityCommodity {
        private int collectionId;
        private String collectionName;
        private String collectionIcon;
        private String description;

        public int getCollectionId() {
            return collectionId;
        }

        public void setCollectionId(int collectionId) {
            this.collectionId = collectionId;
        }

        public String getCollectionName() {
            return collectionName;
        }

        public void setCollectionName(String collectionName) {
            this.collectionName = collectionName;
        }

        public String getCollectionIcon() {
            return collectionIcon;
        }

        public void setCollectionIcon(String collectionIcon) {
            this.collectionIcon = collectionIcon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * The contents side of a collection: a banner string plus Commodity items, the same item type
     * as hotSale.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class QualityCommodityList {
        private String collectionBanner;
        private List<Commodity> commodities;

        public String getCollectionBanner() {
            return collectionBanner;
        }

        public void setCollectionBanner(String collectionBanner) {
            this.collectionBanner = collectionBanner;
        }

        public List<Commodity> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<Commodity> commodities) {
            this.commodities = commodities;
        }
    }

    /**
     * A recommended category: int categoryId, name, banner and CommodityTopic items. Its id is an
     * int while Category.categoryId is a String, so matching the two needs a conversion, e.g. "12"
     * parsed to 12.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class RecommendCommodity {
        private int categoryId;
        private String categoryName;
        private String categoryBanner;
        /**
         * commodities keeps the server's order; the list is null when the key is missing.
         */
        private List<CommodityTopic> commodities;

        public int getCategoryId() {
            return categoryId;
        }

        public void setCategoryId(int categoryId) {
            this.categoryId = categoryId;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCategoryBanner() {
            return categoryBanner;
        }

        public void setCategoryBanner(String categoryBanner) {
            this.categoryBanner = categoryBanner;
        }

        public List<CommodityTopic> getCommodities() {
            return commodities;
        }

        public void setCommodities(List<CommodityTopic> commodities) {
            this.commodities = commodities;
        }
    }

    /**
     * A suit listing with the same price, discount and sale-count fields as Commodity, but named
     * by suitName and with a description; the two are separate types and neither converts to the
     * other here.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class SuitCommodity {
        private int commodityId;
        private String suitName;
        private String commodityIcon;
        private String description;
        private int maxPrice;
        private int minPrice;
        private int maxDiscount;
        private int minDiscount;
        private int saleCount;

        public int getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(int commodityId) {
            this.commodityId = commodityId;
        }

        public String getSuitName() {
            return suitName;
        }

        public void setSuitName(String suitName) {
            this.suitName = suitName;
        }

        public String getCommodityIcon() {
            return commodityIcon;
        }

        public void setCommodityIcon(String commodityIcon) {
            this.commodityIcon = commodityIcon;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public int getSaleCount() {
            return saleCount;
        }

        public void setSaleCount(int saleCount) {
            this.saleCount = saleCount;
        }
    }
}
