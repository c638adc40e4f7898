/*
 * Loads lists of videos for three queries: by category with keyword and page, all videos by page,
 * and by theme. Each goes through the same two-step TaskManager chain, where a background task
 * calls VideoIndexService and its return value becomes the input of a UI task that hands the list
 * to the view's afterLoadVideoList. All three methods share one service instance and report to the
 * same view method, so the view cannot tell which query a list came from.
 */
package com.nornelor.nailstar.module.video.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.video.model.VideoIndexService;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.view.inter.IVideoCategoryView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VideoCategoryPresenter extends BasePresenter<IVideoCategoryView> {

    private VideoIndexService service;
    boolean requestSuccess = false;

    public VideoCategoryPresenter(IVideoCategoryView view) {
        attach(view);
        service = new VideoIndexService();
    }

    /**
     * Overload taking category id, keyword and page number; the one-argument overload below
     * queries by theme instead.
     */
    public void loadMoreVideoList(final int categoryId, final String keyword, final int pageNo) {
        TaskManager.BackgroundTask back = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<Video> result = service.loadMoreCategoryVideoList(categoryId, keyword, pageNo);
                    return result;
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };
        TaskManager.UITask ui = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> result) {
                if (view != null) {
                    view.afterLoadVideoList(result);
                }
                return null;
            }
        };
        // Tasks run in the order they are added: back first, then ui with back's result. The chain
        // is started with the application context, not an Activity.
        new TaskManager()
                .next(back)
                .next(ui)
                .start(NailStarApplication.getApplication());
    }

    public void loadAllVideoList(final int pageNo) {

        TaskManager.BackgroundTask back = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<Video> result = service.loadAllVideoList(pageNo);
                    return result;
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };
        TaskManager.UITask ui = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> result) {
                if (view != null) {
                    view.afterLoadVideoList(result);
                }
                return null;
            }
        };
        new TaskManager()
                .next(back)
                .next(ui)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Takes only a theme id and no page number, so repeated calls send the service the same theme
     * query.
     */
    public void loadMoreVideoList(final int themeId) {
        TaskManager.BackgroundTask back = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<Video> result = service.loadMoreThemeVideoList(themeId);
                    return result;
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };
        TaskManager.UITask ui = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> result) {
                if (view != null) {
                    view.afterLoadVideoList(result);
                }
                return null;
            }
        };
        new TaskManager()
                .next(back)
                .next(ui)
                .start(NailStarApplication.getApplication());
    }


}
