/*
 * Describes one show item: an id, cover picture, title, subhead, read count, and a video URL with
 * its duration. Jackson binds it by property name and ignores input fields it does not declare.
 * The getters and setters do no conversion.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FashionShow {

    private int showId;

    private String coverPicture;

    private String showName;

    /**
     * readTimes is an int count and reads as 0 when the input omits it.
     */
    private int readTimes;

    /**
     * No unit for the duration is fixed here, and it defaults to 0 when absent.
     */
    private int videoDuration;

    private String videoUrl;

    private String subhead;

    public int getShowId() {
        return showId;
    }

    public void setShowId(int showId) {
        this.showId = showId;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getReadTimes() {
        return readTimes;
    }

    public void setReadTimes(int readTimes) {
        this.readTimes = readTimes;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }
}
