/*
 * Single callback through which an implementing view receives a list of RechargeRecord entries.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.RechargeRecord;

import java.util.List;

public interface IDepositRecordView extends IView {
	void loadDepositRecordList(List<RechargeRecord> recordList);
}
