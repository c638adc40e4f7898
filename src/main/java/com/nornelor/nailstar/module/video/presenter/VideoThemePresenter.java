/*
 * Pages the list of video themes for an account and collects individual themes, reusing
 * VideoIndexService. Each method chains a BackgroundTask that calls the service with a UITask that
 * hands the result to the attached IVideoThemeView, if one is present. Parse failures are
 * swallowed and yield null. Network failures are rethrown to the TaskManager.
 */
package com.nornelor.nailstar.module.video.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.video.model.VideoIndexService;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;
import com.nornelor.nailstar.module.video.view.inter.IVideoThemeView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VideoThemePresenter extends BasePresenter<IVideoThemeView> {
    /**
     * Same service type as VideoIndexPresenter uses, created once per presenter in the
     * constructor.
     */
    private VideoIndexService service;
    boolean requestSuccess = false;
    public VideoThemePresenter(IVideoThemeView view) {
        attach(view);
        service = new VideoIndexService();
    }




    /**
     * Loads one page of themes for an account. JSON failures give null, and I/O failures are
     * rethrown without notifying the view, logging or hiding loading.
     */
    public void loadMoreVideoTheme(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.loadMoreVideoTheme(accountId,pageNo);

                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {

                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<VideoTheme>>() {
            @Override
            public Object doWork(List<VideoTheme> videoThemes) {
                if (view != null) {
                    // Receives the List<VideoTheme> returned by the background task.
                    view.afterLoadVideoTheme(videoThemes);
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Same flow as VideoIndexPresenter.collectTheme. Errors are logged, and network ones also hide
     * loading and are rethrown.
     */
    public void collectTheme(final int themeId, final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return service.collectVideoTheme(themeId, accountId);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e){
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult collectModel) {
                // A null result, as after a parse failure, skips the callback, so the view hears
                // nothing about that attempt.
                if (view != null && collectModel != null) {
                    view.afterCollectTheme(collectModel.isSuccess(),collectModel.getErrorMessage());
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
