/*
 * Single callback handing an implementing view a MallIndexDetail.QualityCommodityList.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

public interface IQualityCommodityView extends IView {
    void loadQualityCommodity(MallIndexDetail.QualityCommodityList detail);
}
