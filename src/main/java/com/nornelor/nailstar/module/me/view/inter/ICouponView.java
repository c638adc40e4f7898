/*
 * View callbacks that deliver a page of coupons with a more-pages flag, and the outcome and
 * message of a coupon deletion.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;

import java.util.List;

public interface ICouponView extends IView {
    void loadMyCoupon(List<Coupon> coupons, boolean canLoadMore);

    void afterDeleteCoupon(boolean isSuccess, String message);
}
