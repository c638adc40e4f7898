/*
 * Plain holder for the message-center summary: two queue identifiers and six per-category message
 * counts, read and written through getters and setters. MsgPresenter receives an instance from
 * MsgService.loadMsgIndexData and passes it unchanged to the view's afterLoadMsgData.
 */
package com.nornelor.nailstar.module.msg.model.entity;

/**
 * Setters store whatever they are given, with no checks, so negative counts or null queue names
 * pass through as they are.
 */
public class MsgModel {
    //环信队列名称
    private String hxQueueName;
    //环信队列id
    private String hxQueueIm;

    /**
     * Each count is an int that starts at 0, so a category never set reads as zero. The six
     * prefixes match those of the LastTime fields in MsgRequest.
     */
    private int notifyMessageAmount;
    private int topicMessageAmount;
    private int dakaFansMessageAmount;
    private int articleMessageAmount;
    private int showMessageAmount;
    private int expressMessageAmount;

    public String getHxQueueName() {
        return hxQueueName;
    }

    public void setHxQueueName(String hxQueueName) {
        this.hxQueueName = hxQueueName;
    }

    public String getHxQueueIm() {
        return hxQueueIm;
    }

    public void setHxQueueIm(String hxQueueIm) {
        this.hxQueueIm = hxQueueIm;
    }

    public int getNotifyMessageAmount() {
        return notifyMessageAmount;
    }

    public void setNotifyMessageAmount(int notifyMessageAmount) {
        this.notifyMessageAmount = notifyMessageAmount;
    }

    public int getTopicMessageAmount() {
        return topicMessageAmount;
    }

    public void setTopicMessageAmount(int topicMessageAmount) {
        this.topicMessageAmount = topicMessageAmount;
    }

    public int getDakaFansMessageAmount() {
        return dakaFansMessageAmount;
    }

    public void setDakaFansMessageAmount(int dakaFansMessageAmount) {
        this.dakaFansMessageAmount = dakaFansMessageAmount;
    }

    public int getArticleMessageAmount() {
        return articleMessageAmount;
    }

    public void setArticleMessageAmount(int articleMessageAmount) {
        this.articleMessageAmount = articleMessageAmount;
    }

    public int getShowMessageAmount() {
        return showMessageAmount;
    }

    public void setShowMessageAmount(int showMessageAmount) {
        this.showMessageAmount = showMessageAmount;
    }

    public int getExpressMessageAmount() {
        return expressMessageAmount;
    }

    public void setExpressMessageAmount(int expressMessageAmount) {
        this.expressMessageAmount = expressMessageAmount;
    }
}
