package com.veldavio.common.base.presenter;

import com.veldavio.common.base.view.IView;

/**
 * Holds the screen a presenter talks to. The view is null after onDestory, so presenters check it
 * before each call back.
 */
public class BasePresenter<V extends IView> {

    protected V view;

    public void attach(V view) {
        this.view = view;
    }

    /**
     * Hides the screen's loading dialog. Safe from any thread: the screens post it to the UI
     * thread.
     */
    protected void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    /**
     * Called by the screen when it is destroyed; may be called more than once.
     */
    public void onDestory() {
        view = null;
    }
}
