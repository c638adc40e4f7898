/*
 * Callbacks a live-room screen implements so its UI can follow the room. They cover refreshing the
 * UI and video views, chat text and thumbs-up, members joining and quitting, invitation dialogs
 * and views, focus and shop-cart results, and room entry. They also report the pushed video stream
 * starting, stopping or failing. showInviteView is the only method that hands a boolean back to
 * its caller.
 */
package com.nornelor.nailstar.module.live.view.inter;

import com.tencent.av.TIMAvManager;
import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomInfo;

public interface LiveView extends IView {
    void refreshUI(String roomId);
    void showVideoView(boolean isMyself, String userId);
    void refreshText(String text, String extInfo);
    void refreshThumbUp();
    void memberJoin(String user_id, String user_name, String user_avatar);
    void memberQuit(String user_id, String user_name, String user_avatar);

    /**
     * 显示邀请连麦对话框
     */
    void showInviteDialog();

    /**
     * 隐藏邀请连麦对话框
     */
    void hideInviteDialog();

    void cancelMemberView(String user_id);

    void cancelInviteView(String user_id);

    boolean showInviteView(String user_id);

    void afterFocus(boolean isSuccess, String msg);

    void afterCancelFocus(boolean isSuccess);

    void afterQueryFocus(boolean focused);

    void afterAdd2ShopCart(boolean focused);

    void afterEnterRoom(LiveRoomInfo info);

    //停止直播视频推流
    void stopStreamSucc();

    //开始进行视频推流
    void pushStreamSucc(TIMAvManager.StreamRes streamRes);

    //退出当前房间
    void readyToQuit();

    void pushStreamFailed(int code, String desc);

    void afterPushStreamUrl(boolean succ);
}
