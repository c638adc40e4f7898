/*
 * Loads one page of the account's collected video themes on a background thread and delivers the
 * VideoTheme list to the attached view. loadCollectedVideoThemeList pairs a background task that
 * queries MyCollectService with a UI task that calls the view. TaskManager runs the two tasks in
 * that order. Failures clear requestSuccess. On network failures the loading indicator is hidden
 * and the exception is rethrown.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MyCollectService;
import com.nornelor.nailstar.module.me.view.inter.ICollectedVideoThemeView;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class CollectedVideoThemePresenter extends BasePresenter<ICollectedVideoThemeView> {
    private MyCollectService service;
    private boolean requestSuccess = true;

    /**
     * Attaching first makes the inherited view field available to the UI task.
     */
    public CollectedVideoThemePresenter(ICollectedVideoThemeView view) {
        attach(view);
        service = new MyCollectService();
    }

    public void loadCollectedVideoThemeList(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object args) throws IOException, NoNetworkException {
                try {
                    return service.loadCollectedVideoThemeList(accountId, pageNo);
                } catch (JSONException e) {
                    requestSuccess = false;
                } catch (IOException | NoNetworkException e) {
                    // The loading indicator is closed before rethrowing, since no theme list is
                    // handed to the view on this path.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };
        TaskManager.UITask uiTask = new TaskManager.UITask<List<VideoTheme>>() {
            @Override
            public Object doWork(List<VideoTheme> list) {
                // The view may already be detached when the page arrives, in which case nothing is
                // shown.
                if (view != null) {
                    view.loadCollectedVideoThemeList(list);
                    requestSuccess = true;
                }

                return null;
            }
        };
        // Every call launches its own chain, so requests for several pages do not share task
        // state, apart from requestSuccess.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
