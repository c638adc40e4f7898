/*
 * Presenter for a fashion-show detail screen that moves each service call onto a TaskManager
 * chain. Every public method wraps one FashionShowDetailService call in a BackgroundTask. The
 * detail load, the comment load, the comment commit and the comment delete add a UITask that hands
 * the result to the attached view. The like, collect, play-count, comment-like and coin calls run
 * the background step alone and report nothing back. Caught JSONExceptions become null or are only
 * printed, and IOException and NoNetworkException are rethrown to TaskManager in every method
 * except commitKaCoins. requestSuccess is the only state shared between the two tasks of one call,
 * in loadComment.
 */
package com.nornelor.nailstar.module.article.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.FashionShowDetailService;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.model.entity.FashionShowDetail;
import com.nornelor.nailstar.module.article.view.inter.IFashionShowDetailView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class FashionShowDetailPresenter extends BasePresenter<IFashionShowDetailView>{
    /**
     * Created once in the constructor and used from the background step of every task this
     * presenter starts.
     */
    private FashionShowDetailService service;
    /**
     * loadComment sets this to true when its request starts and to false when that request fails,
     * so each loadComment result reaches the view with its own outcome.
     */
    boolean requestSuccess = true;

    /**
     * The view is attached before the service exists, and every UITask checks view for null before
     * calling it.
     */
    public FashionShowDetailPresenter(IFashionShowDetailView view) {
        attach(view);
        service = new FashionShowDetailService();
    }

    public void loadArticleDetailData(final int showId, final String accountId) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    // A response that fails to parse yields null instead of a detail, so
                    // loadFashionShowDetail has to cope with null. Network errors go back to
                    // TaskManager without hiding the loading state, unlike most other methods
                    // here.
                    return service.loadFashionShowDetail(showId, accountId);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask<FashionShowDetail> uit = new TaskManager.UITask<FashionShowDetail>() {
            @Override
            public Object doWork(FashionShowDetail in) {
                if (view != null) {
                    view.loadFashionShowDetail(in);
                }
                return null;
            }
        };
        // The BackgroundTask runs first and its return value is typed as the UITask's input, so
        // bgt must return a FashionShowDetail or null.
        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }

    public void loadComment(final int showId, final String uid, final int pageNo) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                requestSuccess = true;
                try {
                    return service.loadComment(showId, uid, pageNo);
                } catch (JSONException e) {
                    // For a parse failure the flag is lowered and null is returned, so the view
                    // gets loadComment(null, false), while an empty page would arrive with true.
                    requestSuccess = false;
                    e.printStackTrace();
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    e.printStackTrace();
                    // The loading indicator is cleared before the network error goes back to
                    // TaskManager; the flag is already false at this point.
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<List<Comment>> uit = new TaskManager.UITask<List<Comment>>() {
            @Override
            public Object doWork(List<Comment> in) {
                if (view != null) {
                    view.loadComment(in, requestSuccess);
                }
                return null;
            }
        };
        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }

    /**
     * Background-only chain, so the view is not told the outcome. A parse failure is just printed;
     * a network failure hides loading and is rethrown.
     */
    public void likeFashionShow(final int showId, final String accountId) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    service.likeFashionShow(showId, accountId);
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
        new TaskManager().next(bgt).start(NailStarApplication.getApplication());
    }

    /**
     * Same pattern as likeFashionShow, sending showId and accountId to the collect call.
     */
    public void collectFashionShow(final int showId, final String accountId) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    service.collectFashionShow(showId, accountId);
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
        new TaskManager().next(bgt).start(NailStarApplication.getApplication());
    }

    /**
     * Sends the video id to the service's play-times call; as with the other background-only
     * actions, nothing reaches the view.
     */
    public void averagingPlayTimes(final String videoId) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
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
        new TaskManager().next(bgt).start(NailStarApplication.getApplication());
    }

    public void commitComment(final CommentRequest reply) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    // Only network exceptions are caught here; the service result goes unchanged
                    // to the UITask.
                    return service.commitComment(reply);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<CommonResult> uit = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult in) {
                if (view != null) {
                    boolean success = in.isSuccess();
                    // On success the message is resultData turned into text by concatenating an
                    // empty string, so 42 gives "42" and a null gives "null". On failure it is the
                    // server's error message.
                    view.afterCommitComment(success, success ? in.getResultData() + "" : in.getErrorMessage());
                }
                return null;
            }
        };
        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }

    public void likeComment(final int commentId, final String uid) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    service.likeComment(commentId, uid);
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
        new TaskManager().next(bgt).start(NailStarApplication.getApplication());
    }

    /**
     * Network failures here are only printed: loading is not hidden and nothing is rethrown, so
     * the task ends normally with null.
     */
    public void commitKaCoins(final String uid, final String type) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    service.commitKaCoins(uid, type);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        new TaskManager().next(bgt).start(NailStarApplication.getApplication());
    }

    public void deleteComment(final int commentId, final String uid) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    // Parse failures return null, which the UITask below reports as a failed
                    // delete.
                    return service.deleteComment(commentId, uid);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<CommonResult> uit = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult in) {
                if (view != null) {
                    // A null result is reported as (false, null). Otherwise success comes from the
                    // result, and its error message is passed even when the delete succeeded.
                    view.afterDeleteComment(in != null && in.isSuccess(), in != null ? in.getErrorMessage() : null);
                }
                return null;
            }
        };
        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }
}
