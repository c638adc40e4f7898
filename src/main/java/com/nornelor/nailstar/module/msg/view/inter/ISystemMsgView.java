/*
 * Declares callbacks for a system-message view: the loaded SystemMsg list, a LiveInfo detail,
 * whether a room is full, and success or failure, with a message, of the IM login.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.msg.model.entity.SystemMsg;

import java.util.List;

public interface ISystemMsgView extends IView {
    void afterLoadSystemMsg(List<SystemMsg> systemMsgList);

    void afterLoadLiveDetail(LiveInfo liveInfo);

    void afterCheckRoomIfFull(boolean roomIfFull);


    void onLoginIMSuccess();

    void onLoginIMFailed(String errorMessage);
}
