/*
 * Drives the message-center screen of an attached IMsgView through two TaskManager chains. One
 * loads the index summary from MsgService using a MsgRequest, and the other looks up an id through
 * LoginAppService for a user. Each runs its network call in a background task and passes the
 * result to the view in a UI task. A JSON error in the summary load, or any exception in the id
 * lookup, becomes a null result instead of a thrown exception.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.LoginAppService;
import com.nornelor.nailstar.module.msg.model.MsgService;
import com.nornelor.nailstar.module.msg.model.entity.MsgModel;
import com.nornelor.nailstar.module.msg.model.entity.MsgRequest;
import com.nornelor.nailstar.module.msg.view.inter.IMsgView;

import java.io.IOException;

import org.json.JSONException;

public class MsgPresenter extends BasePresenter<IMsgView> {

    boolean requestSuccess = false;
    private MsgService service;

    private LoginAppService loginAppService;

    public MsgPresenter(IMsgView view) {
        attach(view);
        service = new MsgService();
        // Obtained through LoginAppService.getInstance() instead of being constructed like the
        // MsgService above.
        loginAppService = LoginAppService.getInstance();
    }

    /**
     * msgRequest is passed whole to the service, so its accountId and LastTime fields must be set
     * before this call.
     */
    public void loadMsgIndexData(final MsgRequest msgRequest) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    MsgModel msgModel = service.loadMsgIndexData(msgRequest);
                    return msgModel;
                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    // I/O and no-network exceptions propagate out of the background task, unlike a
                    // JSONException.
                    throw e;
                }

                // Only a JSONException reaches here, so afterLoadMsgData receives null in place of
                // a MsgModel.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MsgModel>() {
            @Override
            public Object doWork(MsgModel msgModel) {
                if (view != null) {
                    view.afterLoadMsgData(msgModel);
                }

                return null;
            }
        };


        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


    /**
     * Unlike loadMsgIndexData, no Exception escapes this background task: every failure ends as a
     * null id.
     */
    public void getHxId(final String uid) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws NoNetworkException, IOException {
                try {
                    String hxId = loginAppService.getHxId(uid);
                    return hxId;
                } catch (Exception e) {
                    // Catches every Exception, network failures included, and hides the loading
                    // indicator before falling through to return null.
                    hideLoading();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String hx) {
                if (view != null) {
                    // hx is null whenever the lookup failed, so afterQueryHxId must accept null.
                    view.afterQueryHxId(hx);
                }

                return null;
            }
        };


        // The lookup result flows from the background task into the UI task's hx argument.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
