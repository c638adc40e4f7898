/*
 * Gathers every section of the index page into one object so a single JSON response can be bound
 * at once. The sections are menus, the latest and daily entries, featured teachers, one show, one
 * theme, an article and the mixed data used on refresh. Each section is a separate bean from this
 * package or the video package. Any section absent from the input stays null, so callers must
 * check before use. Unknown top-level properties are ignored.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.util.List;

/**
 * 首页所有信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexModel {
    //菜单列表
    private List<Menu> icons;

    //最新播报
    private DakaDaily newDaily;

    //每日打卡
    private List<DakaDaily> dakaDaily;

    //今日之星
    private List<Teacher> teachers;

    //老师名媛秀
    private FashionShow fashionShow;

    //最热主题
    private VideoTheme topTheme;

    //今日播报
    private Article article;

    //下拉刷新实体
    private MixedData mixedData;

    public List<Menu> getIcons() {
        return icons;
    }

    public void setIcons(List<Menu> icons) {
        this.icons = icons;
    }

    /**
     * newDaily and dakaDaily share the DakaDaily type. The first is a single item and the second a
     * list, and the two are set independently.
     */
    public DakaDaily getNewDaily() {
        return newDaily;
    }

    public void setNewDaily(DakaDaily newDaily) {
        this.newDaily = newDaily;
    }

    public List<DakaDaily> getDakaDaily() {
        return dakaDaily;
    }

    public void setDakaDaily(List<DakaDaily> dakaDaily) {
        this.dakaDaily = dakaDaily;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public void setTeachers(List<Teacher> teachers) {
        this.teachers = teachers;
    }

    public FashionShow getFashionShow() {
        return fashionShow;
    }

    public void setFashionShow(FashionShow fashionShow) {
        this.fashionShow = fashionShow;
    }

    public VideoTheme getTopTheme() {
        return topTheme;
    }

    public void setTopTheme(VideoTheme topTheme) {
        this.topTheme = topTheme;
    }

    public Article getArticle() {
        return article;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public MixedData getMixedData() {
        return mixedData;
    }

    public void setMixedData(MixedData mixedData) {
        this.mixedData = mixedData;
    }
}
