/*
 * Jackson-mapped summary of one followed account, holding its account id, avatar, nickname and
 * total score, with plain accessors and no logic.
 */
package com.nornelor.nailstar.module.me.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class FocusTeacher {
    private String accountId;
    private String avatar;
    private String nickname;
    /**
     * A primitive int, so a score missing from the JSON reads as 0, the same as a real score of
     * zero.
     */
    private int totalScore;

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }
}
