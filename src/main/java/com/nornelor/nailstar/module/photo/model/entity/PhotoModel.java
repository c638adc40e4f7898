/*
 * Holds the home payload that PhotoService.loadPhotoData maps from resultData: the style list, the
 * banner photos and the daily mixed data, each exposed through plain getters and setters.
 */
package com.nornelor.nailstar.module.photo.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Jackson skips JSON properties with no matching field instead of failing the mapping, so extra
 * server fields are tolerated.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PhotoModel {

    private List<PhotoStyle> styles;



    private List<Photo> banners; // 每日推荐banner




    private PhotoMixedData daily;//每日美图混合数据



    public List<PhotoStyle> getStyles() {
        return styles;
    }

    public void setStyles(List<PhotoStyle> styles) {
        this.styles = styles;
    }


    public List<Photo> getBanners() {
        return banners;
    }

    public void setBanners(List<Photo> banners) {
        this.banners = banners;
    }

    public PhotoMixedData getDaily() {
        return daily;
    }

    public void setDaily(PhotoMixedData daily) {
        this.daily = daily;
    }
}
