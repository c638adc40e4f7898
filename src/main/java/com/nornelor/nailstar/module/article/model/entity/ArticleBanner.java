/*
 * Data holder for one article banner entry, pairing the article id with its cover picture string;
 * Jackson fills it and skips JSON properties that have no matching field.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * ### ArticleBanner
 * <p>
 * 文章滚动广告条
 * </p>
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleBanner {
    private int articleId;
    private String coverPicture;

    public int getArticleId() {
        return articleId;
    }

    public void setArticleId(int articleId) {
        this.articleId = articleId;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }
}
