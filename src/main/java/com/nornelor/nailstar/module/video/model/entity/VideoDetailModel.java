/*
 * The full detail of one video, parsed from JSON: URL and cover strings, a title, a level, like
 * and collect counts with an int status beside each, comment totals, the teacher, tags, step
 * content and linked commodities. Teacher and Commodity are entities from the index module, so
 * changes to them change what this model accepts. Unknown keys are ignored, and the filled model
 * reaches the screen through IVideoDetailView.loadVideoDetail.
 */
package com.nornelor.nailstar.module.video.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.index.model.entity.Teacher;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class VideoDetailModel {
    private String videoId;
    private String videoUrl;
    private String title;
    private String coverPicture;
    /**
     * Level, like, collect and comment values are primitive ints, so each reads as 0 when its key
     * is missing from the JSON.
     */
    private int level;
    private int likeNum;
    /**
     * likeStatus and collectStatus are carried as the raw ints the server sends; this class gives
     * their values no meaning.
     */
    private int likeStatus;
    private int collectNum;
    private int collectStatus;
    /**
     * commentAmount and commentPictureAmount are two separate totals taken from the response;
     * neither is counted from a list here.
     */
    private int commentAmount;
    private int commentPictureAmount;
    /**
     * teacherInfo and the three lists below stay null when the JSON leaves them out, so callers
     * need null checks before using them.
     */
    private Teacher teacherInfo;
    private List<VideoTag> tags;
    private List<StepContent> stepContent;
    private List<Commodity> commodities;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverPicture() {
        return coverPicture;
    }

    public void setCoverPicture(String coverPicture) {
        this.coverPicture = coverPicture;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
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

    public int getCommentAmount() {
        return commentAmount;
    }

    public void setCommentAmount(int commentAmount) {
        this.commentAmount = commentAmount;
    }

    public int getCommentPictureAmount() {
        return commentPictureAmount;
    }

    public void setCommentPictureAmount(int commentPictureAmount) {
        this.commentPictureAmount = commentPictureAmount;
    }

    public Teacher getTeacherInfo() {
        return teacherInfo;
    }

    public void setTeacherInfo(Teacher teacherInfo) {
        this.teacherInfo = teacherInfo;
    }

    public List<VideoTag> getTags() {
        return tags;
    }

    public void setTags(List<VideoTag> tags) {
        this.tags = tags;
    }

    public List<StepContent> getStepContent() {
        return stepContent;
    }

    public void setStepContent(List<StepContent> stepContent) {
        this.stepContent = stepContent;
    }

    public List<Commodity> getCommodities() {
        return commodities;
    }

    public void setCommodities(List<Commodity> commodities) {
        this.commodities = commodities;
    }
}
