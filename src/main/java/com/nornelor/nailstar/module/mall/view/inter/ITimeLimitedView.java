/*
 * Single callback handing an implementing view a MallIndexDetail.CouponCommodities.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

public interface ITimeLimitedView extends IView {
    void loadCommodityList(MallIndexDetail.CouponCommodities commodities);
}
