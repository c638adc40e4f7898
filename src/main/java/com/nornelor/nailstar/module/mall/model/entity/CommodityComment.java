/*
 * Bean for one commodity comment: nickname, avatar, text, score, pictures, reply and comment time.
 * Every field is a String with a plain getter and setter, and Jackson skips unknown JSON
 * properties when reading it.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommodityComment {
    private String nickname;
    private String avatar;
    private String content;
    /**
     * score is held as a String, not a number, so a caller that compares or sums scores has to
     * parse it first.
     */
    private String score;
    private String descPictures;
    private String reply;
    /**
     * commentTime is a raw string; this class sets no format for it.
     */
    private String commentTime;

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

    public String getDescPictures() {
        return descPictures;
    }

    public void setDescPictures(String descPictures) {
        this.descPictures = descPictures;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public void setCommentTime(String commentTime) {
        this.commentTime = commentTime;
    }
}
