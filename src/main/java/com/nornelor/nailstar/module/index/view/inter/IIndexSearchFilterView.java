/*
 * Single callback through which the presenter gives IndexSearchFilterActivity the categories it
 * shows in its grid.
 */
package com.nornelor.nailstar.module.index.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.List;

public interface IIndexSearchFilterView extends IView {

    void loadCategoryList(List<MallIndexDetail.Category> list);
}
