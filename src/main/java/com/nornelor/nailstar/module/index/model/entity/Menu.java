/*
 * Plain Jackson-bound holder for one menu entry's name, picture and type as strings, with a getter
 * and setter for each field.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than failing deserialization, so extra server fields
 * do not break parsing.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class Menu {
    private String name;
    private String picture;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
