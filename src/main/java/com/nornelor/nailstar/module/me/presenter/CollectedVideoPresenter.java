/*
 * Fetches one page of the account's collected videos in the background and shows the Video list
 * through the attached ICollectedTopicView. Each loadCollectedVideoList call creates a TaskManager
 * chain: a background task calls MyCollectService, and a UI task passes the page to the view.
 * Errors are noted in requestSuccess. Network errors additionally hide the loading indicator and
 * are rethrown.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.view.inter.ICollectedTopicView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedVideoPresenter extends BasePresenter<ICollectedTopicView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * The view type is ICollectedTopicView, while the list it receives holds Video entities.
     */
    public CollectedVideoPresenter(ICollectedTopicView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedVideoList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedVideoList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // The loading indicator is hidden before rethrowing, because the view gets no
                    // list on this path.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> list) {
                // The view update is skipped if the view was detached while the request ran.
                if (view != null) {
                    view.loadCollectedVideoList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // The steps run in order, fetch then UI update, on a fresh TaskManager started with the
        // application context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
