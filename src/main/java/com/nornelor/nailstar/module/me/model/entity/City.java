/*
 * Jackson-mapped city entry that carries its own id, the id of its province and the districts
 * under it, forming the middle level of a province, city and district tree.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class City {
    private int id;
    private int provinceId;
    private String name;
    /**
     * Stays null when the JSON has no districts key, so check it before iterating.
     */
    private List<District> districts;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<District> getDistricts() {
        return districts;
    }

    public void setDistricts(List<District> districts) {
        this.districts = districts;
    }
}
