/*
 * Fetches one page of the given account's photos off the UI thread and passes the list to the
 * attached view. loadMyPhotoList builds a background task around the service call and a UI task
 * that delivers the result, then runs them in that order through TaskManager with the application
 * context. A JSON failure returns null from the background step. An IO or no-network failure hides
 * loading and is rethrown. The requestSuccess flag records the last outcome: it is cleared on
 * failure and set when a view gets a list.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MyPhotoService;
import com.nornelor.nailstar.module.me.view.inter.IMyPhotoView;
import com.nornelor.nailstar.module.photo.model.entity.Photo;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class MyPhotoPresenter extends BasePresenter<IMyPhotoView> {
    private MyPhotoService service;
    /**
     * Written by both tasks: it is set false on either failure branch and true after a successful
     * hand-off to a view.
     */
    private boolean requestSuccess = true;

    public MyPhotoPresenter(IMyPhotoView view) {
        this.attach(view);
        service = new MyPhotoService();
    }

    public void loadMyPhotoList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws IOException, NoNetworkException {
                try {
                    List<Photo> result = service.loadMyPhotoList(accountId, pageNo);
                    return result;
                } catch (JSONException e) {
                    // Returning null instead of throwing means the consumer of this step's result
                    // sees null for unparsable data.
                    requestSuccess = false;
                    return null;
                } catch (IOException | NoNetworkException e) {
                    // Loading is dismissed before rethrowing, since no photo list will come from
                    // this path.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<Photo>>() {
            @Override
            public Object doWork(List<Photo> photoList) {
                // Delivery, and the reset of requestSuccess, happen only while a view is attached.
                if (view != null) {
                    view.loadMyPhotoList(photoList);
                    requestSuccess = true;
                }
                return null;
            }
        };

        // The background task is queued before the UI task, so the photo list is fetched first.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
