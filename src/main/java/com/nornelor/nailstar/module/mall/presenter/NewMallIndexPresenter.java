/*
 * Drives the mall index screen. loadMallIndexData fetches a MallIndexDetail through
 * CommodityService for initIndexData. getHxId resolves a user's hx id through LoginAppService for
 * afterQueryHxId. Each call starts its own TaskManager chain, in which the background step's
 * return value is handed to the UI step. Network and I/O errors in loadMallIndexData are rethrown
 * after hideLoading. A parse failure there, or any exception in getHxId, becomes a null result for
 * the view.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.mall.model.CommodityService;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.view.inter.IMallIndexView;
import com.nornelor.nailstar.module.me.model.LoginAppService;

import java.io.IOException;

import org.json.JSONException;

public class NewMallIndexPresenter extends BasePresenter<IMallIndexView> {

    private static final String TAG = NewMallIndexPresenter.class.getSimpleName();

    private CommodityService service;
    private LoginAppService loginAppService;

    public NewMallIndexPresenter(IMallIndexView v) {
        super.attach(v);
        service = new CommodityService();
        // The login service is obtained through getInstance rather than constructed per presenter,
        // unlike the CommodityService above.
        loginAppService = LoginAppService.getInstance();
    }


    public void loadMallIndexData(){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    NoNetworkException, IOException {
                try{
                    // Only logs the step's incoming data argument; the request itself does not use
                    // it.
                    Log.e(TAG, "query result data: "+data);
                    return service.getMallIndexDetail();
                }catch (NoNetworkException e){
                    Log.e(TAG, "Network error: "+e.toString(), e);
                    // hideLoading runs before the rethrow so the loading state is cleared even
                    // though no result reaches initIndexData.
                    hideLoading();
                    throw e;
                }catch (IOException e){
                    Log.e(TAG, "Network error: "+e.toString(), e);
                    hideLoading();
                    throw e;
                }catch (JSONException e){
                    // A parse failure is logged but not rethrown, and the loading state is
                    // cleared on this path. initIndexData then receives null.
                    Log.e(TAG, "Parse json response failed."+e.toString(), e);
                    hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MallIndexDetail>() {
            @Override
            public Object doWork(MallIndexDetail mallIndexDetailcts) {
                if(view!=null){
                    view.initIndexData(mallIndexDetailcts);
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
                try{
                    // The catch takes every Exception, runtime ones included, so this step never
                    // throws despite its throws clause. On any failure, afterQueryHxId receives
                    // null.
                    return loginAppService.getHxId(uid);
                }catch (Exception e){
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

        // Each call builds a new TaskManager, so two calls start two independent chains rather
        // than reusing one.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
