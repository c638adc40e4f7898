/*
 * Single callback handing an implementing view a list of MallIndexDetail.SuitCommodity entries.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.List;

public interface ISuitCommodityView extends IView {
    void loadSuicCommodity(List<MallIndexDetail.SuitCommodity> commodityList);
}
