/*
 * Single callback that hands an implementing view a list of CommodityComment entries.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.CommodityComment;

import java.util.List;

public interface IMallCommodityCommentView extends IView {
	void loadCommentList(List<CommodityComment> commentList);
}
