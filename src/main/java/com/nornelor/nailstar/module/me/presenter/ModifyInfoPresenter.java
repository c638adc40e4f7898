/*
 * Changes a user's nickname through ModifyInfoService in a background step, then notifies
 * IModifyView from a UI step that ignores its input.
 */
package com.nornelor.nailstar.module.me.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.me.model.ModifyInfoService;
import com.nornelor.nailstar.module.me.model.entity.PersonInfo;
import com.nornelor.nailstar.module.me.view.inter.IModifyView;

import java.io.IOException;

import org.json.JSONException;

public class ModifyInfoPresenter extends BasePresenter<IModifyView> {

    private ModifyInfoService service;

    public ModifyInfoPresenter(IModifyView view) {
        attach(view);
        // The view is attached first, and each presenter gets its own ModifyInfoService.
        service = new ModifyInfoService();
    }

    /**
     * 更改昵称
     */
    public void modifyNickName(final String uid, final String nickName,final PersonInfo personInfo) {
        // The service call's return value is not kept, and null is passed on. A JSONException is
        // caught and null is returned just as after success, so the UI step cannot tell the two
        // apart. An IOException or NoNetworkException hides the loading indicator and is rethrown.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    service.modifyNickName(uid, nickName,personInfo);
                } catch (JSONException e) {

                }catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }

                return null;
            }
        };

        // Raw UITask because it takes nothing from the background step; it calls
        // view.modifyNickName whenever it runs.
        TaskManager.UITask uiTask = new TaskManager.UITask() {
            @Override
            public Object doWork(Object input) {
                if (view != null) {
                    view.modifyNickName();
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
