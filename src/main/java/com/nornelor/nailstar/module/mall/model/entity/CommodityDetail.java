/*
 * Describes one commodity as a tree of plain fields: names and media, price and discount ranges,
 * int status flags, the latest comment, a flagship block, priced attribute options, related
 * commodities and group data. The class and every nested class declared here implement
 * Serializable, so Java serialization works as long as the GroupBookingMember elements can be
 * serialized too. Each class skips unknown JSON properties. The accessors only assign and return
 * references, so lists are stored and handed back as given, not copied.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingMember;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommodityDetail implements Serializable {
    private int commodityId;
    private String commodityName;
    private String commodityIcon;
    private String brandName;
    /**
     * descPictures is one string, not a list; this class does no splitting into separate pictures.
     */
    private String descPictures;
    private String videoUrl;
    private String videoThumb;
    /**
     * Price and discount each come as a max/min int pair. Nothing here checks that min is not
     * above max, so a display should not assume it.
     */
    private int maxPrice;
    private int minPrice;
    private int maxDiscount;
    private int minDiscount;
    private int saleCount;
    /**
     * The fields from saleStatus to deliveryStatus are raw ints whose codes are not defined in
     * this class. Java leaves an int at 0 when no setter runs, so a field missing from the JSON
     * reads as 0.
     */
    private int saleStatus;
    /**
     * Despite the is prefix, isSpecial is an int with getter getIsSpecial, so under Jackson's bean
     * rules its property name stays isSpecial.
     */
    private int isSpecial;
    private int collectStatus;
    private int couponStatus;
    private int deliveryStatus;
    /**
     * commentNum is a count kept apart from lastComment, which holds at most one comment object.
     */
    private int commentNum;
    /**
     * lastComment and flagship stay null until they are set, so callers should check them before
     * reading their fields.
     */
    private Comment lastComment;
    private FlagShip flagship;
    /**
     * Each commodityAttr entry pairs a priceId with its own discount, stock and key/value
     * attribute list.
     */
    private List<CommodityAttr> commodityAttr;
    private List<RelatedCommodity> relatedList;
    /**
     * groupPrice, the two group times, joinStatus and groups form the group part. The times are
     * raw strings with no format enforced here.
     */
    private int groupPrice;
    private String groupBeginTime;
    private String groupEndTime;
    private int joinStatus;
    /**
     * groups holds GroupBookingMember objects. Serializing this object with Java serialization
     * also serializes those elements, so they must be serializable.
     */
    private List<GroupBookingMember> groups;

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

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getDescPictures() {
        return descPictures;
    }

    public void setDescPictures(String descPictures) {
        this.descPictures = descPictures;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public void setVideoThumb(String videoThumb) {
        this.videoThumb = videoThumb;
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

    public int getSaleStatus() {
        return saleStatus;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getIsSpecial() {
        return isSpecial;
    }

    public void setIsSpecial(int isSpecial) {
        this.isSpecial = isSpecial;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(int couponStatus) {
        this.couponStatus = couponStatus;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public Comment getLastComment() {
        return lastComment;
    }

    public void setLastComment(Comment lastComment) {
        this.lastComment = lastComment;
    }

    public FlagShip getFlagship() {
        return flagship;
    }

    public void setFlagship(FlagShip flagship) {
        this.flagship = flagship;
    }

    public List<CommodityAttr> getCommodityAttr() {
        return commodityAttr;
    }

    public void setCommodityAttr(List<CommodityAttr> commodityAttr) {
        this.commodityAttr = commodityAttr;
    }

    public List<RelatedCommodity> getRelatedList() {
        return relatedList;
    }

    public void setRelatedList(List<RelatedCommodity> relatedList) {
        this.relatedList = relatedList;
    }

    public int getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(int groupPrice) {
        this.groupPrice = groupPrice;
    }

    public String getGroupBeginTime() {
        return groupBeginTime;
    }

    public void setGroupBeginTime(String groupBeginTime) {
        this.groupBeginTime = groupBeginTime;
    }

    public String getGroupEndTime() {
        return groupEndTime;
    }

    public void setGroupEndTime(String groupEndTime) {
        this.groupEndTime = groupEndTime;
    }

    public int getJoinStatus() {
        return joinStatus;
    }

    public void setJoinStatus(int joinStatus) {
        this.joinStatus = joinStatus;
    }

    public List<GroupBookingMember> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupBookingMember> groups) {
        this.groups = groups;
    }

    /**
     * A trimmed comment embedded in the detail. It has a commentId that CommodityComment lacks and
     * no descPictures or commentTime, and its score is also a String.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Comment implements Serializable {
        private int commentId;
        private String nickname;
        private String avatar;
        private String content;
        private String score;
        private String reply;

        public int getCommentId() {
            return commentId;
        }

        public void setCommentId(int commentId) {
            this.commentId = commentId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getReply() {
            return reply;
        }

        public void setReply(String reply) {
            this.reply = reply;
        }
    }

    /**
     * One priced option of the commodity. priceId identifies it, discount and stock are ints, and
     * attrValueList holds the attribute pairs that describe it.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class CommodityAttr implements Serializable {
        private int priceId;
        private int discount;
        /**
         * stock is a plain int; nothing here stops it going negative or compares it with a wanted
         * amount.
         */
        private int stock;
        private List<CommodityAttrValue> attrValueList;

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

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }

        public List<CommodityAttrValue> getAttrValueList() {
            return attrValueList;
        }

        public void setAttrValueList(List<CommodityAttrValue> attrValueList) {
            this.attrValueList = attrValueList;
        }

        /**
         * A single pair of key and value strings. When read from JSON, the list keeps the order of
         * the array.
         */
        @JsonIgnoreProperties(ignoreUnknown=true)
        public static class CommodityAttrValue implements Serializable {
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
     * Store block attached to the commodity: an int id, name, icon, a three-part address
     * (province, city, detailAddress) and two hx queue strings kept as received.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class FlagShip implements Serializable {
        private int flagshipId;
        private String flagshipName;
        private String flagshipIcon;
        private String province;
        private String city;
        private String detailAddress;
        private String hxQueueIm;
        private String hxQueueName;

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

        public String getFlagshipIcon() {
            return flagshipIcon;
        }

        public void setFlagshipIcon(String flagshipIcon) {
            this.flagshipIcon = flagshipIcon;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }

        public String getHxQueueIm() {
            return hxQueueIm;
        }

        public void setHxQueueIm(String hxQueueIm) {
            this.hxQueueIm = hxQueueIm;
        }

        public String getHxQueueName() {
            return hxQueueName;
        }

        public void setHxQueueName(String hxQueueName) {
            this.hxQueueName = hxQueueName;
        }
    }

    /**
     * A slimmer commodity entry used in relatedList. It keeps the id, name, icon and discount pair
     * but has no price pair, and it adds groupStatus as an int.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class RelatedCommodity implements Serializable {
        private int commodityId;
        private String commodityName;
        private String commodityIcon;
        private int maxDiscount;
        private int minDiscount;
        private int groupStatus;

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

        public int getGroupStatus() {
            return groupStatus;
        }

        public void setGroupStatus(int groupStatus) {
            this.groupStatus = groupStatus;
        }
    }
}
