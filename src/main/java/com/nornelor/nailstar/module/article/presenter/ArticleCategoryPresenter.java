/*
 * Loads one page of a category's article list: a background task calls ArticleService and a UI
 * task hands the resulting list to the attached view, both chained through TaskManager.
 */
package com.nornelor.nailstar.module.article.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.ArticleService;
import com.nornelor.nailstar.module.article.view.inter.IArticleCategoryView;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * ### ArticleCategoryPresenter
 * <p>
 * 专区文章列表页的presenter
 * </p>
 */

public class ArticleCategoryPresenter extends BasePresenter<IArticleCategoryView> {
    boolean requestSuccess=false;
    private ArticleService service;

    public ArticleCategoryPresenter(IArticleCategoryView view) {
        attach(view);
        service = new ArticleService();
    }

    public void loadCategoryArticleList(final int categoryId, final int pageNo) {
        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // A JSONException is absorbed and yields null, so the view receives a null
                    // list; network errors are rethrown to TaskManager instead.
                    return service.loadCategoryArticleData(categoryId, pageNo);
                } catch (JSONException e) {
                    // 异常处理
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask task2 = new TaskManager.UITask<List<Article>>() {
            @Override
            public Object doWork(List<Article> resultList) {
                // The view may be null by the time the result arrives; the call is then skipped.
                if (view != null) {
                    view.afterLoadArticleList(resultList);
                }

                return null;
            }
        };

        // The UI task is chained after the background task, and its doWork is typed to receive the
        // List<Article> that task returns.
        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());
    }
}
