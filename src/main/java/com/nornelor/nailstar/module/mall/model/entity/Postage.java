/*
 * Jackson-bound postage reply that holds an int postage amount and an int farawayStatus flag, both
 * kept exactly as sent, with unknown fields ignored.
 */
package com.nornelor.nailstar.module.mall.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Postage {
    private int postage;
    private int farawayStatus;

    public int getPostage() {
        return postage;
    }

    public void setPostage(int postage) {
        this.postage = postage;
    }

    public int getFarawayStatus() {
        return farawayStatus;
    }

    public void setFarawayStatus(int farawayStatus) {
        this.farawayStatus = farawayStatus;
    }
}
