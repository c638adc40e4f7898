/*
 * Loads live-stream data for an ILiveListView and logs the user into the Tencent IM SDK. Each
 * request method builds a new TaskManager chain: a background task calls the shared LiveService
 * and returns its result, and a UI task typed to that result hands it to the attached view. JSON
 * parse errors become a null result instead of an exception. IO and no-network errors are rethrown
 * after local handling. Every view call is guarded by a null check on the view field that the
 * constructor fills through attach.
 */
package com.nornelor.nailstar.module.live.presenter;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CommonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.live.model.LiveService;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveModel;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.module.live.view.inter.ILiveListView;

import java.io.IOException;

import org.json.JSONException;

public class LivePresenter extends BasePresenter<ILiveListView> {

    private static final String TAG = LivePresenter.class.getSimpleName();

    // IM SDK app id (placeholder)
    private static final int SDK_APPID = 0;

    // IM account type (placeholder)
    private static final int ACCOUNT_TYPE = 0;

    /**
     * One LiveService per presenter; it is created in the constructor and shared by every
     * background task this presenter starts.
     */
    private LiveService service;

    /**
     * Set to false on a background thread when a list or detail request fails with an IO or
     * no-network error.
     */
    boolean requestSuccess = false;

    public LivePresenter(ILiveListView view) {
        // The view is attached before the service exists, so it is in place before any request
        // method can start a chain that reports to it.
        this.attach(view);
        service = new LiveService();
    }

