/*
 * Holds one article category as Jackson maps it, through its getters and setters; unknown JSON
 * properties are skipped rather than failing the read.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ArticleCategory {
    /**
     * A primitive int, so a missing id reads as 0.
     */
    private int categoryId;
    private String categoryName;
    private String coverPicture;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }
}
