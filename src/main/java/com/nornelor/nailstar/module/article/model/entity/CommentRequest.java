/*
 * Carries a comment's target and content as a Serializable Jackson bean: the ids of an article, a
 * show or a picture, a flag for the fashion show, the posting and addressed accounts, text, a
 * picture, and two reply ids. Ints that are never set hold 0 and Strings hold null, so a request
 * for one kind of target still carries the other ids as 0.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CommentRequest implements Serializable {
    /**
     * A bare int; this class does not tie its values to any of the target ids.
     */
    private int type;
    /**
     * A boolean property whose getter is isFashionShow, so Jackson names its key fashionShow.
     */
    private boolean fashionShow;
    private int articleId;
    private int showId;
    private int pictureId;
    private String accountId;
    /**
     * A String like accountId, unlike the int comment ids below.
     */
    private String atAccountId;
    private String content;
    private String picture;
    /**
     * Both are ints, so a request that is not a reply sends 0 for them.
     */
    private int replyTo;
    private int lastReplyTo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isFashionShow() {
        return fashionShow;
    }

    public void setFashionShow(boolean fashionShow) {
        this.fashionShow = fashionShow;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAtAccountId() {
        return atAccountId;
    }

    public void setAtAccountId(String atAccountId) {
        this.atAccountId = atAccountId;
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

    public int getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(int replyTo) {
        this.replyTo = replyTo;
    }

    public int getLastReplyTo() {
        return lastReplyTo;
    }

    public void setLastReplyTo(int lastReplyTo) {
        this.lastReplyTo = lastReplyTo;
    }
}
