/*
 * One reply to a comment as Jackson maps it, naming both its author and the account it answers. It
 * is Serializable so that it can travel inside a Comment, and it holds no replies of its own.
 */
package com.nornelor.nailstar.module.article.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Reply implements Serializable {
    /**
     * An int like Comment's id, while the account ids are Strings.
     */
    private int commentId;
    private String accountId;
    private String accountName;
    /**
     * The answered account is named by both id and display name, so its name can be shown without
     * looking the account up.
     */
    private String atAccountId;
    private String atAccountName;
    private String content;

    public int getCommentId() {
        return commentId;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getAtAccountId() {
        return atAccountId;
    }

    public void setAtAccountId(String atAccountId) {
        this.atAccountId = atAccountId;
    }

    public String getAtAccountName() {
        return atAccountName;
    }

    public void setAtAccountName(String atAccountName) {
        this.atAccountName = atAccountName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
