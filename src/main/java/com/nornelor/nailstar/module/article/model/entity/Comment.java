/*
 * Holds one comment as Jackson maps it: the author, text, picture, time, like count and like
 * state, and the replies under it. It is Serializable so that it can travel in an Intent or
 * Bundle; that also requires every Reply in the list to be Serializable, which Reply is.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Comment implements Serializable {
    /**
     * An int id, while the author's id is a String; the two kinds of id are not interchangeable.
     */
    private int commentId;
    private String accountId;
    private String accountName;
    private String avatar;
    private String content;
    private String picture;
    private String createTime;
    /**
     * Jackson takes the JSON key from the getter, so renaming getLikeNum changes the key that is
     * read.
     */
    private int likeNum;
    private int likeStatus;
    /**
     * One level only: each Reply names its author and the account it answers, but holds no replies
     * of its own.
     */
    private List<Reply> replies;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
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

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }
}
