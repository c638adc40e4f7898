/*
 * View callback with one no-argument method for the nickname change.
 */
package com.nornelor.nailstar.module.me.view.inter;

import com.veldavio.common.base.view.IView;

public interface IModifyView extends IView {
    void modifyNickName();
}
