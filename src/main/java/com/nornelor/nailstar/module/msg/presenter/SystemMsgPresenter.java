/*
 * Backs the system message screen: it loads pages of system messages, loads live-room detail,
 * checks whether a live room is full, and logs the user into Tencent IM. The three loaders each
 * chain a TaskManager background task calling SystemMsgService with a UI task that forwards the
 * result to the matching view callback. imLogin instead works through TIMManager callbacks and
 * retries when login fails with error code 6208, up to three attempts in total.
 */
package com.nornelor.nailstar.module.msg.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CommonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.msg.model.SystemMsgService;
import com.nornelor.nailstar.module.msg.model.entity.SystemMsg;
import com.nornelor.nailstar.module.msg.view.inter.ISystemMsgView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class SystemMsgPresenter extends BasePresenter<ISystemMsgView>{

    // 腾讯IM的appId（占位值）
    private static final int MSG_APPID = 0;
    // 腾讯IM的accountType（占位值）
    private static final int MSG_ACCOUNT_TYPE = 0;

    private SystemMsgService service;
    boolean requestSuccess = false;

    public SystemMsgPresenter(ISystemMsgView view) {
        attach(view);
        service = new SystemMsgService();
    }

    /**
     * accountId and pageNo go to the service unchanged, and each call delivers one page to the
     * view.
     */
    public void loadSystemMsgList(final String accountId,final int pageNo){
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                List<SystemMsg> systemMsgList = null;
                // A JSONException is swallowed, so the view receives null for a page that could
                // not be parsed; network errors are rethrown.
                try {
                    systemMsgList = service.loadMoreSystemMsg(accountId, pageNo);
                    return systemMsgList;
                } catch (JSONException e) {
                    // 解析失败时返回null
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
                return systemMsgList;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<SystemMsg>>(){
            @Override
            public Object doWork(List<SystemMsg> result) {
                if(view != null){
                    view.afterLoadSystemMsg(result);
                }
                return null;
            }
        };

        new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * The room id is an int here, while checkLiveRoomIfFull takes it as a String.
     */
    public void loadLiveDetailData(final int roomId, final String accountId){
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask(){
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                LiveInfo liveInfo = null;
                // As with the message list, a parse failure yields a null LiveInfo for the view,
                // and network errors are rethrown to TaskManager.
                try {
                    liveInfo = service.loadLiveDetailData(roomId, accountId);
                    return liveInfo;
                } catch (JSONException e) {
                    // 解析失败时返回null
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
                return liveInfo;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<LiveInfo>(){
            @Override
            public Object doWork(final LiveInfo result) {
                if(view != null) {
                    view.afterLoadLiveDetail(result);
                }
                return null;
            }
        };

        new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 使用腾讯ID登录IM
     * @param tencentUserId
     * @param userSig
     */
    public void imLogin(String tencentUserId, final String userSig){

        // The same user and signature are reused by every retry below, which is why they are
        // final.
        final TIMUser user = new TIMUser();
        // The account type and app id are set on the user as strings, while login takes the app id
        // as an int.
        user.setAccountType(String.valueOf(MSG_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(MSG_APPID));
        user.setIdentifier(tencentUserId);
        TIMManager.getInstance().login(MSG_APPID, user, userSig, new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // The toast with the code and message appears only when the application reports
                // debug mode; the view callbacks below run either way.
                if(NailStarApplication.getApplication().isDebug()){
                    CommonUtil.showToast(NailStarApplication.getApplication(),"登录IM失败! 错误码:" + i + ", 错误信息:" + s);
                }
                // Only code 6208 triggers a retry; any other code goes straight to onLoginIMFailed
                // with the error text.
                if(i == 6208) {//错误码6208时重新登录
                    TIMManager.getInstance().login(MSG_APPID, user, userSig, new TIMCallBack() {
                        @Override
                        public void onError(int i, String s) {
                                // If the second attempt fails with a code other than 6208,
                                // onLoginIMFailed is called.
                                if(i == 6208) {//错误码6208时重新登录
                                    // This is the third attempt: its failure, whatever the code,
                                    // ends the retries and is passed to the view.
                                    TIMManager.getInstance().login(MSG_APPID, user, userSig, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            if(view != null){
                                                view.onLoginIMFailed(s);
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            if(view != null){
                                                view.onLoginIMSuccess();
                                            }
                                        }
                                    });
                                }else{
                                    if(view != null){
                                        view.onLoginIMFailed(s);
                                    }
                                }

                        }

                        @Override
                        public void onSuccess() {
                            if(view != null){
                                view.onLoginIMSuccess();
                            }

                        }
                    });
                }else{
                    if(view != null){
                        view.onLoginIMFailed(s);
                    }
                }
            }
            @Override
            public void onSuccess() {
                // Success on the first attempt is reported to the view the same way as success on
                // a retry.
                if(view != null){
                    view.onLoginIMSuccess();
                }

            }
        });

    }

    //系统消息中直播消息跳转直播间前的检测
    public void checkLiveRoomIfFull(final String roomId){
        // Unlike the other loaders, this task has no JSONException handler; on a network failure
        // it calls hideLoading before rethrowing.
        TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                Boolean roomIfFull = null;
                try {
                    roomIfFull = service.checkLiveRoomIfFull(roomId);
                    return roomIfFull;
                } catch (NoNetworkException | IOException e) {
                    hideLoading();
                    throw e;
                }

            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>(){

            @Override
            public Object doWork(Boolean result) {
                if(view != null){
                    view.afterCheckRoomIfFull(result);
                }
                return null;
            }
        };

        new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
