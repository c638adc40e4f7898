/*
 * Jackson-bound search hit that holds a detail id, a type, a name and a title, all as strings;
 * unknown properties are ignored.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchResult {
    /**
     * Jackson coerces a JSON number into this String field by default, so the id is text either
     * way.
     */
    private String detailId;
    private String type;
    private String name;
    private String title;

    public String getDetailId() {
        return detailId;
    }

    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
