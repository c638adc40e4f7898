/*
 * Describes one member of a group buy: group id, nickname, avatar, remaining count and end time.
 * It implements Serializable and every field is a primitive or String, so whole instances pass
 * through Java serialization. No serialVersionUID is declared, so the JVM computes one from the
 * class shape and adding or removing a field changes it.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class GroupBookingMember implements Serializable {
    private int groupId;
    private String nickname;
    private String avatar;
    private int remainNum;
    private String endTime;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
