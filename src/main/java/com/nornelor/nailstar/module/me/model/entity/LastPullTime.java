/*
 * Holds five long values keyed by the names system, post, tutorial, homework and article. Each
 * value has a plain getter and setter. No method checks or converts the values, and any field that
 * is never set reads as 0. toString prints all five in a fixed order for logging or debugging.
 */
package com.nornelor.nailstar.module.me.model.entity;

/**
 * A mutable holder with no constructor logic. Callers must set each value explicitly, because
 * nothing derives one field from another.
 */
public class LastPullTime {
    private long systemPullTime;
    private long postPullTime;
    private long tutorialPullTime;
    private long homeworkPullTime;
    private long articlePullTime;

    public long getSystemPullTime() {
        return systemPullTime;
    }

    public void setSystemPullTime(long systemPullTime) {
        this.systemPullTime = systemPullTime;
    }

    public long getPostPullTime() {
        return postPullTime;
    }

    public void setPostPullTime(long postPullTime) {
        this.postPullTime = postPullTime;
    }

    public long getTutorialPullTime() {
        return tutorialPullTime;
    }

    public void setTutorialPullTime(long tutorialPullTime) {
        this.tutorialPullTime = tutorialPullTime;
    }

    public long getHomeworkPullTime() {
        return homeworkPullTime;
    }

    public void setHomeworkPullTime(long homeworkPullTime) {
        this.homeworkPullTime = homeworkPullTime;
    }

    public long getArticlePullTime() {
        return articlePullTime;
    }

    public void setArticlePullTime(long articlePullTime) {
        this.articlePullTime = articlePullTime;
    }
    /**
     * Prints the fields in declaration order, for example "LastPullTime{systemPullTime=0,
     * postPullTime=0, ...}" for a fresh instance.
     */
    @Override
    public String toString() {
        return "LastPullTime{" +
                "systemPullTime=" + systemPullTime +
                ", postPullTime=" + postPullTime +
                ", tutorialPullTime=" + tutorialPullTime +
                ", homeworkPullTime=" + homeworkPullTime +
                ", articlePullTime=" + articlePullTime +
                '}';
    }
}
