/*
 * Loads recommended commodities for one category. The background step calls
 * CommodityService.loadRecommCommodity, and the UI step hands the list to IRecommCommView while it
 * is attached.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.IRecommCommView;

import java.io.IOException;
import java.util.List;

public class MallRecommCommPresenter extends BasePresenter<IRecommCommView> {

    private static final String TAG = "MallRecommCommPresenter";

    private CommodityService service;

    public MallRecommCommPresenter(IRecommCommView view) {
        attach(view);
        this.service = new CommodityService();
    }

    /**
     * 查询分类下的推荐商品
     */
    public void loadRecommCommodity(final int categoryId) {
        // Network and IO failures are logged, loading is hidden and the exception is rethrown
        // rather than turned into a null list. There is no JSON branch, so success returns the
        // service result as is.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.loadRecommCommodity(categoryId);
                } catch (NoNetworkException | IOException e) {
                    Log.e(TAG,"Network error: "+e.toString(),e);
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.RecommendCommodity>>() {
            public Object doWork(List<MallIndexDetail.RecommendCommodity> commodityList) {
                // Guards against a view detached while the request was running.
                if (view != null) {
                    view.loadRecommCommodity(commodityList);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