    /**
     * 获取直播列表
     */
    public void loadLiveListData(final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadLiveListData(accountId);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    // The failure flag is written before the rethrow, and the caught exception is
                    // rethrown unchanged, so its original type matches the throws clause of
                    // doWork.
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<LiveModel>() {
            @Override
            public Object doWork(LiveModel liveModel) {
                // Results can arrive after the view has gone, so the null check keeps a late
                // callback from touching it.
                if (view != null) {
                    view.afterLoadLiveListData(liveModel);
                }
                return null;
            }
        };

        // A fresh TaskManager is used per call and started with the application object rather than
        // the view, so concurrent requests run as separate chains.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 获取直播详情
     */
    public void loadLiveDetailData(final int roomId, final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadLiveDetailData(roomId, accountId);
                } catch (JSONException e) {
                    // As in the list request, a parse failure yields a null LiveInfo for
                    // afterLoadLiveDetail instead of an error.
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<LiveInfo>() {
            @Override
            public Object doWork(LiveInfo liveInfo) {
                if (view != null) {
                    view.afterLoadLiveDetail(liveInfo);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 点赞直播
     */
    public void likeLive(final int roomId, final String accountId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    return service.likeLive(roomId, accountId);
                } catch (IOException | NoNetworkException e) {
                    // Unlike the list and detail requests, this path calls hideLoading before
                    // rethrowing and leaves requestSuccess untouched.
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // The result is reduced to a flag and a message. A null result (parse failure)
                    // gives (false, null). A result that is not successful gives (false, its error
                    // message). A successful result gives true with whatever message it holds.
                    view.afterLikeLive(result != null && result.isSuccess(), result != null ? result.getErrorMessage() : null);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 收藏老师
     */
    public void collectTeacher(final String accountId, final String teacherId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    // Same error handling as likeLive: hideLoading then rethrow for IO or
                    // no-network errors, and null for parse errors.
                    return service.collectTeacher(accountId, teacherId);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Uses the same reduction as likeLive, so a null result reaches
                    // afterCollectTeacher as (false, null).
                    view.afterCollectTeacher(result != null && result.isSuccess(), result != null ? result.getErrorMessage() : null);
                }
                return null;
            }
        };

        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 登录IM
     */
    public void imLogin(final String userId, final String userSig) {
        LiveLog.i(TAG, "IM login..."+userId);
        // Every attempt, including the retries, reuses this final TIMUser together with the
        // captured userSig, so all attempts log in with the same identity.
        final TIMUser user = new TIMUser();
        // TIMUser receives the account type and app id as decimal strings, while login below takes
        // SDK_APPID as an int, so both come from the same constants.
        user.setAccountType(String.valueOf(ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(SDK_APPID));
        user.setIdentifier(userId);
        // Logs the currently logged-in user before the login attempt, at error level.
        Log.e(TAG, "TIMManager.getInstance().getLoginUser:"+TIMManager.getInstance().getLoginUser());
        TIMManager.getInstance().login(SDK_APPID,
                user, userSig, new TIMCallBack() {
                    @Override
                    public void onError(int i, final String s) {
                        LiveLog.e(TAG, "IMLogin failed. result code:"+i+", result "+s);
                        // The toast appears only in debug builds and only for the first failure;
                        // later attempts only log.
                        if (NailStarApplication.getApplication().isDebug()) {
                            CommonUtil.showToast(NailStarApplication.getApplication(), "登录IM失败! 错误码:" + i + ", 错误信息:" + s);
                        }
                        if (i == 6208) {
                            // error 6208: retry the login, at most twice
                            TIMManager.getInstance().login(SDK_APPID,
                                    user, userSig, new TIMCallBack() {
                                        @Override
                                        public void onError(int i, String s) {
                                            LiveLog.e(TAG, "IMLogin failed. result code:"+i+", result "+s);
                                            // A second 6208 starts the third and last attempt. Any
                                            // other code fails now with this attempt's message, so
                                            // 6208 followed by another code reports the second
                                            // message.
                                            if (i == 6208) {
                                                TIMManager.getInstance().login(SDK_APPID,
                                                        user, userSig, new TIMCallBack() {
                                                            @Override
                                                            public void onError(int i, String s) {
                                                                // The third attempt has no further retry: any error
                                                                // code, including 6208, is passed to
                                                                // onLoginIMFailed. For example, 6208, 6208, 6208
                                                                // ends here with the third message.
                                                                LiveLog.e(TAG, "IMLogin failed. result code:"+i+", result "+s);
                                                                if (view != null) {
                                                                    view.onLoginIMFailed(s);
                                                                }
                                                            }
                                                            @Override
                                                            public void onSuccess() {
                                                                LiveLog.i(TAG, "IMLogin succ !");
                                                                if (view != null) {
                                                                    view.onLoginIMSuccess();
                                                                }
                                                            }
                                                        });
                                            } else if (view != null) {
                                                view.onLoginIMFailed(s);
                                            }
                                        }
                                        @Override
                                        public void onSuccess() {
                                            LiveLog.i(TAG, "IMLogin succ !");
                                            if (view != null) {
                                                view.onLoginIMSuccess();
                                            }
                                        }
                                    });
                        } else {
                            // A first failure with any code other than 6208 is reported at once,
                            // with no retry.
                            if (view != null) {
                                view.onLoginIMFailed(s);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // An attempt is only made after the previous one fails, so at most one of
                        // the three onSuccess callbacks can fire per imLogin call.
                        LiveLog.i(TAG, "IMLogin succ !");
                        if (view != null) {
                            view.onLoginIMSuccess();
                        }
                    }
                });
    }

    /**
     * 检查直播房间是否已经满员
     */
    public void checkLiveRoomIfFull(final String roomId) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object o) throws IOException, NoNetworkException {
                try {
                    // Only IO and no-network errors are caught here; they are logged with their
                    // stack trace, then hideLoading runs before the rethrow.
                    return service.checkLiveRoomIfFull(roomId);
                } catch (NoNetworkException | IOException e) {
                    Log.e(TAG, "Check live room if full failed. exception:"+e.toString(), e);
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean isFull) {
                if (view != null) {
                    // The Boolean from the service is passed to the view as it is, without a
                    // default for null.
                    view.afterCheckRoomIfFull(isFull);
                }
                return null;
            }
        };

        // This check runs in its own chain, like the other requests, so it can overlap with a list
        // or detail load started from the same presenter.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }
}
