/*
 * Single callback reporting an add-to-cart outcome with an amount and a tip message.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;

public interface IChooseCommodityView extends IView {
	void afterAddToShopCart(boolean result, int commodityAmount, String tips);
}
