/*
 * Drives the article detail screen. Every public method starts its own TaskManager chain whose
 * background task makes one ArticleDetailService call. Loads, commenting and deletion add a UI
 * task that passes the result to the view, while like, collect, play-count and coin reports run
 * with no UI step. Most background tasks call hideLoading and rethrow on network failure but only
 * log a JSONException; commitKaCoins swallows both. The only shared mutable state is
 * requestSuccess, which loadComment's background task writes and its UI task reads.
 */
package com.nornelor.nailstar.module.article.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.article.model.ArticleDetailService;
import com.nornelor.nailstar.module.article.model.entity.ArticleDetail;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.view.inter.IArticleDetailView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * ### ArticleDetailPresenter
 * <p>
 * 文章详情页面Presenter
 * </p>
 */

public class ArticleDetailPresenter extends BasePresenter<IArticleDetailView> {
    /**
     * Starts true; loadComment resets it to true for each load and sets it to false on failure. It is handed to the view together
     * with the comment list.
     */
    boolean requestSuccess = true;
    private ArticleDetailService service;

    public ArticleDetailPresenter(IArticleDetailView view) {
        attach(view);
        service = new ArticleDetailService();
    }

    /**
     * 加载文章详情
     *
     * @param articleId
     * @param accountId
     */
    public void loadArticleDetailData(final int articleId, final String accountId) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // A JSONException yields null, so loadArticleDetail on the view receives null
                    // instead of a detail object.
                    return service.loadArticleDetail(articleId, accountId);
                } catch (JSONException e) {
                    // 异常处理
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };

        TaskManager.UITask task2 = new TaskManager.UITask<ArticleDetail>() {
            @Override
            public Object doWork(ArticleDetail resultList) {
                if (view != null) {
                    view.loadArticleDetail(resultList);
                }
                return null;
            }
        };
        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());

    }

    /**
     * 加载评论
     *
     * @param articleId
     * @param uid
     * @param pageNo
     */
    public void loadComment(final int articleId, final String uid, final int pageNo) {
        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // Reset before each request so a failure from an earlier load does not carry
                    // over to this one.
                    requestSuccess=true;
                    return service.loadComment(articleId, uid, pageNo);
                } catch (IOException | NoNetworkException e) {
                    requestSuccess=false;
                    e.printStackTrace();
                    // Loading is hidden here before the rethrow, since the UI task below only
                    // handles the normal path.
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    requestSuccess=false;
                    // 异常处理
                    e.printStackTrace();

                    // Returning null with requestSuccess false lets the view tell an unreadable
                    // reply apart from an empty page.
                    return null;
                }

            }
        };

        TaskManager.UITask task2 = new TaskManager.UITask<List<Comment>>() {
            @Override
            public Object doWork(List<Comment> commentList) {
                if (view != null) {
                    // The list and the flag go together, e.g. a JSON failure arrives as (null,
                    // false) and a good page as (list, true).
                    view.loadComment(commentList,requestSuccess);
                }
                return null;
            }
        };
        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());

    }

    /**
     * 点赞/取消点赞文章
     *
     * @param articleId
     * @param uid
     */
    public void likeArticle(final int articleId, final String uid) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // The service returns nothing and no UI task follows, so the view is not told
                    // whether the toggle succeeded.
                    service.likeArticle(articleId, uid);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                }
                return null;
            }
        };

        new TaskManager().next(task1).start(NailStarApplication.getApplication());

    }

    /**
     * 收藏/取消收藏文章
     *
     * @param articleId
     * @param uid
     */
    public void collectArticle(final int articleId, final String uid) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    service.collectArticle(articleId, uid);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                }
                return null;

            }
        };

        new TaskManager().next(task1).start(NailStarApplication.getApplication());
    }


    /**
     * 播放次数平均加1
     */


    public void averagingPlayTimes(final String videoId) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // An empty videoId makes the service return at once without a request, and
                    // this task then finishes normally.
                    service.averagingPlayTimes(videoId);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                }
                return null;

            }
        };

        new TaskManager().next(task1).start(NailStarApplication.getApplication());
    }

    /**
     * 评论文章
     *
     * @param reply
     */
    public void commitComment(final CommentRequest reply) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // Only network exceptions need handling here, because the service reports
                    // refused or unparsable replies inside the CommonResult it returns.
                    return service.commitComment(reply);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }

            }
        };


        TaskManager.UITask task2 = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                if (view != null) {
                    boolean status = commonResult.isSuccess();
                    // On success the message is the new comment id, e.g. "57"; on failure it is
                    // the error text. Concatenating with "" turns a null id into the text "null".
                    String message = status ? commonResult.getResultData() + "" : commonResult.getErrorMessage();
                    view.afterCommitComment(status, message);

                }
                return null;
            }
        };

        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());
    }

    /**
     * 点赞/取消点赞评论
     *
     * @param commentId
     * @param uid
     */
    public void likeComment(final int commentId, final String uid) {

        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    service.likeComment(commentId, uid);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                }
                return null;


            }
        };
        new TaskManager().next(task1).start(NailStarApplication.getApplication());
    }

    /**
     * 咖币上报
     *
     * @param uid
     * @param type
     */
    public void commitKaCoins(final String uid, final String type) {
        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    // Both failure kinds are logged and dropped, with no hideLoading and no
                    // rethrow, so a failed coin report never reaches the view or TaskManager.
                    service.commitKaCoins(uid, type);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    return null;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                    return null;
                }

                return null;

            }
        };
        new TaskManager().next(task1).start(NailStarApplication.getApplication());
    }

    /**
     * 删除评论
     *
     * @param commentId
     * @param accountId
     */
    public void deleteComment(final int commentId, final String accountId) {
        TaskManager.BackgroundTask task1 = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                CommonResult commonResult = null;
                try {
                    // The service folds refused and unparsable replies into the CommonResult, so
                    // the rethrow below covers only errors from the HTTP call.
                    commonResult = service.deleteComment(commentId, accountId);
                } catch (IOException | NoNetworkException e) {
                    // 网络异常
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    // 异常处理
                    e.printStackTrace();
                    // A null result makes the UI task skip the view call.
                    return null;
                }
                return commonResult;

            }
        };
        TaskManager.UITask task2 = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                // Both checks are needed: the view may be gone, and the background task can return
                // null.
                if (view != null && commonResult != null) {
                    view.afterDeleteComment(commonResult.isSuccess(), commonResult.getErrorMessage());
                }
                return null;
            }
        };

        new TaskManager().next(task1).next(task2).start(NailStarApplication.getApplication());

    }
}
