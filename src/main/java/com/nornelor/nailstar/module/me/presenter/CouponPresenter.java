/*
 * Loads the user's coupons page by page and deletes single coupons, doing the network work in the
 * background and reporting each outcome to the attached view. Each public method builds a two-step
 * TaskManager chain: a background call to CouponService, then a UI task that calls the view. Both
 * methods write the shared requestSuccess flag, but only loadMyCoupon passes it to the view.
 * Network errors hide the loading indicator and are rethrown.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;
import com.nornelor.nailstar.module.me.model.CouponService;
import com.nornelor.nailstar.module.me.view.inter.ICouponView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CouponPresenter extends BasePresenter<ICouponView> {
    private CouponService service;
    /**
     * Shared by both requests; set back to true at the start of each loadMyCoupon request.
     */
    private boolean requestSuccess = true;

    /**
     * The view is attached first so that both UI tasks can reach it through the inherited view
     * field.
     */
    public CouponPresenter(ICouponView view) {
        attach(view);
        service = new CouponService();
    }

    public void loadMyCoupon(final String uid, final int pageNo, final String couponType) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                requestSuccess = true;
                try {
                    // couponType is forwarded unchanged, so filtering by coupon kind happens in
                    // the service.
                    return service.loadMyCoupon(uid, pageNo, couponType);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<Coupon>>() {
            @Override
            public Object doWork(List<Coupon> list) {
                if (view != null) {
                    // The view gets the list together with the flag. For example, a page that
                    // parses cleanly arrives with true, and a malformed response arrives with
                    // false.
                    view.loadMyCoupon(list, requestSuccess);
                }

                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Deletes the coupon with the given id for uid, then tells the view whether the server
     * reported an error.
     */
    public void deleteCoupon(final String uid, final int couponId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.deleteCoupon(uid, couponId);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Success is taken as the inverse of isError, and the server's error message
                    // is passed along with it.
                    view.afterDeleteCoupon(!result.isError(), result.getErrorMsg());
                }

                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
