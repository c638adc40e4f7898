/*
 * Wraps a JSON response holding one LiveInfo under "living" and a list of LiveInfo under
 * "preLives", each bound by Jackson with unknown keys ignored.
 */
package com.nornelor.nailstar.module.live.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveModel {
    /**
     * Null when the JSON omits this key or sets it to null.
     */
    private LiveInfo living;
    private List<LiveInfo> preLives;

    public LiveInfo getLiving() {
        return living;
    }

    public void setLiving(LiveInfo living) {
        this.living = living;
    }

    public List<LiveInfo> getPreLives() {
        return preLives;
    }

    public void setPreLives(List<LiveInfo> preLives) {
        this.preLives = preLives;
    }
}
