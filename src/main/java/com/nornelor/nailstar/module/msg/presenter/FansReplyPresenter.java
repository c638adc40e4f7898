/*
 * Runs fan-reply work for an attached IFansReplyView in two-step TaskManager chains: background
 * work through FansReplyService, then a UI callback. Loading a page returns the list, or null if
 * the JSON cannot be parsed. Committing a comment reports success together with the service's
 * resultData, or failure together with its error message. I/O and no-network exceptions are
 * rethrown from the background steps so they are not mistaken for results.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.FansReplyService;
import com.nornelor.nailstar.module.msg.model.entity.FansReply;
import com.nornelor.nailstar.module.msg.view.inter.IFansReplyView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FansReplyPresenter extends BasePresenter<IFansReplyView> {

    boolean requestSuccess = false;
    private FansReplyService service;

    /**
     * The view is attached before the service is created, so UI tasks started later find it in the
     * inherited view field.
     */
    public FansReplyPresenter(IFansReplyView view) {
        attach(view);
        service = new FansReplyService();
    }

    public void loadFansReplyList(final String id,final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<FansReply> list = service.loadMoreFansReply(id, pageNo);
                    return list;
                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    // Rethrown unchanged, which keeps network failures distinct from the swallowed
                    // JSONException.
                    throw e;
                }

                // Only a JSONException reaches this line, so the UI step gets null instead of a
                // list.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<FansReply>>() {
            @Override
            public Object doWork(List<FansReply> fansReplies) {
                if (view != null) {
                    // fansReplies may be null, and afterLoadFansReply must handle that case.
                    view.afterLoadFansReply(fansReplies);
                }

                return null;
            }
        };


        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * The background step returns the service's CommonResult, and the UI step turns it into a
     * success flag plus one text argument.
     */
    public void commitComment(final CommentRequest commentRequest) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    CommonResult commonResult = service.commitComment(commentRequest);
                    return commonResult;
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    // The loading indicator is hidden from inside the background task before the
                    // exception is rethrown.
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
                    // On success, the view gets resultData concatenated with "": a resultData of
                    // "42" arrives as "42", and a null one arrives as the text "null". On failure,
                    // the view gets the error message.
                    view.afterCommitComment(success, success ? result.getResultData() + "" : result.getErrorMessage());

                }
                return null;
            }
        };

        // The background task is queued before the UI task, so the commit finishes before the view
        // is notified.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
