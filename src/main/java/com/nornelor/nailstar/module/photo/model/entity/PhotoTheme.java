package com.nornelor.nailstar.module.photo.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PhotoTheme {
    private int collectionId;
    private String collectionName;
    private String coverPicture;
    private String content;
    private int collectNum;
    private int collectStatus;
    private List<String> styles;
    private List<Photo> includePictures;
    private List<Photo> connectPictures;

    public int getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(int collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public List<String> getStyles() {
        return styles;
    }

    public void setStyles(List<String> styles) {
        this.styles = styles;
    }

    public List<Photo> getIncludePictures() {
        return includePictures;
    }

    public void setIncludePictures(List<Photo> includePictures) {
        this.includePictures = includePictures;
    }

    public List<Photo> getConnectPictures() {
        return connectPictures;
    }

    public void setConnectPictures(List<Photo> connectPictures) {
        this.connectPictures = connectPictures;
    }
}
