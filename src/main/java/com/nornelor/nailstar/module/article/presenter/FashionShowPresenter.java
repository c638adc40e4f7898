/*
 * Loads one page of the fashion-show list: a BackgroundTask calls
 * FashionShowService.loadMoreFashionShowData with the page number, and a UITask hands the returned
 * list to the attached view through afterLoadFashionShowList.
 */
package com.nornelor.nailstar.module.article.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.FashionShowService;
import com.nornelor.nailstar.module.article.view.inter.IFashionShowView;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FashionShowPresenter extends BasePresenter<IFashionShowView> {

    private FashionShowService service;

    boolean requestSuccess = false;

    /**
     * Attaches the view and keeps one FashionShowService for every page load.
     */
    public FashionShowPresenter(IFashionShowView view) {
        attach(view);
        service = new FashionShowService();
    }

    public void loadFashionShowList(final int pageNo) {

        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    return service.loadMoreFashionShowData(pageNo);
                } catch(JSONException e) {
                    // A parse failure returns null, so the view can receive a null list; network
                    // errors are rethrown for TaskManager to handle.
                    return null;
                } catch(IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask<List<FashionShow>> uit = new TaskManager.UITask<List<FashionShow>>() {
            @Override
            public Object doWork(List<FashionShow> fashionShowList) {
                // Skipped when no view is attached.
                if (view != null) {
                    view.afterLoadFashionShowList(fashionShowList);
                }
                return null;
            }
        };
        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }
}
