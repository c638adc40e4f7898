/*
 * Single callback that hands an implementing view the GroupBookingDetail from a detail query.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingDetail;

public interface IGroupBookingDetail extends IView {
    void afterQueryGroupBookingDetail(GroupBookingDetail detail);
}
