/*
 * Holds one line of the live chat list: the sender's name, the text and a type. The host screen
 * uses type 0 for viewer messages and type 1 for join notices. When Jackson reads it, unknown JSON
 * fields are ignored.
 */
package com.nornelor.nailstar.module.live.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class ChatEntity {
    private String senderName;
    private String context;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
