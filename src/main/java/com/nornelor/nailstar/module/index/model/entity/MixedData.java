/*
 * Mutable Jackson-bound bundle that groups a list of photos, a list of photo themes, one article
 * and one video under one object. Each field is set on its own and stays null when its property is
 * missing from the JSON.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class MixedData {
    private List<Photo> pictures;
    private List<PhotoTheme> pictureCollections;
    private Article article;
    /**
     * The property is named topic but typed as Video, so a JSON topic object is read into a Video.
     */
    private Video topic;

    public List<Photo> getPictures() {
        return pictures;
    }

    public void setPictures(List<Photo> pictures) {
        this.pictures = pictures;
    }

    public List<PhotoTheme> getPictureCollections() {
        return pictureCollections;
    }

    public void setPictureCollections(List<PhotoTheme> pictureCollections) {
        this.pictureCollections = pictureCollections;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public Video getTopic() {
        return topic;
    }

    public void setTopic(Video topic) {
        this.topic = topic;
    }
}
