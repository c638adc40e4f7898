/*
 * Callbacks delivering a list of RechargeCard entries and the order ID returned when a deposit is
 * committed.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.RechargeCard;

import java.util.List;

public interface IMyDepositView extends IView {
	void loadDepositList(List<RechargeCard> cardList);
	void afterCommitDeposit(String orderId);
}
