/*
 * Holds profile statistics for one user: avatar, nickname, description, last week's score, counts
 * of topics, pictures and fans, a rank and a focus status. It is a flat bean with no behaviour.
 * Jackson maps it from JSON by property name and skips unknown properties.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DakaInfo {

    private String avatar;
    private String nickname;
    /**
     * All counters and the rank are ints, so any of them missing from the input comes back as 0,
     * the same as a genuine zero.
     */
    private int lastWeekScore;
    private String description;
    private int topicAmount;
    private int pictureAmount;
    private int fansAmount;
    private int rank;
    /**
     * focusStatus is a number rather than a boolean. This class gives its values no meaning and
     * accepts any int.
     */
    private int focusStatus;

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

    public int getLastWeekScore() {
        return lastWeekScore;
    }

    public void setLastWeekScore(int lastWeekScore) {
        this.lastWeekScore = lastWeekScore;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTopicAmount() {
        return topicAmount;
    }

    public void setTopicAmount(int topicAmount) {
        this.topicAmount = topicAmount;
    }

    public int getPictureAmount() {
        return pictureAmount;
    }

    public void setPictureAmount(int pictureAmount) {
        this.pictureAmount = pictureAmount;
    }

    public int getFansAmount() {
        return fansAmount;
    }

    public void setFansAmount(int fansAmount) {
        this.fansAmount = fansAmount;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getFocusStatus() {
        return focusStatus;
    }

    public void setFocusStatus(int focusStatus) {
        this.focusStatus = focusStatus;
    }
}
