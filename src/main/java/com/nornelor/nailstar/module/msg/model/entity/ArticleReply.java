/*
 * One reply record tied to an article, holding the replier's account id, nickname and avatar, two
 * text fields (content and myContent), a picture link, a creation time and a replyTo number.
 * Jackson binds it from JSON with unknown keys ignored, and the class holds no logic.
 */
package com.nornelor.nailstar.module.msg.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ArticleReply {
    /**
     * commentId and articleId are ints, so keys missing from the JSON read as 0.
     */
    private int commentId;
    private int articleId;
    private String accountId;
    private String nickname;
    private String avatar;
    private String content;
    private String myContent;
    private String pictureUrl;
    /**
     * Kept as the raw String from the JSON. No date parsing happens here, so its format is
     * whatever the server sends.
     */
    private String createTime;
    /**
     * An int, so a missing replyTo reads as 0 and cannot be told apart from an explicit 0.
     */
    private int replyTo;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getMyContent() {
        return myContent;
    }

    public void setMyContent(String myContent) {
        this.myContent = myContent;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(int replyTo) {
        this.replyTo = replyTo;
    }
}
