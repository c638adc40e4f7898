/*
 * Runs article-reply work off the UI thread for an attached IArticleReplyView. Each public method
 * builds a two-step TaskManager chain: a background task calls ArticleReplyService, and a UI task
 * hands the result to the view. Loading a page yields the reply list, or null when the response
 * cannot be parsed as JSON. Committing yields the service's CommonResult. The view is attached in
 * the constructor through BasePresenter and is checked for null before each callback.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.ArticleReplyService;
import com.nornelor.nailstar.module.msg.model.entity.ArticleReply;
import com.nornelor.nailstar.module.msg.view.inter.IArticleReplyView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class ArticleReplyPresenter extends BasePresenter<IArticleReplyView> {

    boolean requestSuccess = false;
    private ArticleReplyService service;

    /**
     * attach must run before any load or commit, because the UI tasks read the inherited view
     * field.
     */
    public ArticleReplyPresenter(IArticleReplyView view) {
        attach(view);
        service = new ArticleReplyService();
    }

    /**
     * id and pageNo are final so the anonymous tasks below can capture them.
     */
    public void loadArticleReplyList(final String id,final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<ArticleReply> list = service.loadMoreArticleReply(id, pageNo);
                    return list;
                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    // I/O and no-network failures are rethrown so that TaskManager sees them,
                    // instead of the null result that a parse failure produces.
                    throw e;
                }

                // Reached only after a JSONException, which is swallowed, so null is what this
                // step returns for the UI step.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<ArticleReply>>() {
            @Override
            public Object doWork(List<ArticleReply> articleReplyList) {
                if (view != null) {
                    // articleReplyList is null after a parse failure, so afterLoadArticleReply
                    // must accept null.
                    view.afterLoadArticleReply(articleReplyList);
                }

                return null;
            }
        };


        // The order of next() calls fixes the sequence: the background task's result is typed as
        // the UI task's input. start receives the application context, not a view context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    public void commitComment(final CommentRequest commentRequest) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    CommonResult commonResult = service.commitComment(commentRequest);
                    return commonResult;
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    // hideLoading is called inside the background task, before rethrowing, and
                    // only for the I/O and no-network cases.
                    hideLoading();
                    throw e;

                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {

                    boolean success = result.isSuccess();
                    // The second argument is getErrorMessage() whether or not the commit
                    // succeeded. FansReplyPresenter passes resultData on success instead.
                    view.afterCommitComment(success, result.getErrorMessage());

                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
