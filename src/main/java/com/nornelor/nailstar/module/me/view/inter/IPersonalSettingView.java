/*
 * View callback that reports whether a photo modification succeeded.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;

public interface IPersonalSettingView extends IView {

    void modifyPhoto(boolean isSuccess);
}
