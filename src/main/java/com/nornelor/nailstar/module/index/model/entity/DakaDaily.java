/*
 * Carries one daily entry: ids, picture and text, the teacher's account id, avatar and nickname, a
 * link, a viewer count and the commodities attached to it. It has no behaviour beyond its getters
 * and setters. Jackson maps JSON onto it by property name and skips any input property the class
 * lacks. IndexModel uses this type both for a single latest item and for a list.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DakaDaily {

    private String detailId;
    private String picture;
    private String description;
    /**
     * type is a free String, and nothing here limits which values it may take.
     */
    private String type;
    private String teacherAccountId;
    private String teacherAvatar;
    private String nickname;
    /**
     * The element type is the Commodity nested in LiveInfo, not the Commodity class of this
     * package, so JSON here must match LiveInfo.Commodity's properties.
     */
    private List<LiveInfo.Commodity> commodities;
    private String h5Url;

    private String detailName;

    /**
     * Because this is an int, a missing viewer count reads as 0 and cannot be told apart from a
     * real zero.
     */
    private int viewerNum;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTeacherAccountId() {
        return teacherAccountId;
    }

    public void setTeacherAccountId(String teacherAccountId) {
        this.teacherAccountId = teacherAccountId;
    }

    public String getTeacherAvatar() {
        return teacherAvatar;
    }

    public void setTeacherAvatar(String teacherAvatar) {
        this.teacherAvatar = teacherAvatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public List<LiveInfo.Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<LiveInfo.Commodity> commodities) {
        this.commodities = commodities;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getDetailName() {
        return detailName;
    }

    public void setDetailName(String detailName) {
        this.detailName = detailName;
    }

    public int getViewerNum() {
        return viewerNum;
    }

    public void setViewerNum(int viewerNum) {
        this.viewerNum = viewerNum;
    }
}
