/*
 * Requests one page of the account's collected photos in the background and then passes the
 * resulting list to the attached view. loadCollectedPhotoList wires a background task that calls
 * MyCollectService with a UI task that delivers the CollectedPhoto list. The two tasks are run in
 * that order by a new TaskManager. Errors set requestSuccess to false. On network errors the
 * loading indicator is hidden and the exception is rethrown.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.model.entity.CollectedPhoto;
import com.nornelor.nailstar.module.me.view.inter.ICollectedPhotoView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedPhotoPresenter extends BasePresenter<ICollectedPhotoView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * The view is attached here; the UI task reaches it later through the inherited view field.
     */
    public CollectedPhotoPresenter(ICollectedPhotoView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedPhotoList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedPhotoList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // The loading indicator is hidden before the rethrow, since no list reaches
                    // the view on this path.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<CollectedPhoto>>() {
            @Override
            public Object doWork(List<CollectedPhoto> list) {
                // A null check guards against the view having been detached before the result
                // arrives.
                if (view != null) {
                    view.loadCollectedPhotoList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // The background fetch is queued first and the UI delivery second, and both run under the
        // application context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
