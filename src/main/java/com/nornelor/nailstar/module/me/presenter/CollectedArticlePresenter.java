/*
 * Fetches one page of the account's collected articles on a background thread and delivers the
 * list to the attached view. Each loadCollectedArticleList call builds a fresh two-step
 * TaskManager chain: a background task that queries MyCollectService, followed by a UI task that
 * hands the page to the view. Failures are recorded in requestSuccess. Network errors also hide
 * the loading indicator and are rethrown to the chain.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.view.inter.ICollectedArticleView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedArticlePresenter extends BasePresenter<ICollectedArticleView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * The view is attached before anything else so that the UI task can reach it through the
     * inherited view field.
     */
    public CollectedArticlePresenter(ICollectedArticleView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedArticleList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedArticleList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // The loading indicator is hidden before the rethrow because the UI step below
                    // only runs with a result.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<Article>>() {
            @Override
            public Object doWork(List<Article> list) {
                // The view can be detached before the page arrives, so the update is skipped when
                // it is null.
                if (view != null) {
                    view.loadCollectedArticleList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // The background step is chained before the UI step, and the chain runs against the
        // application context rather than an activity.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
