/*
 * Callbacks through which a live-list screen receives loaded list data, the room-full check, live
 * details, like and collect outcomes, and the success or failure of the IM login.
 */
package com.nornelor.nailstar.module.live.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveModel;

public interface ILiveListView extends IView {
    void afterLoadLiveListData(LiveModel mLiveModel);

    void afterCheckRoomIfFull(boolean isMax);

    void afterLoadLiveDetail(LiveInfo mLiveInfo);

    void afterLikeLive(boolean isLike,String msg);

    void afterCollectTeacher(boolean isSucc,String msg);

    void onLoginIMSuccess();

    void onLoginIMFailed(String msg);



}
