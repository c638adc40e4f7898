/*
 * Groups the parts of one article index as Jackson maps them: banners, categories, a single newest
 * Article and a list of Articles. Unknown properties are skipped, and any part the JSON leaves out
 * stays null.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ArticleIndexModel {
    private List<ArticleBanner> banners;
    private List<ArticleCategory> categories;
    /**
     * A single Article of the index package's type, not a list.
     */
    private Article newest;
    private List<Article> list;

    public List<ArticleBanner> getBanners() {
        return banners;
    }

    public void setBanners(List<ArticleBanner> banners) {
        this.banners = banners;
    }

    public List<ArticleCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<ArticleCategory> categories) {
        this.categories = categories;
    }

    public Article getNewest() {
        return newest;
    }

    public void setNewest(Article newest) {
        this.newest = newest;
    }

    public List<Article> getList() {
        return list;
    }

    public void setList(List<Article> list) {
        this.list = list;
    }
}
