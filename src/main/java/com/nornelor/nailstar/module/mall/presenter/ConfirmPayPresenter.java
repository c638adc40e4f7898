/*
 * Submits payment for an order through ConfirmPayService and tells an IConfirmPayView whether it
 * succeeded. A background step returns a "flag;message" string, and a UI step splits it at ";"
 * into a Boolean and a message for afterCommitOrder. Each call starts its own TaskManager chain.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.ConfirmPayService;
import com.nornelor.nailstar.module.mall.view.inter.IConfirmPayView;

import java.io.IOException;

import org.json.JSONException;

/**
 * Description：确认支付页面
 */

public class ConfirmPayPresenter extends BasePresenter<IConfirmPayView> {

    private static final String TAG = "WxShopMainPresenter";
    private ConfirmPayService service;

    public ConfirmPayPresenter(IConfirmPayView view){
        attach(view);
        service = new ConfirmPayService();
    }

    /**
     * All five arguments go to the service unchanged; this method does not interpret coin,
     * receiveId or isBalanceEnough itself.
     */
    public void commitOrder(final String orderNo, final String payType, final int coin, final int receiveId, final boolean isBalanceEnough){
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object preResult) throws IOException, NoNetworkException {
                // Network and IO errors are rethrown without calling hideLoading. A parse error
                // prints its stack trace and yields a failed result.
                try {
                    return service.commitOrder(orderNo, payType, coin, receiveId, isBalanceEnough);
                } catch (IOException | NoNetworkException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This string uses the same "flag;message" format as a service result, so the
                    // UI step reports it as a false outcome with this message.
                    return "false;支付失败";
                }
            }
        };

        TaskManager.UITask<String> uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String preResult) {
                // A null result skips afterCommitOrder, so the view receives nothing.
                if(view != null) {
                    if (view != null && preResult != null) {
                        // For example "true;paid" gives true and "paid"; Boolean.valueOf gives
                        // false for any first part other than a case-insensitive "true".
                        String[] result = preResult.split(";");
                        view.afterCommitOrder(Boolean.valueOf(result[0]), result[1]);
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
