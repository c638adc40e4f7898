/*
 * Jackson-mapped record of one picture with its poster's nickname and avatar, like data and a
 * nested list of replies; unknown JSON properties are ignored.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.article.model.entity.Reply;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PhotoComment {
    /**
     * pictureId, likeNum and likeStatus are primitive ints, so a property missing from the JSON
     * leaves 0 and cannot be told apart from a real zero.
     */
    private int pictureId;
    private String pictureUrl;
    private String description;
    private String nickname;
    private String avatar;
    /**
     * createTime is kept as the raw string from the input; nothing here parses it as a date.
     */
    private String createTime;
    private int likeNum;
    private int likeStatus;
    /**
     * Replies reuse the article module's Reply type; the setter stores the caller's list reference
     * as given.
     */
    private List<Reply> comments;

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public List<Reply> getComments() {
        return comments;
    }

    public void setComments(List<Reply> comments) {
        this.comments = comments;
    }
}
