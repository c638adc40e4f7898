/*
 * Loads the details of a group-buying order for an IGroupBookingDetail view and, separately, asks
 * GroupBookingService for share data. The detail load runs a background step that queries the
 * service and a UI step that forwards the result to afterQueryGroupBookingDetail. The share
 * request is a one-step chain, and its result is not passed on anywhere. Every failure in the
 * detail load calls hideLoading, and a parse error turns into a null detail.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.GroupBookingService;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingDetail;
import com.nornelor.nailstar.module.mall.view.inter.IGroupBookingDetail;

import java.io.IOException;

import org.json.JSONException;

/**
 * Description：拼团详情界面
 */

public class GroupBookingDetailPresenter extends BasePresenter<IGroupBookingDetail> {

    public static final String TAG = "MallIOrderPresenter";

    private GroupBookingService service;

    public GroupBookingDetailPresenter(IGroupBookingDetail iGroupBookingDetail) {
        attach(iGroupBookingDetail);
        service = new GroupBookingService();
    }

    /**
     * uid, orderNo and groupId are passed to the service unchanged.
     */
    public void loadGroupBookingDetail(final String uid, final String orderNo, final int groupId) {
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws IOException, NoNetworkException {
                // The three catch blocks differ only in what follows hideLoading: no-network and
                // IO errors are rethrown, and a parse error returns null.
                try {
                    return service.loadGroupBookingDetail(uid, orderNo, groupId);
                } catch (NoNetworkException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    hideLoading();
                    return null;
                } catch (IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<GroupBookingDetail> uiTask = new TaskManager.UITask<GroupBookingDetail>() {
            @Override
            public Object doWork(GroupBookingDetail preResult) {
                // A null detail is forwarded as is, so afterQueryGroupBookingDetail can receive
                // null.
                if (view != null) {
                    view.afterQueryGroupBookingDetail(preResult);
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
     * 获取拼团详情相关需要分享的数据
     *
     */
    public void getCommodityShare(){
        // Any exception is logged and swallowed, and the step returns null whatever the service
        // returned, so a failed share call is never reported to the view.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws IOException, NoNetworkException {
                try {
                    service.getCommodityShare();
                } catch (Exception e) {
                    Log.e("MainPresenter", "Report location failed. Network error:" + e.getMessage(), e);
                }

                return null;
            }
        };
        TaskManager taskManager = new TaskManager();
        // Only the background step is chained; no UI step runs and the view is not touched.
        taskManager.next(bgTask).start(NailStarApplication.getApplication());
    }
}
