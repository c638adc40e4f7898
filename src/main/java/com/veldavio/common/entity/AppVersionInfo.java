/*
 * A plain bean that Jackson fills from the version check's JSON through its setters; fields the
 * JSON has but the class lacks are skipped instead of failing the mapping, and fields the JSON
 * lacks keep their defaults.
 */
package com.veldavio.common.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The latest app version as the version check returns it. A versionId of 0 means there is no
 * update.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersionInfo {

    /**
     * Left at 0 when the JSON omits it, which the class comment reads as no update.
     */
    private int versionId;
    private String versionName;
    private String description;
    private String downloadUrl;

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
