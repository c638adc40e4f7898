/*
 * Handles one refund for IRefundView: cancelling it, loading its detail and resolving a user's hx
 * id. Each public method runs a TaskManager chain. A background step calls RefundService and a UI
 * step passes the returned value to the matching view callback. Failure handling differs per
 * method. postRefundCancel rethrows network and I/O errors without hideLoading, and
 * loadRefundDetail calls hideLoading for every caught failure. getHxId swallows any exception and
 * passes null on.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.RefundService;
import com.nornelor.nailstar.module.mall.model.entity.RefundDetail;
import com.nornelor.nailstar.module.mall.view.inter.IRefundView;

import java.io.IOException;

import org.json.JSONException;

public class RefundPresenter extends BasePresenter<IRefundView> {

    private static final String TAG = "WxShopMainPresenter";

    private RefundService service;

    public RefundPresenter(IRefundView v) {
        super.attach(v);
        service = new RefundService();
    }

    public void postRefundCancel(final int refundId){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException{
                try{
                    return service.postRefundCancle(refundId);
                }catch (IOException e){
                    throw e;
                }catch (NoNetworkException e){
                    throw e;
                } catch (JSONException e) {
                    // A parse failure is printed and hides the loading; the task then returns null
                    // to the UI step.
                    e.printStackTrace();
                    hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                // A null commonResult, from a parse failure, skips the view callback entirely.
                if(view!=null && commonResult != null){
                    // The raw isError flag is passed, so true here means the cancel failed;
                    // RefundApplyForPresenter passes the negated flag instead.
                    view.afterRefundCancel(commonResult.isError(), commonResult.getErrorMsg());
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());

    }

    public void loadRefundDetail(final int refundId){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException {
                // NoNetworkException and IOException call hideLoading and rethrow. A JSONException
                // calls hideLoading and falls through to return null, so afterQueryRefundDetail
                // receives null.
                try{
                    return service.loadRefundDetail(refundId);
                }catch (NoNetworkException e){
                    hideLoading();
                    throw e;
                }catch(JSONException e){
                    hideLoading();
                }catch (IOException e){
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<RefundDetail>() {
            @Override
            public Object doWork(RefundDetail refundDetail) {
                if(view!=null){
                    view.afterQueryRefundDetail(refundDetail);
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    public void getHxId(final String uid){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    NoNetworkException, IOException {
                try {
                    return service.getHxId(uid);
                } catch (Exception e) {
                    hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String hxId) {
                if(view!=null){
                    view.afterQueryHxId(hxId);
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
