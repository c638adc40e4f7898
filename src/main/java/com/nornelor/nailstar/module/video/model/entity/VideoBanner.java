/*
 * Holds one banner parsed from JSON: a topic id paired with a banner picture string. Any JSON keys
 * it does not know are skipped, so they do not fail the parse.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoBanner {
    private String topicId;
    private String bannerPicture;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBannerPicture() {
        return bannerPicture;
    }

    public void setBannerPicture(String bannerPicture) {
        this.bannerPicture = bannerPicture;
    }
}
