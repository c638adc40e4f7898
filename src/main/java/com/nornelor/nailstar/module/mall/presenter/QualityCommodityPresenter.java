/*
 * Fetches the quality commodity list of one collection and shows it on IQualityCommodityView.
 * loadQualityCommodity runs CommodityService.loadQualityCommodity in a background step. The
 * resulting MallIndexDetail.QualityCommodityList is handed to a UI step, which passes it to the
 * view when one is present. Failures are logged, clear loading and are rethrown.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.IQualityCommodityView;

import java.io.IOException;

public class QualityCommodityPresenter extends BasePresenter<IQualityCommodityView> {

    private static final String TAG = "MallTopicPresenter";

    private CommodityService service;

    public QualityCommodityPresenter(IQualityCommodityView v) {
        super.attach(v);
        service = new CommodityService();
    }

    /**
     * collectionId is final so the anonymous background step can capture it; it reaches the
     * service unchanged.
     */
    public void loadQualityCommodity(final int collectionId){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    NoNetworkException, IOException {
                // Only these two exceptions are caught. The call compiles inside a doWork that
                // declares just NoNetworkException and IOException, so the service method throws
                // no other checked exception. Each caught error is logged with its stack trace and
                // clears loading before being rethrown.
                try{
                    return service.loadQualityCommodity(collectionId);
                }catch (NoNetworkException e){
                    Log.e(TAG, "Network error: "+e.toString(), e);
                    hideLoading();
                    throw e;
                }catch (IOException e){
                    Log.e(TAG, "Network error: "+e.toString(), e);
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MallIndexDetail.QualityCommodityList>() {
            @Override
            public Object doWork(MallIndexDetail.QualityCommodityList qualityCommodityList) {
                // No view means the list is discarded.
                if(view!=null){
                    view.loadQualityCommodity(qualityCommodityList);
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
