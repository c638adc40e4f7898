/*
 * Declares the single callback a view gets with the loaded list of ExpressMsg entries.
 */
package com.nornelor.nailstar.module.msg.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.msg.model.entity.ExpressMsg;

import java.util.List;

public interface IExpressMsgView extends IView {
    void afterLoadExpressMsg(List<ExpressMsg> expressList);
}
