/*
 * Loads one page of express messages for an account through ExpressMsgService on a background
 * task, then delivers the list to the attached IExpressMsgView in a UI task chained by
 * TaskManager. A JSON parse error is swallowed and produces a null list. I/O and no-network
 * exceptions are rethrown from the background step.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.msg.model.ExpressMsgService;
import com.nornelor.nailstar.module.msg.model.entity.ExpressMsg;
import com.nornelor.nailstar.module.msg.view.inter.IExpressMsgView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class ExpressMsgPresenter extends BasePresenter<IExpressMsgView> {

    boolean requestSuccess = false;
    private ExpressMsgService service;

    public ExpressMsgPresenter(IExpressMsgView view) {
        attach(view);
        service = new ExpressMsgService();
    }

    /**
     * id and pageNo are final so the anonymous background task can capture them.
     */
    public void loadExpressMsgList(final String id,final int pageNo) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    List<ExpressMsg> list = service.loadMoreExpressMsg(id, pageNo);
                    return list;
                } catch (JSONException e) {

                } catch (IOException | NoNetworkException e) {
                    throw e;
                }

                // A null return stands for a response that could not be parsed.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<ExpressMsg>>() {
            @Override
            public Object doWork(List<ExpressMsg> expressMsgs) {
                if (view != null) {
                    // expressMsgs may be null, and the callback is skipped entirely when no view
                    // is attached.
                    view.afterLoadExpressMsg(expressMsgs);
                }

                return null;
            }
        };


        // The background task runs first, and its list becomes the UI task's argument. The chain
        // starts with the application context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
