/*
 * Loads the question list by chaining a TaskManager background task, which calls QuestionService,
 * with a UI task that hands the list to the view's afterLoadQuestionList.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.msg.model.QuestionService;
import com.nornelor.nailstar.module.msg.model.entity.Question;
import com.nornelor.nailstar.module.msg.view.inter.IQuestionView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class QuestionPresenter extends BasePresenter<IQuestionView>{

    private QuestionService service;
    boolean requestSuccess = false;

    public QuestionPresenter(IQuestionView view) {
        attach(view);
        service = new QuestionService();
    }

    public void loadQuestionList(){
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                List<Question> questionList = null;
                // A JSONException is swallowed, so a parse failure reaches the view as a null
                // list, while IOException and NoNetworkException are rethrown to TaskManager.
                try {
                    questionList = service.loadQuestionList();
                    return questionList;
                } catch (JSONException e) {
                    // 解析失败时返回null
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
                return questionList;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<Question>>(){
            @Override
            public Object doWork(List<Question> result) {
                // Skips delivery when the presenter no longer holds a view.
                if(view != null){
                    view.afterLoadQuestionList(result);
                }
                return null;
            }
        };

        // The tasks run in the order given to next, so the background result becomes the UI task's
        // argument.
        new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
