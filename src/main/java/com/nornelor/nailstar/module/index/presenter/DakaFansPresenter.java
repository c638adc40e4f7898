/*
 * Drives a comments screen for a teacher's photos: it loads a page of photo comments, likes a
 * picture, posts a comment reply and deletes a comment, all through one DakaHomePageService. Each
 * action builds a TaskManager chain. Its background task calls the service, and its UI task, where
 * there is one, hands the typed result to the attached view after checking that the view is set.
 * Network and no-network failures hide the loading indicator and are rethrown, while JSON parse
 * failures end the background step with null. The likePhoto chain has no UI step, so a like gives
 * the view no reply.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.index.model.DakaHomePageService;
import com.nornelor.nailstar.module.index.model.entity.PhotoComment;
import com.nornelor.nailstar.module.index.view.inter.IDakaFansView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DakaFansPresenter extends BasePresenter<IDakaFansView> {

    private DakaHomePageService service;
    boolean requestSuccess = true;

    /**
     * Attaches the view through BasePresenter; every UI task below reads that view field and skips
     * its update when it is null.
     */
    public DakaFansPresenter(IDakaFansView view) {
        attach(view);
        this.service = new DakaHomePageService();
    }

    /**
     * Fetches one page of comments for the given teacher and account; pageNo is passed through
     * unchanged, so the caller decides which page comes next.
     */
    public void loadComment(final String teacherId, final String accountId, final int pageNo) {

        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadComment(teacherId,accountId,pageNo);
                } catch (IOException | NoNetworkException ex) {
                    requestSuccess = false;
                    ex.printStackTrace();
                    DakaFansPresenter.this.hideLoading();
                    throw ex;
                } catch (JSONException e) {
                    requestSuccess = false;
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<PhotoComment>>() {
            @Override
            public Object doWork(List<PhotoComment> response) {
                // Skips the update when no view is attached; a null response from the parse-error
                // path is still handed to loadComment as it is.
                if (view != null) {
                    view.loadComment(response);
                }
                return null;
            }
        };

        // The order of the next calls sets the sequence: the service call runs first, then the
        // view update, with the application object passed to start.
        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    // 给图片点赞
    public void likePhoto(final int pictureId, final String accountId) {

        // The service result is discarded and this chain has only one step, so the view gets no
        // callback for a like; a JSON error is only printed.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException{
                try {
                    service.likePicture(pictureId,accountId);
                } catch (IOException | NoNetworkException ex) {
                    ex.printStackTrace();
                    DakaFansPresenter.this.hideLoading();
                    throw ex;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .start(NailStarApplication.getApplication());
    }

    // 提交评论回复
    public void commitComment(final CommentRequest reply) {
        // Only network and no-network failures are caught here; they hide the loading indicator
        // and are rethrown.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException{
                try {
                    return service.commitComment(reply);
                } catch (IOException | NoNetworkException ex) {

                    ex.printStackTrace();
                    DakaFansPresenter.this.hideLoading();
                    throw ex;

                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult response) {

                if (view != null) {
                    boolean success = response.isSuccess();
                    // On success the view gets the result data turned into a String by
                    // concatenation (result data 42 becomes "42", null becomes "null"); on failure
                    // it gets the error message instead.
                    view.afterCommitComment(success, success ? "" +  response.getResultData() : response.getErrorMessage());
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    // 删除图片的评论
    public void deleteComment(final int commentId, final String uid) {

        // Both failure kinds hide the loading indicator, but only network failures are rethrown; a
        // JSON error falls through and yields null.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException{
                try {
                    return service.deleteComment(commentId, uid);
                } catch (IOException | NoNetworkException ex) {
                    ex.printStackTrace();
                    DakaFansPresenter.this.hideLoading();
                    throw ex;
                } catch (JSONException e) {
                    e.printStackTrace();
                    DakaFansPresenter.this.hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult response) {

                // The response is null when the background step hit a JSON error, so both checks
                // guard the call to the view.
                if (view != null && response != null) {
                    // The error message is passed even when isSuccess is true, and the view
                    // decides what to show.
                    view.afterDeleteComment(response.isSuccess(), response.getErrorMessage());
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
