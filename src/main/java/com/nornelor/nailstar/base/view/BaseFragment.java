/*
 * Fragment counterpart of BaseActivity: binds a presenter type through the common base fragment
 * and implements Action with a call that does nothing.
 */
package com.nornelor.nailstar.base.view;

import com.veldavio.common.base.presenter.BasePresenter;
import com.toptechs.libaction.action.Action;

public abstract class BaseFragment<T extends BasePresenter> extends com.veldavio.common.base.view.BaseFragment<T> implements Action {

    private static final String TAG = BaseFragment.class.getSimpleName();

    @Override
    public void call() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
