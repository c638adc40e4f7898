/*
 * Drives the main screen's background calls for an attached IMainView: version check, location
 * report, HX id lookup, commodity-share fetch and push-token upload. Each method wraps a
 * MainService or LoginAppService call in a TaskManager background task and, where the view needs
 * an answer, chains a UI task that passes the result to the matching view callback. The location
 * report and commodity share have no UI task and only log any exception. The other methods differ
 * on failure: the version check rethrows network errors, while the HX id lookup and push-token
 * upload turn any exception into null or false.
 */
package com.nornelor.nailstar.module.index.presenter;

import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.AppVersionInfo;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.MainService;
import com.nornelor.nailstar.module.index.view.inter.IMainView;
import com.nornelor.nailstar.module.me.model.LoginAppService;

import java.io.IOException;

import org.json.JSONException;

public class MainPresenter extends BasePresenter<IMainView> {
    private MainService service;

    /**
     * 登录相关
     */
    private LoginAppService loginAppService;

    /**
     * MainPresenter构造方法
     *
     * @param mainView
     */
    public MainPresenter(IMainView mainView) {
        this.attach(mainView);
        service = new MainService();

        // LoginAppService comes from a shared getInstance() accessor, unlike MainService, which is
        // created new for each presenter.
        loginAppService = LoginAppService.getInstance();
    }

    /**
     * 检查新版
     */
    public void checkNewVersion(final String packageName, final String ownVersion) {
        //开启后台线程，获取服务器新版本信息
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.getAppVerInfo(packageName, ownVersion);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    // hideLoading() runs before I/O and no-network errors are rethrown; a
                    // JSONException instead yields null without calling it.
                    hideLoading();
                    throw e;
                }
            }
        };
        //为UI主线程
        TaskManager.UITask uiTask = new TaskManager.UITask<AppVersionInfo>() {
            @Override
            public Object doWork(AppVersionInfo appVersionInfo) {
                if (view != null) {
                    view.afterCheckVersion(appVersionInfo);
                }
                return null;
            }
        };
        //初始化
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 功能：上报当前的定位信息
     */
    public void reportLocation(final String uid, final String province, final String city) {
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                // Every exception, NoNetworkException included, is caught and logged, so the
                // declared throws clause is never used and failures never reach the view.
                try {
                    //上报位置数据，此处不需要处理
                    service.reportLocation(uid, province, city);
                } catch (Exception e) {
                    Log.e("MainPresenter", "Report location failed. Network error:" + e.getMessage(), e);
                }
                return null;
            }
        };

        //初始化
        new TaskManager().next(backgroundTask).start(NailStarApplication.getApplication());
    }

    public void getHxId(final String uid) {
        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws NoNetworkException, IOException {
                // Any exception is turned into a null id after hideLoading(), so a failure shows
                // up only as a null return from this task.
                try {
                    return loginAppService.getHxId(uid);
                } catch (Exception e) {
                    hideLoading();
                    return null;
                }
            }
        };

        //UI主线程
        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            @Override
            public Object doWork(String hxUid) {
                // The null check covers only the view; hxUid itself may be null when the lookup
                // failed in the background task.
                if (view != null) {
                    view.afterQueryHxId(hxUid);
                }
                return null;
            }
        };

        //初始化
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


    /**
     * 首页获取分享产品
     */
    public void getCommodityShare() {

        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                // The return value of getCommodityShare() is ignored and every exception is
                // logged, so nothing is passed on or rethrown.
                try {
                    //获取分享产品，此处不需要处理结果
                    service.getCommodityShare();
                    return null;
                } catch (Exception e) {
                    Log.e("MainPresenter", "Report location failed. Network error:" + e.getMessage(), e);
                    return null;
                }
            }
        };

        //初始化
        new TaskManager().next(backgroundTask).start(NailStarApplication.getApplication());
    }


    /**
     * 上传推送需要的信息
     */
    public void uploadPushToken(final String userId, final String clientType, final String pushToken) {

        //开启后台线程
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws NoNetworkException, IOException {
                try {
                    //上传用户推送所需信息至服务器
                    return service.uploadPushToken(userId, clientType, pushToken);
                } catch (Exception e) {
                    hideLoading();
                    return false;
                }
            }
        };

        //UI主线程
        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean isUpdate) {
                if (view != null) {
                    view.afterUploadToken(isUpdate);
                }
                return null;
            }
        };

        //初始化
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());

    }
}
