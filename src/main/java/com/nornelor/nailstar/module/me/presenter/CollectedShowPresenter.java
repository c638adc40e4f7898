/*
 * Loads one page of the account's collected fashion shows off the UI thread and hands the
 * FashionShow list to the attached view. loadCollectedShowList chains two TaskManager steps: a
 * background fetch through MyCollectService and a UI step that updates the view. Failures are
 * recorded in requestSuccess. Network failures also hide the loading indicator and are passed on
 * by rethrowing.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.view.inter.ICollectedShowView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedShowPresenter extends BasePresenter<ICollectedShowView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * The view is attached before the service is created so that the inherited view field is set
     * for later UI tasks.
     */
    public CollectedShowPresenter(ICollectedShowView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedShowList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedShowList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // The loading indicator is hidden first because the UI step will not show a
                    // list for this failure.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<FashionShow>>() {
            @Override
            public Object doWork(List<FashionShow> list) {
                // The update is skipped when the view has gone away during the request.
                if (view != null) {
                    view.loadCollectedShowList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // A new TaskManager is built for every call, and it runs the fetch and then the UI update,
        // under the application context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
