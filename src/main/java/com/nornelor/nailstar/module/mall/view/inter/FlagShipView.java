/*
 * Declares three callbacks through which an implementing view is handed a SiftingsCommodity, a
 * list of FlagShipCommodity entries and a list of hot search key strings.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.FlagShipCommodity;
import com.nornelor.nailstar.module.mall.model.entity.SiftingsCommodity;

import java.util.List;

public interface FlagShipView extends IView{
	void initSiftings(SiftingsCommodity commodity);
	void initCommodity(List<FlagShipCommodity> commodityList);
	void loadHotSearchKey(List<String> keyList);
}
