/*
 * A theme parsed from JSON: an id, a name, a cover string, play and collect counts, a collect
 * status, and the videos it contains in topics. Lists of themes are passed to
 * IVideoThemeView.afterLoadVideoTheme, and unknown keys are ignored.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoTheme {
    private int themeId;
    private String themeName;
    private String coverPicture;
    /**
     * The counts and the status are primitive ints, so each reads as 0 when its key is absent.
     */
    private int playTimes;
    private int collectNum;
    private int collectStatus;
    /**
     * Holds Video entries, and stays null when the JSON lacks the topics key.
     */
    private List<Video> topics;

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public List<Video> getTopics() {
        return topics;
    }

    public void setTopics(List<Video> topics) {
        this.topics = topics;
    }
}
