/*
 * Callbacks for a refund application outcome with tips and for the list of uploaded image strings.
 */
package com.nornelor.nailstar.module.mall.view.inter;

import com.veldavio.common.base.view.IView;

import java.util.ArrayList;

public interface IRefundApplyForView extends IView {
	void postRefundApplyFor(boolean result, String tips);
	void afterUploadImage(ArrayList<String> commentList);
}
