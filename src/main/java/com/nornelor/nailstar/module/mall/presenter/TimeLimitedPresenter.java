/*
 * Loads the discounted commodity list for a time-limited view through TimeLimitedService on a
 * background task, then hands it to the view on the UI step. A JSON parse error yields null, which
 * the view receives in place of the data. Network and IO errors hide the loading indicator and are
 * rethrown to the TaskManager.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.TimeLimitedService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.ITimeLimitedView;

import java.io.IOException;

import org.json.JSONException;

public class TimeLimitedPresenter extends BasePresenter<ITimeLimitedView> {
    
    private TimeLimitedService service;

    public TimeLimitedPresenter(ITimeLimitedView view) {
        attach(view);
        service = new TimeLimitedService();
    }

    public void loadCommodityList() {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    // The value returned here is what the UI step receives as CouponCommodities.
                    return service.loadCheapCommodityInfo();
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<MallIndexDetail.CouponCommodities> uiTask = new TaskManager.UITask<MallIndexDetail.CouponCommodities>() {
            @Override
            public Object doWork(MallIndexDetail.CouponCommodities result) {
                // No callback is made once the view has been detached, because the request may
                // finish after the screen is gone.
                if(view!=null){
                    view.loadCommodityList(result);
                }
                return null;
            }
        };

        // A fresh chain per call, so repeated loads each run their own background and UI steps.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
