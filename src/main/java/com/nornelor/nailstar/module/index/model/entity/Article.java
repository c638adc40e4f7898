/*
 * Holds one article in a list as Jackson maps it: id, name, content text, cover, creation time and
 * read count. It is Serializable so that it can be passed in an Intent, and unknown JSON
 * properties are skipped.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Article implements Serializable {
    /**
     * A primitive int, so an article the JSON gives no id reads as 0.
     */
    private int articleId;
    private String articleName;
    private String content;
    private String coverPicture;
    /**
     * Kept as the text received, not parsed.
     */
    private String createTime;
    /**
     * Defaults to 0 when the JSON leaves it out.
     */
    private int readTimes;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getArticleName() {
        return articleName;
    }

    public void setArticleName(String articleName) {
        this.articleName = articleName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }
}
