/*
 * Single callback reporting whether committing an order succeeded, with a tip message.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;

public interface IConfirmPayView extends IView {
	void afterCommitOrder(boolean result, String tips);
}
