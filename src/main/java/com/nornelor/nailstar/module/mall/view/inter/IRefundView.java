/*
 * Callbacks delivering a RefundDetail, a refund-cancel outcome with tips, and an HxId lookup
 * result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.RefundDetail;

public interface IRefundView extends IView {
	void afterQueryRefundDetail(RefundDetail detail);
	void afterRefundCancel(boolean result, String tips);
	void afterQueryHxId(String hxId);
}
