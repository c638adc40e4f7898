/*
 * Single callback delivering a calculated refund amount as a float.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;

public interface ISelectCommodityView extends IView {
	void afterCalculateRefundAmount(float refundAmount);
}
