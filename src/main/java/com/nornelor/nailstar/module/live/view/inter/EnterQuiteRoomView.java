/*
 * Callbacks a view implements to learn whether entering or leaving a live room succeeded, which
 * members joined, left or were already present after reconnecting, and how recording started or
 * stopped.
 */
package com.nornelor.nailstar.module.live.view.inter;

import com.veldavio.common.base.view.IView;

import java.util.List;

public interface EnterQuiteRoomView extends IView {

    //作为成员进入直播间
    void enterRoomComplete(int id_status, boolean succ);

    //退出直播房间
    void quiteRoomComplete(int id_status, boolean succ);

    //成员加入直播
    void memberJoinLive(String[] members);

    //成员退出直播
    void memberQuiteLive(String[] members);

    //已经在直播群中（断网重连）
    void alreadyInLive(String[] members);

    void startRecordCallback(boolean isSucc);

    void stopRecordCallback(boolean isSucc, List<String> files);
}
