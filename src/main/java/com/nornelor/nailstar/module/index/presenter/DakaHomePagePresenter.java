/*
 * Backs a teacher's home page: it loads the teacher's profile data for a viewing account and lets
 * the viewer collect that teacher. Both actions use one DakaHomePageService inside a two-step
 * TaskManager chain, a background call followed by a UI step that reports to the attached view.
 * JSON parse errors turn into a null result, while network and no-network errors are rethrown from
 * the background step.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.DakaHomePageService;
import com.nornelor.nailstar.module.index.model.entity.DakaInfo;
import com.nornelor.nailstar.module.index.view.inter.IDakaHomePageView;

import java.io.IOException;

import org.json.JSONException;

public class DakaHomePagePresenter extends BasePresenter<IDakaHomePageView> {

    private DakaHomePageService service;
    boolean requestSuccess = false;

    public DakaHomePagePresenter(IDakaHomePageView view) {
        attach(view);
        this.service = new DakaHomePageService();
    }

    /**
     * accountId and userAccountId go to the service as given; the result is a DakaInfo, or null
     * when the response could not be parsed.
     */
    public void loadDakaInfoDataList(final String accountId, final String userAccountId) {

        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadDakaInfoData(accountId, userAccountId);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<DakaInfo>() {
            @Override
            public Object doWork(DakaInfo response) {
                if (view != null) {
                    // requestSuccess becomes true whenever this step runs with a view attached,
                    // even when response is null.
                    requestSuccess = true;
                    view.afterLoadDakaInfoData(response);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    // 收藏老师
    public void collectTeacher(final String accountId, final String teacherAccountId) {

        // Network errors hide the loading indicator and are rethrown; a JSON error is printed and
        // falls through to return null.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException{
                try {
                    return service.collectTeacher(accountId,teacherAccountId);

                } catch (IOException | NoNetworkException ex) {
                    ex.printStackTrace();
                    DakaHomePagePresenter.this.hideLoading();
                    throw ex;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult response) {

                // A null response comes from the JSON-error path: the loading indicator is hidden
                // and the view gets no callback. A real response goes to afterCollectTeacher with
                // its success flag and error message.
                if (response == null) {
                    DakaHomePagePresenter.this.hideLoading();
                } else if (view != null) {
                    view.afterCollectTeacher(response.isSuccess(),response.getErrorMessage());
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }



}
