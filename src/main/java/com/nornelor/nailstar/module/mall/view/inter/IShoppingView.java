/*
 * Callbacks for a cart view: the initial cart list, the clear and batch-remove outcomes, and
 * single-item removal and count changes. The per-item callbacks return the group position, the
 * affected items and the Android View or SwipeListView involved, so the implementation gets each
 * row's widgets along with the result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;

import java.util.ArrayList;
import java.util.List;

public interface IShoppingView extends IView {
	void initShoppingCart(ArrayList<ShoppingCart> carList);
	void afterClearShopCart(boolean result, String tips);
	void afterRemoveCommodity(boolean result, int groupPosition, List<ShoppingCart.Commodities> child, ShoppingCart.Commodities child1, SwipeListView swipelistview);
	void afterModifyCommodityCount(boolean result, int groupPosition, ShoppingCart.Commodities commodity, int newCount, View view);
	void afterBatchRemoveCommodity(boolean result, String tips);
}
