/*
 * Runs each video-detail request on a TaskManager chain and hands results to the attached
 * IVideoDetailView. Every public method wraps one VideoDetailService call in a BackgroundTask.
 * Methods whose result the view needs also add a UITask typed to that result, which checks that a
 * view is still attached before calling back. JSON parse failures are swallowed, so the background
 * task returns null. I/O and no-network failures are rethrown to the TaskManager, in most methods
 * after hideLoading.
 */
package com.nornelor.nailstar.module.video.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.video.model.VideoDetailService;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;
import com.nornelor.nailstar.module.video.model.entity.VideoComment;
import com.nornelor.nailstar.module.video.model.entity.VideoDetailModel;
import com.nornelor.nailstar.module.video.view.inter.IVideoDetailView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VideoDetailPresenter extends BasePresenter<IVideoDetailView> {
    /**
     * Created once in the constructor and shared by every background task this presenter starts.
     */
    private VideoDetailService service;


    /**
     * Attaches the view first so the UI tasks' view checks have a target; the view field itself
     * comes from BasePresenter.
     */
    public VideoDetailPresenter(IVideoDetailView view) {
        attach(view);
        service = new VideoDetailService();
    }

    /**
     * Fetches the detail model for a topic as seen by an account and passes it to
     * view.loadVideoDetail. A JSON parse failure falls through to return null instead of a model.
     */
    public void loadVideoIndexData(final String topicId,final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.loadVideoDetail(topicId,accountId);

                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {

                    // Network and I/O failures go back to the TaskManager unlogged and, unlike
                    // most methods here, without a hideLoading call.
                    throw e;
                }
                return null;
            }
        };

        // Typed to VideoDetailModel, the value the background task returns, and only touches the
        // view if one is still attached.
        TaskManager.UITask uiTask = new TaskManager.UITask<VideoDetailModel>() {
            @Override
            public Object doWork(VideoDetailModel model) {
                if (view != null) {
                    view.loadVideoDetail(model);
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Loads one page of comments for a topic and reports both the list and whether this request
     * worked; pageNo goes to the service unchanged.
     */
    public void loadComment(final String topicId,final String uid,final int pageNo) {
        // A one-element array lets both anonymous tasks share a mutable flag, since captured
        // locals must be final; it is created per call, so separate loads never share it.
        final boolean[] success = {true};
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                // Reset at the start of each run so the flag stays true unless this run hits an
                // exception.
                success[0] = true;
                try {
                    return  service.loadComment(topicId,uid,pageNo);

                } catch (JSONException e) {
                    // On a parse failure the flag becomes false and the task falls through to
                    // return null, so the list handed on is null and the flag reports failure.
                    success[0] = false;
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    success[0] = false;
                    e.printStackTrace();
                    // Hides the loading state before rethrowing, leaving the flag false for any
                    // later read.
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<VideoComment>>() {
            @Override
            public Object doWork(List<VideoComment> videoComments) {
                if (view != null) {
                    // Passes the shared flag alongside the list so the view can tell a failed load
                    // apart from whatever list came back.
                    view.loadComment(videoComments,success[0]);
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }


    /**
     * Sends a like for the topic and discards the service's result; parse errors are only logged,
     * while network errors also hide loading and are rethrown.
     */
    public void likeTopic(final String topicId,final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    service.likeTopic(topicId,accountId);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };


        // Only a background task is chained, so the view gets no callback about the outcome.
        new TaskManager()
                .next(backgroundTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Same pattern as likeTopic, for collecting the topic: background only, no view callback.
     */
    public void collectTopic(final String topicId,final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    service.collectTopic(topicId,accountId);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };


        new TaskManager()
                .next(backgroundTask)
                .start(NailStarApplication.getApplication());
    }


    /**
     * Reports a play of the given video; as with the other background-only calls, nothing reaches
     * the view.
     */
    public void averagingPlayTimes(final String videoId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    service.averagingPlayTimes(videoId);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };


        new TaskManager()
                .next(backgroundTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Posts a comment or reply; this task has no JSON catch and returns whatever CommonResult the
     * service gives.
     */
    public void commitComment( final CommentReply reply) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return service.commitComment(reply);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commentId) {
                if (view != null) {
                    // On success the view gets resultData turned into a string by concatenation,
                    // so 42 becomes "42" and a null resultData becomes "null". On failure it gets
                    // the error message instead. The parameter named commentId holds the whole
                    // CommonResult.
                    boolean isSuccess = commentId.isSuccess();
                    view.afterCommitComment(isSuccess, isSuccess ? commentId.getResultData() + "" : commentId.getErrorMessage());
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Sends a like status for one comment; likeStatus is passed through as given, and the result
     * is not reported to the view.
     */
    public void likeComment(final String commentId,final String uid,final int likeStatus) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    service.likeComment(commentId,uid,likeStatus);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };


        new TaskManager()
                .next(backgroundTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Every exception, network ones included, is caught and logged here, so this task always
     * returns null and never calls hideLoading.
     */
    public void commitKaCoins(final String uid, final String share_source) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    service.commitKaCoins(uid,share_source);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask)
                .start(NailStarApplication.getApplication());

    }

    /**
     * Deletes a comment and reports the outcome to the view; the result's error message is passed
     * on even when the delete succeeded.
     */
    public void deleteComment(final String commentId,final String uid) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.deleteComment(commentId,uid);

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Success needs a non-null result whose isSuccess is true. A null result, as
                    // after a JSON failure, reports failure with a fixed fallback message instead
                    // of the result's own.
                    view.afterDeleteComment(result != null && result.isSuccess(), result != null ? result.getErrorMessage() : "删除失败, 请稍后重试");
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Submits a list of commodities for an account. Parse failures give a null result, and I/O
     * failures are rethrown without logging or hideLoading.
     */
    public void addCommodity(final String accountId, final List<Commodity> commodities) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return  service.addCommodity(accountId,commodities);

                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {

                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Mirrors deleteComment's callback: a null result means failure with a generic
                    // retry message.
                    view.afterAddCommodity(result != null && result.isSuccess(), result != null ? result.getErrorMessage() : "请稍后重试");
                }
                return null;
            }
        };

        new TaskManager()
                .next(backgroundTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }
}
