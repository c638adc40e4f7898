/*
 * Handles fashion-show replies for an attached IFashionShowReplyView. Each method chains a
 * background call to FashionShowReplyService with a UI task through TaskManager. A page load
 * delivers the reply list, or null when its JSON fails to parse. A comment commit delivers the
 * success flag and the CommonResult's error message. Network and I/O exceptions are rethrown from
 * the background step, and for the commit they first trigger hideLoading.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.FashionShowReplyService;
import com.nornelor.nailstar.module.msg.model.entity.FashionShowReply;
import com.nornelor.nailstar.module.msg.view.inter.IFashionShowReplyView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FashionShowReplyPresenter extends BasePresenter<IFashionShowReplyView> {

    boolean requestSuccess = false;
    private FashionShowReplyService service;

    /**
     * The constructor attaches the view and creates the service, so both exist before any task
     * starts.
     */
    public FashionShowReplyPresenter(IFashionShowReplyView view) {
        attach(view);
        service = new FashionShowReplyService();
    }

    /**
     * Loads through the service's loadMoreFashionShowReply. The parameters are final for capture
     * by the anonymous tasks.
     */
    public void loadFashionShowList(final String id,final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<FashionShowReply> list = service.loadMoreFashionShowReply(id, pageNo);
                    return list;
                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    throw e;
                }

                // Null here means the service threw JSONException, which is swallowed above.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<FashionShowReply>>() {
            @Override
            public Object doWork(List<FashionShowReply> list) {
                if (view != null) {
                    // list can be null after a parse failure, and no call is made when the view is
                    // null.
                    view.afterLoadFashionShowReply(list);
                }

                return null;
            }
        };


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
                    // hideLoading runs in the background task, only on the I/O and no-network
                    // paths, just before rethrowing.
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
                    // The message passed is always getErrorMessage(), even when success is true.
                    view.afterCommitComment(success, result.getErrorMessage());

                }
                return null;
            }
        };

        // Chain order puts the service call before the view update. The application context drives
        // the task run.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
