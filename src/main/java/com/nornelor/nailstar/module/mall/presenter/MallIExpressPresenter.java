/*
 * Loads tracking details for one shipment and shows them on the attached IMallExpressView. The
 * shipment is identified by an express company code and an express number. A BackgroundTask calls
 * OrderService.queryExpressInfo, and a UITask passes the ExpressDetail it returns to the view's
 * loadExpressDetail.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.OrderService;
import com.nornelor.nailstar.module.mall.model.entity.ExpressDetail;
import com.nornelor.nailstar.module.mall.view.inter.IMallExpressView;

import java.io.IOException;

import org.json.JSONException;

/**
 * <p>Summary: 物流详情 P</p>
 */
public class MallIExpressPresenter extends BasePresenter<IMallExpressView> {

    /**
     * Created in the constructor right after the view is attached and reused for every query.
     */
    private OrderService service;

    public MallIExpressPresenter(IMallExpressView view) {
        attach(view);
        service = new OrderService();
    }

    public void loadExpressDetail(final String expressCode, final String expressNo){
        TaskManager.BackgroundTask getExpressDetail = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object object) throws NoNetworkException,IOException   {
                try {
                    return service.queryExpressInfo(expressCode,expressNo);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    return null;
                }
            }
        };
        TaskManager.UITask updateUI = new TaskManager.UITask<ExpressDetail>() {
            @Override
            public Object doWork(ExpressDetail expressDetail) {
                // When view is null the loaded detail is dropped.
                if(view != null) {
                    view.loadExpressDetail(expressDetail);
                }
                return null;
            }
        };
        new TaskManager().next(getExpressDetail).next(updateUI)
                .start(NailStarApplication.getApplication());

    }
}
