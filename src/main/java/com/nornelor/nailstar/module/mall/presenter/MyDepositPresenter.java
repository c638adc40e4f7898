/*
 * Loads the recharge card list and submits a deposit for the attached IMyDepositView. Each public
 * method builds a TaskManager chain of a background step and a UI step. The background step calls
 * the MyDepositService created once in the constructor. The UI step receives that step's return
 * value, since its type parameter matches, and hands it to the view.
 */
package com.nornelor.nailstar.module.mall.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.MyDepositService;
import com.nornelor.nailstar.module.mall.model.entity.RechargeCard;
import com.nornelor.nailstar.module.mall.view.inter.IMyDepositView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class MyDepositPresenter extends BasePresenter<IMyDepositView> {

    private static final String TAG = "WxShopMainPresenter";

    private MyDepositService service;

    public MyDepositPresenter(IMyDepositView v) {
        super.attach(v);
        service = new MyDepositService();
    }

    public void loadDepositList(){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    NoNetworkException, IOException {
                // Network and I/O failures call hideLoading before the exception leaves the
                // background step, so the loading state is cleared whatever TaskManager then does
                // with the error.
                try{
                    return service.loadDepositList();
                }catch (NoNetworkException e){
                    hideLoading();
                    throw e;
                }catch (IOException e){
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<RechargeCard>>() {
            @Override
            public Object doWork(List<RechargeCard> depositListResult) {
                // With no view present, the loaded list is dropped instead of delivered.
                if(view!=null){
                    view.loadDepositList(depositListResult);
                }
                return null;
            }
        };

        // The order of next() calls sets the order of the steps: the background step runs first
        // and its List<RechargeCard> becomes the UI step's argument.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    public void commitDeposit(final String uid, final int depositId, final String payType, final String  depositSource) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException {
                // Unlike loadDepositList, I/O and no-network failures are rethrown here without
                // hideLoading. A JSONException is only printed, so control reaches return null and
                // the UI step gets null.
                try{
                    return service.commitDeposit(uid, depositId, payType, depositSource);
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
            public Object doWork(String commitDeposit) {
                if(view!=null){
                    // commitDeposit is null when the response failed to parse, so
                    // afterCommitDeposit must accept null.
                    view.afterCommitDeposit(commitDeposit);
                }
                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
