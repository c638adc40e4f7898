/*
 * Callbacks delivering full MallIndexDetail data, a separate hot commodity list, a coupon claim
 * outcome, a first-coupon count and an HxId lookup result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.util.List;

public interface MallIndexView extends IView {
    void loadData(MallIndexDetail mallIndexDetail);//加载数据
    void loadHotCommodity(List<MallIndexDetail.Commodity> commodityList);//热销
    void afterGetCoupon(boolean result, String tips);
    void afterGetCouponFirst(int couponCount);
    void afterQueryHxId(String hxId);
}
