/*
 * Top of the province, city and district tree, holding the province id, its name and its cities.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Province {
    private int id;
    private String name;
    /**
     * Despite its name, this field is a Map keyed by String, so the JSON must send cities as an
     * object whose values are City objects. Jackson's default Map type is a LinkedHashMap, which
     * keeps the JSON key order.
     */
    private Map<String,City> cityList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String,City> getCityList() {
        return cityList;
    }

    public void setCityList(Map<String,City> cityList) {
        this.cityList = cityList;
    }
}
