/*
 * Callbacks for loading order details and lists, and for the outcomes of commit, cancel,
 * refund-amount calculation, refund, comment completion, image upload and order finishing.
 * Parameter order differs between methods: afterRefundOrder takes tips before result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.Order;

import java.util.ArrayList;
import java.util.List;

public interface IMallOrderView extends IView {
	void loadOrderDetail(Order order);
	void loadOrderList(List<Order> orderList);
	void afterCommitOrder(String tips);
	void afterCancelOrder(boolean result, String tips);
	void afterCalculateRefundAmount(float refundAmount);
	void afterRefundOrder(String tips, boolean result);
	void afterFinishComment(boolean result);
	void afterUploadImage(ArrayList<String> commentList);
	void afterFinishOrder(String orderId, boolean result, String tips);
}
