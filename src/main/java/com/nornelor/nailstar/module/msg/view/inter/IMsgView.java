/*
 * Declares callbacks that deliver the loaded MsgModel and, separately, a queried hxId string.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.MsgModel;

public interface IMsgView extends IView {
    void afterLoadMsgData(MsgModel msgModel);

    void afterQueryHxId(String hxId);
}
