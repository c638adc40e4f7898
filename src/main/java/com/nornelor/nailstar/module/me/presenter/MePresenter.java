/*
 * Loads the "me" page data for a user and hands it to IMeView through a two-step TaskManager
 * chain: a background step calls MeService.loadMyInfo, and a UI step passes the resulting MeModel
 * to the view.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MeService;
import com.nornelor.nailstar.module.me.model.entity.MeModel;
import com.nornelor.nailstar.module.me.view.inter.IMeView;

import java.io.IOException;

import org.json.JSONException;

/**
 * 我的页面
 */
public class MePresenter extends BasePresenter<IMeView> {

    private MeService service;

    public MePresenter(IMeView view) {
        // The view is attached before the service is created, and each presenter gets its own
        // MeService.
        attach(view);
        service = new MeService();
    }

    public void loadMyInfo(final String uid, final String appVersion) {

        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {

                // A JSONException returns null, which is passed on to the UI step, so
                // view.loadMyInfo must handle a null model. An IOException or NoNetworkException
                // hides the loading indicator and is rethrown to the TaskManager.
                MeModel result = null;
                try {
                    result = service.loadMyInfo(uid, appVersion);
                } catch (JSONException e) {
                    return null;
                }catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }
                return result;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MeModel>() {
            @Override
            public Object doWork(MeModel input) {

                if (view != null) {
                    view.loadMyInfo(input);
                }

                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }
}
