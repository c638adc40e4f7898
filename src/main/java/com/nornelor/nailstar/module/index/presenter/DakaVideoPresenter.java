/*
 * Loads further pages of a teacher's videos for an account and hands each page, as a list of Video
 * entities, to the attached view. The DakaHomePageService call runs in the background step of a
 * TaskManager chain, then a UI step calls afterLoadVideoList if a view is still attached.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.DakaHomePageService;
import com.nornelor.nailstar.module.index.view.inter.IDakaVideoView;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DakaVideoPresenter extends BasePresenter<IDakaVideoView> {

    private DakaHomePageService service;
    boolean requestSuccess = false;

    public DakaVideoPresenter(IDakaVideoView view) {
        attach(view);
        this.service = new DakaHomePageService();
    }

    /**
     * pageNo is forwarded unchanged. A JSON parse error yields null, which the UI step passes to
     * the view, while network and no-network errors are rethrown without hiding any loading
     * indicator.
     */
    public void loadMoreVideoList(final String accountId, final int pageNo) {

        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadMoreVideo(accountId,pageNo);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<Video>>() {
            @Override
            public Object doWork(List<Video> response) {
                if (view != null) {
                    view.afterLoadVideoList(response);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

}
