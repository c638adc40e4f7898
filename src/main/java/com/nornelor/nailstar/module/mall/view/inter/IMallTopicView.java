/*
 * Single callback that hands an implementing view a list of VideoCommodity entries.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.VideoCommodity;

import java.util.List;

public interface IMallTopicView extends IView {
	void loadVideoCommodityList(List<VideoCommodity> videoCommodityList);
}
