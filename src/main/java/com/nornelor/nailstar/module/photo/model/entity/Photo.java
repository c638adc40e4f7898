package com.nornelor.nailstar.module.photo.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Photo implements Serializable {
    private int pictureId;
    private String pictureUrl;
    private String description;
    private String content;
    private String nickname;
    private String avatar;
    private int collectNum;
    private int collectStatus;
    private int isCollection;
    private String collectionName;
    private List<String> styles;
    private List<Photo> includePictures;
    private List<Photo> connectPictures;
    private boolean photoTheme;

    public int getPictureId() {
        return pictureId;
    }

    public void setPictureId(int pictureId) {
        this.pictureId = pictureId;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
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

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public String getCollectionName() {
        return collectionName;
    }

    public void setCollectionName(String collectionName) {
        this.collectionName = collectionName;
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

    public boolean isPhotoTheme() {
        return photoTheme;
    }

    public void setPhotoTheme(boolean photoTheme) {
        this.photoTheme = photoTheme;
    }
}
