/*
 * Loads a flagship store's commodity list and its filter header data for a FlagShipView through
 * FlagShipCommodityService. Each public method starts its own TaskManager chain: a background step
 * queries the service, and a UI step passes the result to initCommodity or initSiftings. Network
 * and IO errors print a stack trace, call hideLoading and are rethrown. Parse errors print a stack
 * trace and become null, which the commodity list passes on but the filter data drops. The two
 * loads share only the view and the services, and neither reads what the other produced.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.FlagShipCommodityService;
import com.nornelor.nailstar.module.mall.model.entity.FlagShipCommodity;
import com.nornelor.nailstar.module.mall.model.entity.SiftingsCommodity;
import com.nornelor.nailstar.module.mall.view.inter.FlagShipView;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Description：商城品牌店詳情界面
 */

public class FlagShipCommodityPresenter extends BasePresenter<FlagShipView> {

    /**
     * Used by both loadFlagShipData and loadSiftingsData.
     */
    private FlagShipCommodityService service;
    private CommodityService commodityService;

    /**
     * The tasks read these fields when they run, so both services are created here, after the view
     * is attached.
     */
    public FlagShipCommodityPresenter(FlagShipView view) {
        attach(view);
        service = new FlagShipCommodityService();
        commodityService = new CommodityService();
    }
    /**
     * 商品列表获取
     * */
    public void loadFlagShipData(final int flagshipId, final String keyword, final String brandId, final String categoryId){
        // flagshipId, keyword, brandId and categoryId go to the service unchanged; this method
        // supplies no defaults for null or empty filters.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {

            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try {
                    return service.getFlagShipCommodity(flagshipId,keyword,brandId,categoryId);
                } catch (NoNetworkException | IOException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }catch (JSONException e){
                    e.printStackTrace();
                    return  null;
                }
            }
        };

        TaskManager.UITask<ArrayList<FlagShipCommodity>> uiTask = new TaskManager.UITask<ArrayList<FlagShipCommodity>>() {
            @Override
            public Object doWork(ArrayList<FlagShipCommodity> preResult){

                // The list is forwarded without a check, so it can be null after a parse error.
                if(view != null) {
                    view.initCommodity(preResult);
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }


    /**
     * 获取筛选头部数据
     * */
    public void loadSiftingsData(final int flagshipId,final String brandId){

        // Only flagshipId and brandId are used; the keyword and category filters of
        // loadFlagShipData play no part in the header query.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {

            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try {
                    return service.loadSiftingsData(flagshipId,brandId);
                } catch (NoNetworkException | IOException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }catch (JSONException e){
                    e.printStackTrace();
                    return  null;
                }
            }
        };

        TaskManager.UITask<SiftingsCommodity> uiTask = new TaskManager.UITask<SiftingsCommodity>() {
            @Override
            public Object doWork(SiftingsCommodity preResult) {
                // A null result, whether from a parse error or from the service, ends the step
                // without calling initSiftings.
                if (preResult == null){
                    return null;
                }
                if (view != null) {
                    view.initSiftings(preResult);
                }
                return null;
            }
        };

        TaskManager taskManager = new TaskManager();
        taskManager.next(bgTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
}
