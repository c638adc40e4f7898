/*
 * View callback that receives the collected commodity list, typed as MallIndexDetail.Commodity
 * entries.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.List;

public interface ICollectedCommodityView extends IView {
    void loadCollectedCommodityList(List<MallIndexDetail.Commodity> commodities);
}
