// Stand-in for the Easemob helpdesk (kefu) SDK (com.hyphenate.helpdesk.model.AgentInfo): the service agent who wrote a message.
package com.hyphenate.helpdesk.model;

public class AgentInfo {

    private final String nickname;
    private final String avatar;

    public AgentInfo(String nickname, String avatar) {
        this.nickname = nickname;
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
