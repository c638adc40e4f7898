/*
 * Feeds the mall home screen. Each method chains a background call to CommodityService or
 * LoginAppService with a UI task that passes the typed result to a MallIndexView callback while
 * the view is attached. Network and IO failures call hideLoading and are rethrown, except in
 * getHxId, which catches every exception and returns null. The two commodity loaders also pass the
 * failure message to onNoNetwork. JSON failures are logged and yield null.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.MallIndexView;
import com.nornelor.nailstar.module.me.model.LoginAppService;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class MallIndexPresenter extends BasePresenter<MallIndexView> {

    private static final String TAG = "MallIndexPresenter";

    private CommodityService service;
    private LoginAppService loginAppService;

    public MallIndexPresenter(MallIndexView view) {
        attach(view);
        this.service = new CommodityService();
        loginAppService = LoginAppService.getInstance();
    }

    /**
     * 加载商城首页数据
     */
    public void loadMallIndexData() {
        // A network or IO failure reaches the view twice: hideLoading, then onNoNetwork with the
        // exception message.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                  Log.e(TAG,"query result data: "+param);
                    return service.getMallIndexDetail();
                } catch (NoNetworkException | IOException e) {
                    Log.e(TAG,"Network error: "+e.toString(),e);
                    hideLoading();

                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }

                    // Rethrown after the view is told, so the failure still reaches the task
                    // chain.
                    throw e;
                } catch (JSONException e) {
                    Log.e(TAG,"Parse json response failed."+e.toString(),e);
                }
                // Reached only after a JSONException, so loadData receives null.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MallIndexDetail>() {
            public Object doWork(MallIndexDetail detail) {
                if (view != null) {
                    view.loadData(detail);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Loads one more page of hot commodities. There is no JSON branch, so on success the service
     * result is returned unchanged.
     */
    public void loadMoreCommodity(final int pageNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    Log.e(TAG,"query result data: "+param);
                    return service.loadMoreHotCommodity(pageNo);
                } catch (NoNetworkException | IOException e) {
                    Log.e(TAG,"Network error: "+e.toString(),e);
                    // Loading is hidden and the view told before the exception is rethrown, the
                    // same order as in loadMallIndexData.
                    hideLoading();
                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.Commodity>>() {
            public Object doWork(List<MallIndexDetail.Commodity> commodityList) {
                if (view != null) {
                    view.loadHotCommodity(commodityList);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Every exception, network failure included, is caught here. On failure the view still gets
     * afterQueryHxId, but with null, instead of the error reaching the chain.
     */
    public void getHxId(final String uid) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return loginAppService.getHxId(uid);
                } catch (Exception e) {
                    hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            public Object doWork(String hxId) {
                if (view != null) {
                    view.afterQueryHxId(hxId);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Calls CommodityService.getCoupon for uid and couponId. A JSON failure hides loading and
     * returns null, while network and IO failures hide loading and are rethrown.
     */
    public void getCoupon(final String uid, final int couponId) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.getCoupon(uid, couponId);
                } catch (JSONException e) {
                    Log.e(TAG,"Parse json response failed."+e.toString(),e);
                    hideLoading();
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            public Object doWork(CommonResult commonResult) {
                // A null result skips the callback entirely, so after a JSON failure the view sees
                // only hideLoading.
                if (view != null && commonResult != null) {
                    view.afterGetCoupon(!commonResult.isError(), commonResult.getErrorMsg());
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * This overload takes only uid and reports an Integer named remain through
     * afterGetCouponFirst.
     */
    public void getCoupon(final String uid) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.getCoupon(uid);
                } catch (NoNetworkException | IOException e) {
                    // Loading is hidden before the exception is rethrown; no onNoNetwork call is
                    // made here.
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Integer>() {
            public Object doWork(Integer remain) {
                if (view != null) {
                    view.afterGetCouponFirst(remain);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
