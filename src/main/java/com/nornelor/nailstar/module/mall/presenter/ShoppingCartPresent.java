/*
 * Runs shopping-cart operations for a shopping view. Each public method makes one
 * ShoppingCartService call off the UI thread and passes the outcome to a matching IShoppingView
 * callback. Every method builds a fresh TaskManager with two steps: a background task that calls
 * the service, then a UI task that receives its result. The chain is started with the application
 * as context. Network and IO failures hide the loading indicator and are rethrown to the
 * TaskManager, while JSON parse errors are swallowed, so the UI step gets null or false instead.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.view.View;

import com.fortysevendeg.swipelistview.SwipeListView;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.ShoppingCartService;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.view.inter.IShoppingView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ShoppingCartPresent extends BasePresenter<IShoppingView> {

    /**
     * Created once in the constructor and reused by every background task this presenter starts.
     */
    private ShoppingCartService service;

    public ShoppingCartPresent(IShoppingView view) {
        // The view is attached before any task can start, so every UI step can reach it through
        // the inherited view field.
        attach(view);
        service = new ShoppingCartService();
    }

    /**
     * 清空购物车
     */
    public void clearShopCart(String uid) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                // Network and IO errors first hide the loading indicator and are then rethrown to
                // the TaskManager. A JSONException falls through to return null, which the UI step
                // turns into a failed clear with an empty message.
                try {
                    return service.clearShopCart(uid);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                }
                return null;
            }
        };

        TaskManager.UITask<String> uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String result) {
                // The view may have been detached while the request was running, so the callback
                // is skipped in that case.
                if(view!=null) {
                    // The result is read as "flag;message"; a missing result or part gives false or
                    // an empty message. For example,
                    // "true;done" gives (true, "done"). Boolean.valueOf gives false for anything
                    // but "true" in any case.
                    String[] strs = result == null ? new String[0] : result.split(";");
                    view.afterClearShopCart(strs.length > 0 && Boolean.valueOf(strs[0]), strs.length > 1 ? strs[1] : "");
                }
                return null;
            }
        };

        // The background step runs first and its return value is what the UI step receives. A new
        // TaskManager is built per call, so separate calls never share a chain.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 移除购物车商品
     */
    public void removeShoppingCart(String uid, final int flagshipId, final List<ShoppingCart.Commodities> commoditiesList, final ShoppingCart.Commodities delCommodity, final SwipeListView swipeListView) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                try {
                    // Only the uid and the commodity's cart id go to the service. The flagship id,
                    // list and swipe list view are carried through unchanged to the UI step.
                    return service.removeShoppingCart(uid, delCommodity.getCartId());
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                }
                // A parse failure reports false to the view, whereas the String-returning methods
                // here report null.
                return false;
            }
        };

        TaskManager.UITask<Boolean> uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean result) {
                if(view!=null) {
                    // The original arguments are handed back with the result so the callback knows
                    // which group, list entry and row the answer belongs to.
                    view.afterRemoveCommodity(result, flagshipId, commoditiesList, delCommodity, swipeListView);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 批量删除购物车商品
     */
    public void batchRemoveShoppingCart(String cartIds) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                try {
                    // cartIds is passed through as one string; its format is decided by the
                    // service.
                    return service.batchRemoveShoppingCart(cartIds);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                }
                return null;
            }
        };

        TaskManager.UITask<String> uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String result) {
                if(view!=null) {
                    // Parsed the same way as in clearShopCart, so a null result, such as after a
                    // JSON error, becomes (false, "").
                    String[] strs = result == null ? new String[0] : result.split(";");
                    view.afterBatchRemoveCommodity(strs.length > 0 && Boolean.valueOf(strs[0]), strs.length > 1 ? strs[1] : "");
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 修改购物车单个商品的数量
     */
    public void modifyShoppingCart(final int flagshipId, final ShoppingCart.Commodities shoppingCartCommodity, final int amount, final View chagedView) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                try {
                    // The service gets the whole commodity and the new amount; the flagship id and
                    // changed view only travel on to the UI step.
                    return service.modifyShoppingCart(shoppingCartCommodity, amount);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                }
                // On a JSON error the view receives false for this change.
                return false;
            }
        };

        TaskManager.UITask<Boolean> uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean result) {
                if(view!=null) {
                    // amount is the quantity that was requested, not one read back from the
                    // server.
                    view.afterModifyCommodityCount(result, flagshipId, shoppingCartCommodity, amount, chagedView);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


    /**
     * 加载购物车数据
     */
    public void getShoppingCartData(String uid) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object result) throws NoNetworkException, IOException {
                try {
                    // After a JSONException the background result is null, so initShoppingCart
                    // receives null rather than a list.
                    return service.getShoppingCartList(uid);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                }
                return null;
            }
        };

        TaskManager.UITask<ArrayList<ShoppingCart>> uiTask = new TaskManager.UITask<ArrayList<ShoppingCart>>() {
            @Override
            public Object doWork(ArrayList<ShoppingCart> result) {
                if(view!=null) {
                    view.initShoppingCart(result);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
