/*
 * View callback that receives a MeModel to display.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.me.model.entity.MeModel;

public interface IMeView extends IView {
    void loadMyInfo(MeModel meModel);
}
