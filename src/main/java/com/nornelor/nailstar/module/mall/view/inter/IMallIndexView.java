/*
 * Callbacks delivering MallIndexDetail index data, a coupon claim outcome with tips, and an HxId
 * lookup result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

public interface IMallIndexView extends IView {
	void initIndexData(MallIndexDetail data);
	void afterGetCoupon(boolean result, String tips);
	void afterQueryHxId(String hxId);
}
