/*
 * Groups banner, icon, theme and topic data that travel together, with a single video as today's
 * topic alongside a list of videos, exposed only through plain getters and setters.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Jackson skips JSON properties that have no matching field instead of failing, so extra keys do
 * not break parsing; keys absent from the JSON leave their field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideoModel {

    private List<VideoBanner> banners;
    private List<VideoCategory> icons;
    private List<VideoTheme> themes;
    private Video todayTopic;
    private List<Video> topicList;

    public List<VideoBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<VideoBanner> banners) {
        this.banners = banners;
    }

    public List<VideoCategory> getIcons() {
        return icons;
    }

    public void setIcons(List<VideoCategory> icons) {
        this.icons = icons;
    }

    public List<VideoTheme> getThemes() {
        return themes;
    }

    public void setThemes(List<VideoTheme> themes) {
        this.themes = themes;
    }

    public Video getTodayTopic() {
        return todayTopic;
    }

    public void setTodayTopic(Video todayTopic) {
        this.todayTopic = todayTopic;
    }

    public List<Video> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<Video> topicList) {
        this.topicList = topicList;
    }


}
