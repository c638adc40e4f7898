/*
 * Callbacks that deliver an address list, the outcome of setting a default address or deleting one
 * at a given list position, the add-or-modify result with its AddAddressResult details, and a
 * Postage query result.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.me.model.entity.Address;

import java.util.List;

public interface IAddressView extends IView {
	void loadAddressList(List<Address> addressList);
	void afterSetDefaultAddress(int position, boolean result);
	void afterDeleteAddress(int position, boolean result);
	void afterAddOrModifyAddress(boolean result, AddAddressResult resultDetail);
	void afterQueryAddressPostage(Postage postage);
}
