/*
 * Jackson-bound search response that pairs per-category counts with per-category result lists for
 * pictures, topics, articles and commodities. Counts and lists are set independently, so nothing
 * here keeps them in step; for example, a page of ten pictures can arrive with pictureAmount 37.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SearchResultModel {
    /**
     * Counts default to 0 when absent, while absent lists stay null, so callers need a null check
     * before iterating.
     */
    private int pictureAmount;
    private int topicAmount;
    private int articleAmount;
    private int commodityAmount;
    private List<Photo> pictures;
    /**
     * Topics are typed as Video, like the topic field of MixedData.
     */
    private List<Video> topics;
    private List<Article> articles;
    private List<Commodity> commodities;

    public int getPictureAmount() {
        return pictureAmount;
    }

    public void setPictureAmount(int pictureAmount) {
        this.pictureAmount = pictureAmount;
    }

    public int getTopicAmount() {
        return topicAmount;
    }

    public void setTopicAmount(int topicAmount) {
        this.topicAmount = topicAmount;
    }

    public int getArticleAmount() {
        return articleAmount;
    }

    public void setArticleAmount(int articleAmount) {
        this.articleAmount = articleAmount;
    }

    public int getCommodityAmount() {
        return commodityAmount;
    }

    public void setCommodityAmount(int commodityAmount) {
        this.commodityAmount = commodityAmount;
    }

    public List<Photo> getPictures() {
        return pictures;
    }

    public void setPictures(List<Photo> pictures) {
        this.pictures = pictures;
    }

    public List<Video> getTopics() {
        return topics;
    }

    public void setTopics(List<Video> topics) {
        this.topics = topics;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public void setArticles(List<Article> articles) {
        this.articles = articles;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }
}
