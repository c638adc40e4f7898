/*
 * Parameter holder for the message-center query: an account id plus one timestamp per message
 * category. MsgPresenter passes the whole object to MsgService.loadMsgIndexData.
 */
package com.nornelor.nailstar.module.msg.model.entity;

public class MsgRequest {

    /**
     * Starts as null until setAccountId is called.
     */
    private String accountId;

    /**
     * Each LastTime value is a long that defaults to 0 when never set. Its category prefix matches
     * one of the Amount counters in MsgModel.
     */
    private long notifyLastTime;//系统通知
    private long topicLastTime;//话题回复
    private long dakaFansLastTime;//照片回复
    private long articleLastTime;//文章回复
    private long showLastTime;//时装秀回复
    private long expressLastTime;//快报回复


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getNotifyLastTime() {
        return notifyLastTime;
    }

    public void setNotifyLastTime(long notifyLastTime) {
        this.notifyLastTime = notifyLastTime;
    }

    public long getTopicLastTime() {
        return topicLastTime;
    }

    public void setTopicLastTime(long topicLastTime) {
        this.topicLastTime = topicLastTime;
    }

    public long getDakaFansLastTime() {
        return dakaFansLastTime;
    }

    public void setDakaFansLastTime(long dakaFansLastTime) {
        this.dakaFansLastTime = dakaFansLastTime;
    }

    public long getArticleLastTime() {
        return articleLastTime;
    }

    public void setArticleLastTime(long articleLastTime) {
        this.articleLastTime = articleLastTime;
    }

    public long getShowLastTime() {
        return showLastTime;
    }

    public void setShowLastTime(long showLastTime) {
        this.showLastTime = showLastTime;
    }

    public long getExpressLastTime() {
        return expressLastTime;
    }

    public void setExpressLastTime(long expressLastTime) {
        this.expressLastTime = expressLastTime;
    }
}
