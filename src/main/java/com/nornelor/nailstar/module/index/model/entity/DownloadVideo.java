/*
 * Describes one video for download as a Serializable Jackson bean: its ids, name, remote and
 * preview addresses, storage key, local file path, size and status. Unknown properties are
 * skipped, and any field the JSON lacks stays null, or 0 for the size.
 */
package com.nornelor.nailstar.module.index.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class DownloadVideo implements Serializable {
    /**
     * Both ids are Strings here, unlike the int ids of the article entities.
     */
    private String videoId;
    private String topicId;
    private String videoName;
    private String videoUrl;
    private String videoOssKey;
    private String previewUrl;
    /**
     * Local path of the file; it stays null until something sets it.
     */
    private String filePath;
    /**
     * A long, so sizes above 2 GB fit without overflow.
     */
    private long fileSize;
    /**
     * Free text, not an enum, so any value is accepted and comparisons must match the exact
     * string.
     */
    private String downloadStatus;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoOssKey() {
        return videoOssKey;
    }

    public void setVideoOssKey(String videoOssKey) {
        this.videoOssKey = videoOssKey;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
