package com.nornelor.nailstar.module.photo.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PhotoMixedData {
    private List<Photo> pictures;
    private List<PhotoTheme> pictureCollections;
    private List<Article> article;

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

    public List<Article> getArticle() {
        return article;
    }

    public void setArticle(List<Article> article) {
        this.article = article;
    }
}
