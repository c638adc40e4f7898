/*
 * Holds one article's detail as Jackson maps it: the content to show, its counters, the viewer's
 * like and collect state, and the comments that come with it. Properties the class lacks are
 * ignored, and any value the JSON leaves out keeps its default, 0 for the ints and null otherwise.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ArticleDetail {
    private String articleName;
    private String coverPicture;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String createTime;
    /**
     * Both a page address and rich content can be set at once; this class does not choose between
     * them.
     */
    private String h5Url;
    private String richContent;
    /**
     * Counters are primitive ints, so a missing count reads as 0 and never as null.
     */
    private int readTimes;
    private int likeAmount;
    /**
     * A bare int with no constants in this class; the values it takes come from the JSON.
     */
    private int likeStatus;
    private int collectAmount;
    private int collectStatus;
    private int commentAmount;
    /**
     * Stays null when the JSON has no comments, so code that iterates it must check for null
     * first.
     */
    private List<Comment> comments;

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getRichContent() {
        return richContent;
    }

    public void setRichContent(String richContent) {
        this.richContent = richContent;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getLikeAmount() {
        return likeAmount;
    }

    public void setLikeAmount(int likeAmount) {
        this.likeAmount = likeAmount;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getCollectAmount() {
        return collectAmount;
    }

    public void setCollectAmount(int collectAmount) {
        this.collectAmount = collectAmount;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public int getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }
}
