/*
 * Single callback handing an implementing view a GrabCommodityInfo.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.GrabCommodityInfo;

public interface IOneYuanBuyView extends IView {
    void loadGrabCommodity(GrabCommodityInfo info);
}
