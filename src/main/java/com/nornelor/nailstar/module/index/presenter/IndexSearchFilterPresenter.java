/*
 * Fetches the category list for the search filter and hands it to the attached view. One
 * IndexSearchService call runs in the background step of a TaskManager chain. A UI step then
 * passes the resulting list of MallIndexDetail.Category to the view's loadCategoryList.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.IndexSearchService;
import com.nornelor.nailstar.module.index.view.inter.IIndexSearchFilterView;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class IndexSearchFilterPresenter extends BasePresenter<IIndexSearchFilterView> {

    private IndexSearchService service;
    boolean requestSuccess = false;

    public IndexSearchFilterPresenter(IIndexSearchFilterView view) {
        attach(view);
        this.service = new IndexSearchService();
    }

    /**
     * Takes no arguments and asks the service only for the category list. A JSON parse error
     * yields null, which the view receives, and network errors are rethrown without hiding any
     * loading indicator.
     */
    public void loadSearchResult() {
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadCategoryList();
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<MallIndexDetail.Category>>() {
            @Override
            public Object doWork(List<MallIndexDetail.Category> response) {
                if (view != null) {
                    // requestSuccess is set only when a view is attached, and it is set even for a
                    // null list.
                    requestSuccess = true;
                    view.loadCategoryList(response);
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
