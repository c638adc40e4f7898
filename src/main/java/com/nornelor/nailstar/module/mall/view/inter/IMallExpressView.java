/*
 * Single callback that hands an implementing view an ExpressDetail.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.ExpressDetail;

public interface IMallExpressView extends IView {
	void loadExpressDetail(ExpressDetail detail);
}
