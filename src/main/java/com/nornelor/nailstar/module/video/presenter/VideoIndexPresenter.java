/*
 * Drives the video index screen: it loads the index model for an account, pages in more videos,
 * and collects a video theme. Each task chains a VideoIndexService call in a BackgroundTask with a
 * UITask that forwards the result to the attached IVideoIndexView. The two loaders report I/O and
 * no-network failures to the view through onNoNetwork before rethrowing, while JSON parse failures
 * are swallowed and yield null. Every UI callback first checks that a view is still attached.
 */
package com.nornelor.nailstar.module.video.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.video.model.VideoIndexService;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoModel;
import com.nornelor.nailstar.module.video.view.inter.IVideoIndexView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VideoIndexPresenter extends BasePresenter<IVideoIndexView> {
    /**
     * Created in the constructor; VideoThemePresenter builds its own instance of the same service
     * type.
     */
    private VideoIndexService service;
    boolean requestSuccess = false;
    public VideoIndexPresenter(IVideoIndexView view) {
        attach(view);
        service = new VideoIndexService();
    }

    /**
     * Loads the index page data for an account; a parse failure makes the background task return
     * null instead of a VideoModel.
     */
    public void loadVideoIndexData(final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.loadVideoIndexData(accountId);

                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    // The view is told about the network failure from inside the background task,
                    // with the exception's message, and the exception is then rethrown to the
                    // TaskManager.
                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<VideoModel>() {
            @Override
            public Object doWork(VideoModel videoModel) {
                if (view != null) {
                    view.afterLoadVideoIndexData(videoModel);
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
     * Fetches one further page of videos by page number; unlike loadVideoIndexData it takes no
     * account id.
     */
    public void loadMoreVideoData(final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.loadMoreVideoData(pageNo);

                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    requestSuccess = false;
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> videos) {
                if (view != null) {
                    // Receives the List<Video> returned by the background task.
                    view.afterLoadMoreVideo(videos);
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
     * Collects a video theme by id for the account. Network errors are logged, hide the loading
     * state and are rethrown, while parse errors are logged and give null.
     */
    public void collectTheme(final int videoThemeId, final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return service.collectVideoTheme(videoThemeId, accountId);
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
                // Both view and result must be non-null, so a JSON failure, which returns null,
                // produces no callback at all.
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
