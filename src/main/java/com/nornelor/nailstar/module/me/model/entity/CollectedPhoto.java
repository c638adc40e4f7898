/*
 * Jackson-mapped record of one photo with its picture string, description and isCollection number;
 * it has plain getters and setters and no logic.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class CollectedPhoto {
    private int id;
    private String picture;
    private String description;
    /**
     * Kept as an int rather than a boolean, so whatever number the JSON sends is stored unchanged,
     * and a missing key reads as 0.
     */
    private int isCollection;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
