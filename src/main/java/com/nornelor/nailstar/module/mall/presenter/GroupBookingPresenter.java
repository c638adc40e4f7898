/*
 * Fetches one page of group-buying listings through GroupBookingService and hands it to an
 * IGroupBookingView. Each call to getGroupBookingList starts a fresh TaskManager chain: its
 * background step queries the service, and its UI step passes the result to loadGroupBookingList.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.GroupBookingService;
import com.nornelor.nailstar.module.mall.model.entity.GroupBooking;
import com.nornelor.nailstar.module.mall.view.inter.IGroupBookingView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * Description：拼团列表界面
 */

public class GroupBookingPresenter extends BasePresenter<IGroupBookingView> {

    /**
     * Created once in the constructor and used by every page request.
     */
    private GroupBookingService service;

    public GroupBookingPresenter(IGroupBookingView iGroupBookingView) {

        attach(iGroupBookingView);
        service = new GroupBookingService();
    }

    /**
     * 获取拼团列表
     * @param page
     */
    public void getGroupBookingList(final int page) {

        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                try {
                    // page goes to the service unchanged; this class does not range-check it.
                    return service.getGroupBookingList(page);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    return null;
                }
            }
        };

        TaskManager.UITask<List<GroupBooking>> uiTask = new TaskManager.UITask<List<GroupBooking>>() {
            @Override
            public Object doWork(List<GroupBooking> preResult) throws NoNetworkException, IOException {

                // The list is forwarded without a null or empty check; nothing happens when no
                // view is attached.
                if (view != null) {
                    view.loadGroupBookingList(preResult);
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
