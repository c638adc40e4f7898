/*
 * Callbacks that deliver a loaded DakaInfo and the success and message of a collect-teacher
 * request.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.index.model.entity.DakaInfo;

public interface IDakaHomePageView extends IView {
    void afterLoadDakaInfoData(DakaInfo dakaInfo);
    void afterCollectTeacher(boolean isSuccess, String msg);
}
