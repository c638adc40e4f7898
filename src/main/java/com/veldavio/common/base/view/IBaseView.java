package com.veldavio.common.base.view;

/**
 * Implemented by BaseActivity and BaseFragment: the IView calls plus the app-wide events.
 */
public interface IBaseView extends IView {

    /**
     * @param status the network type now in use
     */
    void networkChanged(int status);

    void updateLoginState();
}
