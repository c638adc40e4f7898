/*
 * Loads the article index page and its later pages. Each method chains a background ArticleService
 * call to a UI task that gives the result to the view. A JSONException becomes a null result for
 * the view, while a network error is first reported through onNoNetwork from inside the background
 * task and then rethrown to TaskManager.
 */
package com.nornelor.nailstar.module.article.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.ArticleService;
import com.nornelor.nailstar.module.article.model.entity.ArticleIndexModel;
import com.nornelor.nailstar.module.article.view.inter.IArticleIndexView;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * ### ArticleIndexPresenter
 * <p>
 * 文章首页Presenter
 * </p>
 */

public class ArticleIndexPresenter extends BasePresenter<IArticleIndexView> {
    boolean requestSuccess= false;
    private ArticleService service;

    public ArticleIndexPresenter(IArticleIndexView view) {
        attach(view);
        service = new ArticleService();
    }

    /**
     * 首次加载
     */
    public void loadArticleIndexData() {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // The first load returns the whole index model in one request; later pages
                    // come from loadMoreArticleData.
                    return service.loadArticleIndexData();
                } catch (JSONException e) {
                    // 异常处理
                    return null;
                } catch (IOException | NoNetworkException e) {
                    if (view != null) {
                        // onNoNetwork is called from the background task, before TaskManager sees
                        // the rethrown exception.
                        view.onNoNetwork(e.getMessage());
                    }
                    throw e;
                }

            }
        };
        TaskManager.UITask task2 = new TaskManager.UITask<ArticleIndexModel>() {
            @Override
            public Object doWork(ArticleIndexModel resultList) {
                if (view != null) {
                    view.afterLoadArticleIndexData(resultList);
                }
                return null;
            }
        };

        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());
    }

    /**
     * 上拉加载
     */
    public void loadMoreArticleData(final int pageNo) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // pageNo is passed through unchanged; the view supplies the page number.
                    return service.loadMoreArticleData(pageNo);
                } catch (JSONException e) {
                    // 异常处理
                    return null;
                } catch (IOException | NoNetworkException e) {
                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    // requestSuccess is set only on this network-failure path.
                    requestSuccess=false;
                    throw e;
                }

            }
        };
        TaskManager.UITask task2 = new TaskManager.UITask<List<Article>>() {
            @Override
            public Object doWork(List<Article> resultList) {
                if (view != null) {
                    // A JSONException delivers null here, so afterLoadMoreArticle must accept a
                    // null list.
                    view.afterLoadMoreArticle(resultList);
                }
                return null;
            }
        };

        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());

    }



}
