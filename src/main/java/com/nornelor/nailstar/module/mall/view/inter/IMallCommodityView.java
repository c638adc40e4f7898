/*
 * Callbacks for a commodity screen. They cover the detail load result, the collect and add-to-cart
 * outcomes (the latter with a cart count), order commit and create results, an HxId lookup, an
 * express price and discount info. afterCommitOrder declares JSONException, so any caller must
 * catch or rethrow it.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;

import org.json.JSONException;

public interface IMallCommodityView extends IView {
	void initCommodityDetail(boolean result, CommodityDetail commodity);
	void afterCollectCommodity(boolean result, String tips);
	void afterAddtoShoppingCart(boolean result, int carNum, String tips);
	void afterCommitOrder(boolean result,String orderId) throws JSONException;
	void afterCreateOrder(boolean result, String tips, int sendMoneyId);
	void afterQueryHxId(String hxId);
	void afterQueryExpressPrice(float value);
	void loadDiscountInfo(DiscountInfo discountInfo);
}
