/*
 * Loads one page of recharge records for a uid through MyDepositService and passes the list to an
 * IDepositRecordView. A background step fetches the page, and a UI step forwards that result as
 * preResult. Each call builds a fresh TaskManager chain, so requests for different pages do not
 * share task objects.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.MyDepositService;
import com.nornelor.nailstar.module.mall.model.entity.RechargeRecord;
import com.nornelor.nailstar.module.mall.view.inter.IDepositRecordView;

import java.io.IOException;
import java.util.List;

/**
 * Description：充值记录presenter
 */

public class DepositRecordPresenter extends BasePresenter<IDepositRecordView> {

    /**
     * Log tag used by loadDepositRecordList.
     */
    private static final String TAG = "DepositRecordPresenter";

    private MyDepositService service;

    public DepositRecordPresenter(IDepositRecordView view){
        attach(view);
        service = new MyDepositService();
    }

    /**
     * 充值记录查询
     * @param uid
     * @param pageNo
     */
    public void loadDepositRecordList(final String uid, final int pageNo){
        // Logged at error level on every call, with the page number appended directly; for example
        // page 2 gives "loadDepositRecordList2".
        Log.e(TAG, "loadDepositRecordList" + pageNo);
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws NoNetworkException, IOException {
                // Only no-network and IO errors are caught here; they hide loading and are
                // rethrown, and this step turns no failure into a result value.
                try {
                    return service.loadDepositRecordList(uid, pageNo);
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<List<RechargeRecord>> uiTask = new TaskManager.UITask<List<RechargeRecord>>() {
            @Override
            public Object doWork(List<RechargeRecord> preResult) {
                // The list is forwarded exactly as returned, with no null or empty check; nothing
                // is sent when no view is attached.
                if (view != null) {
                    view.loadDepositRecordList(preResult);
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
