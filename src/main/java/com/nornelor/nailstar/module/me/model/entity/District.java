/*
 * Jackson-mapped district, the leaf of the province, city and district tree; besides its own id
 * and name it repeats both parent ids.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class District {
    private int id;
    /**
     * Because each district holds provinceId and cityId, it can be matched to its city and
     * province without walking down from a Province object.
     */
    private int provinceId;
    private int cityId;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
