/*
 * Loads the commodity list of one collection. CommodityService.queryVideoCommodityList runs in the
 * background, and the resulting List<VideoCommodity> goes to IMallTopicView while it is attached.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.VideoCommodity;
import com.nornelor.nailstar.module.mall.view.inter.IMallTopicView;

import java.io.IOException;
import java.util.List;

public class MallTopicPresenter extends BasePresenter<IMallTopicView> {

    private static final String TAG = "MallTopicPresenter";

    private CommodityService service;

    public MallTopicPresenter(IMallTopicView view) {
        attach(view);
        this.service = new CommodityService();
    }

    /**
     * 查询专场下的商品
     */
    public void loadVideoCommodityList(final int collectionId) {
        // Network and IO failures are logged, loading is hidden and the exception is rethrown.
        // There is no JSON branch, so success returns the service list unchanged.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.queryVideoCommodityList(collectionId);
                } catch (NoNetworkException | IOException e) {
                    Log.e(TAG,"Network error: "+e.toString(),e);
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<VideoCommodity>>() {
            public Object doWork(List<VideoCommodity> videoCommodityList) {
                // Guards against a view detached while the request was running.
                if (view != null) {
                    view.loadVideoCommodityList(videoCommodityList);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
