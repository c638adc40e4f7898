/*
 * Single callback that hands an implementing view a list of GroupBooking entries.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.GroupBooking;

import java.util.List;

public interface IGroupBookingView extends IView {
    void loadGroupBookingList(List<GroupBooking> commodityList);
}
