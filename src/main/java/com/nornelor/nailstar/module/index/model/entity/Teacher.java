/*
 * Represents one featured teacher: account id, avatar, nickname, a single Video topic, a topic
 * count, a list of Video topics and two status fields. IndexModel holds a list of these. Jackson
 * binds them by property name and skips undeclared properties.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Teacher {

    private String accountId;

    private String avatar;

    private String nickname;

    /**
     * topic and topics are set independently, so nothing ensures that topic is in topics or that
     * topicAmount equals the list size.
     */
    private Video topic;

    private int topicAmount;

    private List<Video> topics;

    private boolean firstStatus;

    private int isTeacher;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public Video getTopic() {
        return topic;
    }

    public void setTopic(Video topic) {
        this.topic = topic;
    }

    public int getTopicAmount() {
        return topicAmount;
    }

    public void setTopicAmount(int topicAmount) {
        this.topicAmount = topicAmount;
    }

    public List<Video> getTopics() {
        return topics;
    }

    public void setTopics(List<Video> topics) {
        this.topics = topics;
    }

    /**
     * Jackson strips "is" from a boolean getter, so this one maps to the property firstStatus.
     */
    public boolean isFirstStatus() {
        return firstStatus;
    }

    public void setFirstStatus(boolean firstStatus) {
        this.firstStatus = firstStatus;
    }

    /**
     * getIsTeacher maps to the property isTeacher, which holds an int rather than a boolean and
     * defaults to 0 when absent.
     */
    public int getIsTeacher() {
        return isTeacher;
    }

    public void setIsTeacher(int isTeacher) {
        this.isTeacher = isTeacher;
    }
}
