/*
 * Holds the details of one live broadcast as Jackson reads them from JSON. These include the
 * channel title and images, the host profile, counters, status and start-time strings, room and
 * stream values, and the commodities listed with it. Jackson fills each field through the setter
 * whose bean name matches the JSON key. The nested Commodity and CommodityAttrValue types follow
 * the same pattern, forming a tree in which LiveInfo holds a list of Commodity and each Commodity
 * holds a list of CommodityAttrValue.
 */
package com.nornelor.nailstar.module.live.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * With Jackson's default settings, a payload carrying a property this class lacks would fail to
 * deserialize; ignoreUnknown makes such keys be skipped instead.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveInfo implements Serializable {
    private String channelTitle;
    private String channelPicture;
    private String channelBigPicture;
    private String avatar;
    private String nickname;
    /**
     * The int fields default to 0 when the JSON omits them, so an explicit 0 and a missing key
     * look the same; the String and List fields stay null instead.
     */
    private int isInterest;
    private int attentionNum;
    private int viewerNum;
    /**
     * liveStatus and liveBeginTime are kept as raw strings; nothing here parses or checks them.
     */
    private String liveStatus;
    private String liveBeginTime;
    private String accountId;
    private String content;
    private int roomId;
    private String userSig;
    private String flowUrl;
    private int likeNum;
    private int likeStatus;
    private int teacherFansAmount;
    private int teacherFocusStatus;
    /**
     * This field is null rather than empty when the key is absent or given as null, so code
     * iterating it must handle null.
     */
    private List<Commodity> commodities;

    public String getChannelTitle() {
        return channelTitle;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public String getChannelPicture() {
        return channelPicture;
    }

    public void setChannelPicture(String channelPicture) {
        this.channelPicture = channelPicture;
    }

    /**
     * Jackson derives the property name from this getter/setter pair as "isInterest", so the JSON
     * key must be exactly that.
     */
    public int getIsInterest() {
        return isInterest;
    }

    public void setIsInterest(int isInterest) {
        this.isInterest = isInterest;
    }

    public int getAttentionNum() {
        return attentionNum;
    }

    public void setAttentionNum(int attentionNum) {
        this.attentionNum = attentionNum;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveBeginTime() {
        return liveBeginTime;
    }

    public void setLiveBeginTime(String liveBeginTime) {
        this.liveBeginTime = liveBeginTime;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    /**
     * Returns the stored list itself, so changes made through it change this instance.
     */
    public List<Commodity> getCommodities() {
        return commodities;
    }

    /**
     * Keeps the caller's list reference without copying it.
     */
    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getFlowUrl() {
        return flowUrl;
    }

    public void setFlowUrl(String flowUrl) {
        this.flowUrl = flowUrl;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getTeacherFansAmount() {
        return teacherFansAmount;
    }

    public void setTeacherFansAmount(int teacherFansAmount) {
        this.teacherFansAmount = teacherFansAmount;
    }

    public int getTeacherFocusStatus() {
        return teacherFocusStatus;
    }

    public void setTeacherFocusStatus(int teacherFocusStatus) {
        this.teacherFocusStatus = teacherFocusStatus;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChannelBigPicture() {
        return channelBigPicture;
    }

    public void setChannelBigPicture(String channelBigPicture) {
        this.channelBigPicture = channelBigPicture;
    }

    /**
     * Writes every field in declaration order, quoting the String values; a null nickname prints
     * as nickname='null', which cannot be told apart from the literal text "null".
     */
    @Override
    public String toString() {
        return "LiveInfo{" +
                "channelTitle='" + channelTitle + '\'' +
                ", channelPicture='" + channelPicture + '\'' +
                ", channelBigPicture='" + channelBigPicture + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", isInterest=" + isInterest +
                ", attentionNum=" + attentionNum +
                ", viewerNum=" + viewerNum +
                ", liveStatus='" + liveStatus + '\'' +
                ", liveBeginTime='" + liveBeginTime + '\'' +
                ", accountId='" + accountId + '\'' +
                ", content='" + content + '\'' +
                ", roomId=" + roomId +
                ", userSig='" + userSig + '\'' +
                ", flowUrl='" + flowUrl + '\'' +
                ", likeNum=" + likeNum +
                ", likeStatus=" + likeStatus +
                ", teacherFansAmount=" + teacherFansAmount +
                ", teacherFocusStatus=" + teacherFocusStatus +
                ", commodities=" + commodities +
                '}';
    }

    /**
     * One item attached to the broadcast; discount and priceId are ints that read as 0 when
     * absent, and Jackson keeps attrDesc entries in JSON array order.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Commodity implements Serializable {
        private int commodityId;
        private String commodityName;
        private String commodityIcon;
        private int discount;
        private int priceId;
        private List<CommodityAttrValue> attrDesc;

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

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
        }

        /**
         * Jackson pairs this setter with getAttrDesc by name, so renaming one without the other
         * changes or splits the JSON key.
         */
        public void setAttrDesc(List<CommodityAttrValue> attrDesc) {
            this.attrDesc = attrDesc;
        }

        public List<CommodityAttrValue> getAttrDesc() {
            return attrDesc;
        }
    }

    /**
     * A single key/value string pair; nothing here merges entries, so repeated keys stay as
     * separate list elements.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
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
