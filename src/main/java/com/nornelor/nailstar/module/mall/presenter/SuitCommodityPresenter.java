/*
 * Loads the suit commodities for a suit-commodity view. A background task fetches the list through
 * CommodityService, and a UI task passes it to the view's loadSuicCommodity callback. Network and
 * IO errors hide the loading indicator and are rethrown to the TaskManager.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.ISuitCommodityView;

import java.io.IOException;
import java.util.List;

public class SuitCommodityPresenter extends BasePresenter<ISuitCommodityView> {
    
    private CommodityService service;

    public SuitCommodityPresenter(ISuitCommodityView view) {
        attach(view);
        service = new CommodityService();
    }

    /**
     * 加载适用套装
     */
    public void loadSuitCommodity() {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                try {
                    // There is no JSONException branch here, so whatever the service returns is
                    // delivered to the UI step unchanged.
                    return service.loadSuitCommodity();
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<List<MallIndexDetail.SuitCommodity>> uiTask = new TaskManager.UITask<List<MallIndexDetail.SuitCommodity>>() {
            @Override
            public Object doWork(List<MallIndexDetail.SuitCommodity> result) {
                // Skipped when the view has been detached before the request finished, since the
                // UI step may run after the screen is gone.
                if(view!=null) {
                    view.loadSuicCommodity(result);
                }
                return null;
            }
        };

        // A new chain is built per call and started with the application as context rather than
        // the view.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
