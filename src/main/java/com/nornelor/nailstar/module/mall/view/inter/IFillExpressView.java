/*
 * Single callback carrying whether posting express information succeeded; BatchFillRepressActivity
 * implements it.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;

public interface IFillExpressView extends IView {
	void postExpressInfo(boolean result);
}
