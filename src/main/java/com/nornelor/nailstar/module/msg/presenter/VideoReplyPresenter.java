/*
 * Loads pages of video replies and submits a comment reply, each as a TaskManager background task
 * feeding a UI task that calls back into the view. The load turns a JSON parse failure into a null
 * list, and commitComment reports success with the result data as a string, or failure with the
 * error message.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.msg.model.VideoReplyService;
import com.nornelor.nailstar.module.msg.model.entity.VideoReply;
import com.nornelor.nailstar.module.msg.view.inter.IVideoReplyView;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class VideoReplyPresenter extends BasePresenter<IVideoReplyView>{

    private VideoReplyService service;
    boolean requestSuccess = false;

    public VideoReplyPresenter(IVideoReplyView view) {
        attach(view);
        service = new VideoReplyService();
    }

    public void loadVideoReplyList(final String accountId,final int pageNo){
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                List<VideoReply> videoReplyList = null;
                try {
                    // A JSONException is swallowed, so the view receives a null list; IOException
                    // and NoNetworkException are rethrown to TaskManager.
                    videoReplyList = service.loadMoreVideoReply(accountId, pageNo);
                    return videoReplyList;
                } catch (JSONException e) {
                    // 解析失败时返回null
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
                return videoReplyList;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<VideoReply>>(){
            @Override
            public Object doWork(List<VideoReply> result) {
                if(view != null){
                    view.afterLoadVideoReply(result);
                }
                return null;
            }
        };

        new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }
    public void commitComment(final CommentReply reply){
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                try {

                    return service.commitComment(reply);


                } catch (IOException | NoNetworkException e) {
                    // On a network failure the stack trace is printed and hideLoading is called
                    // before the exception is rethrown.
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>(){
            @Override
            public Object doWork(CommonResult result) {
                if(view != null){
                    boolean isSuccess = result.isSuccess();
                    // One string carries either value: on success the result data is joined with
                    // "" to become a string, e.g. 42 becomes "42" and null becomes "null"; on
                    // failure it is the error message.
                    String errorMsgOrReplyId = isSuccess ? result.getResultData()+"" : result.getErrorMessage();
                    view.afterCommitComment(isSuccess, errorMsgOrReplyId);
                }
                return null;
            }
        };

        // Running the background task first makes its CommonResult the UI task's argument.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
