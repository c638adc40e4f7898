/*
 * Loads one page of the account's collected mall commodities on a background thread and shows them
 * in the attached view. Each loadCollectedCommodityList call builds its own TaskManager chain: a
 * background task asks MyCollectService for the page, then a UI task passes the
 * MallIndexDetail.Commodity list to the view. Outcomes are noted in requestSuccess. Network errors
 * also hide the loading indicator and are rethrown.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.view.inter.ICollectedCommodityView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedCommodityPresenter extends BasePresenter<ICollectedCommodityView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * Attaching comes first so the UI task can read the view through the inherited view field.
     */
    public CollectedCommodityPresenter(ICollectedCommodityView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedCommodityList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedCommodityList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // hideLoading runs before the exception is rethrown, because on this path no
                    // list is handed to the view.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.Commodity>>() {
            @Override
            public Object doWork(List<MallIndexDetail.Commodity> list) {
                // The update is skipped if the view has been detached while the request was in
                // flight.
                if (view != null) {
                    view.loadCollectedCommodityList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // Each call starts a new chain, so two calls for different pages run as independent
        // requests.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
