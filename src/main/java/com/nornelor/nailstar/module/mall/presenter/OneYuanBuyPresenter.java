/*
 * Loads the current GrabCommodityInfo for IOneYuanBuyView. A background step calls
 * OneYuanBuyService, created in the constructor. Its return value is passed to a UI step that
 * calls the view's loadGrabCommodity, which is skipped when no view is present.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.OneYuanBuyService;
import com.nornelor.nailstar.module.mall.model.entity.GrabCommodityInfo;
import com.nornelor.nailstar.module.mall.view.inter.IOneYuanBuyView;

import java.io.IOException;

import org.json.JSONException;

public class OneYuanBuyPresenter extends BasePresenter<IOneYuanBuyView> {

    private OneYuanBuyService service;

    public OneYuanBuyPresenter(IOneYuanBuyView v) {
        super.attach(v);
        service = new OneYuanBuyService();
    }

    public void loadGrabCommodity(){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException {
                try{
                    // A JSONException hits an empty catch and falls through to return null, with
                    // no hideLoading call. I/O and no-network failures call hideLoading and are
                    // rethrown.
                    return service.loadGrabCommodity();
                }catch (JSONException e){

                }catch (IOException e){
                    hideLoading();
                    throw e;
                }catch (NoNetworkException e){
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<GrabCommodityInfo>() {
            @Override
            public Object doWork(GrabCommodityInfo grabCommodityInfo) {
                // grabCommodityInfo is null after a parse failure, so the view's loadGrabCommodity
                // must accept null.
                if(view!=null){
                    view.loadGrabCommodity(grabCommodityInfo);
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
