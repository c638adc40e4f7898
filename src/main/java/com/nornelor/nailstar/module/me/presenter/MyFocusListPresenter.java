/*
 * Loads one page of the teachers a user follows on a background thread and hands the list to the
 * attached view on the UI side. loadFocusList chains two tasks: a background task that calls the
 * service, then a UI task that receives a list. Both are started with the application context. A
 * JSON parse error makes the background step return null instead of throwing. An IO or no-network
 * error hides the loading indicator and is rethrown. The requestSuccess flag is cleared on either
 * failure and set back only after a view has been given a list.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.MyFocusListService;
import com.nornelor.nailstar.module.me.model.entity.FocusTeacher;
import com.nornelor.nailstar.module.me.view.inter.IMyFocusListView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class MyFocusListPresenter extends BasePresenter<IMyFocusListView> {
    private MyFocusListService service;
    /**
     * Starts true. It is cleared by both failure paths of the background step and reset to true
     * only when the UI step reaches a view.
     */
    private boolean requestSuccess = true;

    public MyFocusListPresenter(IMyFocusListView view){
        this.attach(view);
        service = new MyFocusListService();
    }
    /**
     * Both arguments are final because the anonymous tasks capture them. pageNo is passed
     * unchanged, so page numbering follows the service's convention.
     */
    public void loadFocusList(final String uid, final int pageNo){
        TaskManager.BackgroundTask task =new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object data) throws IOException, NoNetworkException {
                try{
                    List<FocusTeacher> result = service.loadFocusList(uid, pageNo);
                    return result;
                }catch(JSONException e){
                    // Parse errors are swallowed: the step returns null rather than rethrowing, so
                    // whatever consumes its result sees null, not an exception.
                    requestSuccess = false;
                    return null;
                }catch(IOException | NoNetworkException e){
                    // The loading indicator is hidden here because this path leaves by rethrowing
                    // instead of returning a list.
                    hideLoading();
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<FocusTeacher>>(){
            @Override
            public Object doWork(List<FocusTeacher> teacherList) {
                // The view is given the list, and requestSuccess is reset, only while the
                // presenter holds a view.
                if (view != null){
                    view.loadMyFocusList(teacherList);
                    requestSuccess = true;
                }
                return null;
            }
        };

        // Order matters: the service call runs first, and the UI task is queued after it.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
