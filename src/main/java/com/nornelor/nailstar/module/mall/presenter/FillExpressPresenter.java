/*
 * Sends the courier name, courier code and tracking number for a refund through FillExpressService
 * and reports the Boolean outcome to an IFillExpressView. A background step posts the data, and a
 * UI step forwards the result to the view callback, which has the same name as this presenter
 * method.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.FillExpressService;
import com.nornelor.nailstar.module.mall.view.inter.IFillExpressView;

import java.io.IOException;

import org.json.JSONException;

/**
 * Description：填写快递单号页面
 */

public class FillExpressPresenter extends BasePresenter<IFillExpressView> {

    private FillExpressService service;

    public FillExpressPresenter(IFillExpressView view) {
        attach(view);
        service = new FillExpressService();
    }

    /**
     * 提交快递单号
     * @param refundId
     * @param express
     * @param expressCode
     * @param trackingNo
     */
    public void postExpressInfo(final String refundId, final String express, final String expressCode, final String trackingNo) {
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws IOException, NoNetworkException {
                // A parse error is logged under the tag "JSONException" and returns null without
                // hideLoading; IO and no-network errors hide loading first and are then rethrown.
                try{
                    return service.postExpressInfo(refundId, express, expressCode, trackingNo);
                }catch (JSONException e){
                    Log.e("JSONException",e.toString());
                    return null;
                }catch (IOException | NoNetworkException e){
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask<Boolean> uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean preResult) {
                // preResult may be true, false, or null after a parse error, and it is passed on
                // without a check.
                if(view != null) {
                    view.postExpressInfo(preResult);
                }

                return null;
            }
        };
        TaskManager taskManager = new TaskManager();

        // The UI step is chained after the background step, so its preResult is the service's
        // result.
        taskManager.next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
