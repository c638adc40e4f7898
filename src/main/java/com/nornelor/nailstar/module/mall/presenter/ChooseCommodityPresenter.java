/*
 * Adds the selected commodities for a uid to the shopping cart through ShoppingCartService in a
 * background step, then reports the outcome to an IChooseCommodityView. The service result is a
 * "flag;message" string, which the UI step splits into a Boolean and a text. Every failure ends as
 * a false outcome with count 0 and the fixed failure message.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.ShoppingCartService;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.view.inter.IChooseCommodityView;

import java.io.IOException;
import java.util.List;

/**
 * Description：商品规格选择界面presenter
 */

public class ChooseCommodityPresenter extends BasePresenter<IChooseCommodityView> {

    private ShoppingCartService service;

    public ChooseCommodityPresenter(IChooseCommodityView view){
        attach(view);
        service = new ShoppingCartService();
    }

    /**
     * 加入购物车
     * @param uid
     * @param commodityList
     * @param commodityCount
     */
    public void addToShopCart(final String uid, final List<ShoppingCartCommodity> commodityList, final int commodityCount){
        // Any exception, network errors included, is turned into the same "false;message" string
        // instead of being rethrown, and hideLoading is not called here.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try{
                    return service.addToShoppingCart(uid, commodityList);
                }catch (Exception e){
                    return "false;加入购物车失败";
                }
            }
        };

        TaskManager.UITask<String> uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String preResult) {
                // A null or empty string gives false, a count of 0 and the fixed failure message.
                if(StringUtil.isEmpty(preResult)){
                    if (view != null) {
                        view.afterAddToShopCart(false, 0, "加入购物车失败");
                    }
                } else {
                    // For example "true;added" splits into ["true", "added"], which gives true,
                    // commodityCount and "added"; Boolean.valueOf treats anything other than a
                    // case-insensitive "true" as false.
                    String[] result = preResult.split(";");
                    if (view != null) {
                        try {
                            // commodityCount is never sent to the service and is only passed back
                            // here. A string with no ";" leaves result[1] out of range, and the
                            // catch then reports failure with count 0.
                            view.afterAddToShopCart(Boolean.valueOf(result[0]), commodityCount, result[1]);
                        } catch (Exception e){
                            view.afterAddToShopCart(false, 0, "加入购物车失败");
                        }
                    }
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
