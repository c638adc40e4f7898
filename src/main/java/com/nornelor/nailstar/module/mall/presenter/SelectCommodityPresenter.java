/*
 * Asks RefundService for the refund amount of chosen commodities in one order and reports it to
 * ISelectCommodityView as a float. The background step returns the amount as a String. The UI step
 * parses that String and falls back to 0.0f whenever parsing fails, including when the String is
 * null.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.RefundService;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.view.inter.ISelectCommodityView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class SelectCommodityPresenter extends BasePresenter<ISelectCommodityView> {

    private static final String TAG = "WxShopMainPresenter";

    private RefundService service;

    public SelectCommodityPresenter(ISelectCommodityView v) {
        super.attach(v);
        service = new RefundService();
    }

    public void postCalculateRefundAmount(final String orderNo, final List<Order.OrderCommodity> orderCommodities){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException {
                try{
                    // I/O and no-network failures are rethrown unchanged. A JSONException is only
                    // printed, which leaves refundMoney null for the UI step.
                    return service.postCalculateRefundAmount(orderNo, orderCommodities);
                }catch (IOException e){
                    throw e;
                }catch (NoNetworkException e){
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String refundMoney) {
                if(view!=null){
                    // Float.parseFloat throws NullPointerException for null and
                    // NumberFormatException for non-numeric text, and both land in the catch. For
                    // example, "12.50" gives 12.5f, while a null from a parse failure gives 0.0f.
                    try{
                        view.afterCalculateRefundAmount(Float.parseFloat(refundMoney));
                    }catch (Exception e){
                        view.afterCalculateRefundAmount(0.0f);
                    }

                }
                return null;
            }
        };

        // The String returned by the background step becomes the UI step's refundMoney argument.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

}
