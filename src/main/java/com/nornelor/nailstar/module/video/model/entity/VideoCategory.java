/*
 * A video category parsed from JSON, with a numeric id, a display name and an icon string. Jackson
 * fills it through the setters and ignores any extra keys.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoCategory {
    /**
     * Because this is a primitive int, it stays 0 when the JSON has no categoryId.
     */
    private int categoryId;
    private String categoryName;
    private String categoryIcon;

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

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }
}
