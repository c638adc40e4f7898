/*
 * Carries the member list of a live room as read from JSON, with unknown fields ignored. The host
 * screen uses only the size of this list to raise its viewer count.
 */
package com.nornelor.nailstar.module.live.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown=true)
public class LiveRoomInfo {
    private List<LiveRoomMember> avatars;

    public List<LiveRoomMember> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<LiveRoomMember> avatars) {
        this.avatars = avatars;
    }
}
