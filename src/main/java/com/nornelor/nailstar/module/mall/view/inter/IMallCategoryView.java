/*
 * Two callbacks deliver the category list and the commodity list separately, both as nested types
 * of MallIndexDetail.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.List;

public interface IMallCategoryView extends IView {
	void loadCategoryList(List<MallIndexDetail.Category> categoryList);
	void loadCommodityList(List<MallIndexDetail.Commodity> commodityList);
}
