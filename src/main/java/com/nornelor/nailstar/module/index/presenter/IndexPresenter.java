/*
 * Presents the index feed: it loads the first and later pages of index data, collects photos and
 * photo themes, calls commitKaCoins, checks whether a live room is full, and logs the user into
 * the IM service. Server calls go through one IndexService, each wrapped in a TaskManager chain.
 * In that chain a background step calls the service and a UI step, where there is one, reports to
 * the attached view. The two feed loads tell the view about network loss from the background step
 * before rethrowing, while the collect actions and the room check hide the loading indicator
 * instead. IM login runs outside TaskManager, through nested SDK callbacks.
 */
package com.nornelor.nailstar.module.index.presenter;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CommonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.index.model.IndexService;
import com.nornelor.nailstar.module.index.model.entity.IndexModel;
import com.nornelor.nailstar.module.index.model.entity.MixedData;
import com.nornelor.nailstar.module.index.view.inter.IIndexView;

import java.io.IOException;

import org.json.JSONException;

public class IndexPresenter extends BasePresenter<IIndexView> {

    private IndexService service;
    boolean requestSuccess = false;

    public IndexPresenter(IIndexView view) {
        attach(view);
        this.service = new IndexService();
    }

    /**
     * Loads the first index page for the account; a JSON error gives a null IndexModel, which the
     * view still receives.
     */
    public void loadIndexDataList(final String accountId) {
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadIndexData(accountId);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    if (view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<IndexModel>() {
            @Override
            public Object doWork(IndexModel response) {
                if (view != null) {
                    // requestSuccess is set to true just before it is passed, so
                    // afterLoadIndexData receives true every time this step runs.
                    requestSuccess = true;
                    view.afterLoadIndexData(response, requestSuccess);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    /**
     * Loads page pageNo of the feed as MixedData. Error handling matches loadIndexDataList, but
     * afterLoadMoreIndexData gets only the data, with no success flag.
     */
    public void loadMoreIndexData(final String accountId, final int pageNo) {
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.loadMoreIndexData(accountId, pageNo);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    if(view != null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    throw e;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<MixedData>() {
            @Override
            public Object doWork(MixedData response) {
                if (view != null) {
                    view.afterLoadMoreIndexData(response);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    // 图片收藏
    public void collectPhoto(final int pictureId, final String accountId,
                             final int positionViewHolder, final int position) {

        // positionViewHolder and position are not sent to the service; they are captured and
        // handed back unchanged to afterCollectPhoto along with the result.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.collectPhoto(pictureId, accountId);
                } catch (IOException | NoNetworkException ex) {
                    ex.printStackTrace();
                    IndexPresenter.this.hideLoading();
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

                // A null response, from the JSON-error path, skips the callback entirely, so the
                // view gets no result for that item.
                if (view != null && response != null) {
                    view.afterCollectPhoto(response.isSuccess(), response.getErrorMessage(),
                            positionViewHolder, position);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    // 图片主题收藏
    public void collectPhotoTheme(final int photoThemeId, final String accountId,
                                  final int positionViewHolder, final int position) {

        // Same flow as collectPhoto, for a photo theme id, with the two positions echoed back to
        // afterCollectPhotoTheme.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.collectPhotoTheme(photoThemeId, accountId);
                } catch (IOException | NoNetworkException ex) {
                    ex.printStackTrace();
                    IndexPresenter.this.hideLoading();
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

                if (view != null && response != null) {
                    view.afterCollectPhotoTheme(response.isSuccess(), response.getErrorMessage(),
                            positionViewHolder, position);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());

    }

    // 打赏
    public void commitKaCoins(final String uid, final String type) {

        // Both failure kinds are only printed, not rethrown, and the chain has no UI step, so
        // neither the view nor the loading indicator hears about the outcome.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException{
                try {
                    service.commitKaCoins(uid, type);

                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .start(NailStarApplication.getApplication());

    }

    // 检测直播间是否满员
    public void checkLiveRoomIfFull(final String roomId) {

        // Only network and no-network failures are caught; they hide the loading indicator before
        // being rethrown.
        TaskManager.BackgroundTask jobTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object input) throws IOException, NoNetworkException {
                try {
                    return service.checkLiveRoomIfFull(roomId);
                } catch (IOException | NoNetworkException ex) {
                    IndexPresenter.this.hideLoading();
                    throw ex;
                }
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
            @Override
            public Object doWork(Boolean response) {
                if (view != null) {
                    // The service's Boolean result is passed to afterCheckRoomIfFull unchanged.
                    view.afterCheckRoomIfFull(response);
                }

                return null;
            }
        };

        new TaskManager()
                .next(jobTask)
                .next(uiTask)
                .start(NailStarApplication.getApplication());
    }

    // IM登录
    public void imLogin(String accountId, String userSign) {
        // Builds the IM user from the account id plus a fixed account type and app id, then logs
        // in. Error code 6208 retries the same login, up to three attempts in all, and any other
        // code reports failure at once.
        TIMUser timUser = new TIMUser();
        timUser.setAccountType(String.valueOf(3148));
        timUser.setAppIdAt3rd(String.valueOf(1400005845));
        timUser.setIdentifier(accountId);
        // The nested retry callbacks reuse these final copies, so every attempt sends the same
        // user and signature.
        final TIMUser user = timUser;
        final String userSig = userSign;
        TIMManager.getInstance().login(
                1400005845, //从腾讯云官网获取的sdkAppId
                timUser, //用户帐号
                userSig,    //从腾讯云后台获取到的userSig，或本地生成的
                new TIMCallBack() {// 回调接口
                    @Override
                    public void onError(int code, String desc) {
                        // The toast with code and description appears only when the application
                        // reports debug mode, and only for the first failed attempt; the retries
                        // only call the view.
                        if (NailStarApplication.getApplication().isDebug()) {
                            CommonUtil.showToast(NailStarApplication.getApplication(), "登录IM失败! 错误码:" + code + ", 错误信息:" + desc);
                        }

                        // Worked case: if attempts one, two and three all fail with 6208, the view
                        // gets onLoginIMFailed once, from the innermost callback. If attempt two
                        // fails with another code, the view is told at that level and no third
                        // attempt is made.
                        if(code == 6208) {
                            //重新登录
                            TIMManager.getInstance().login(
                                    1400005845, //从腾讯云官网获取的sdkAppId
                                    user, //用户帐号
                                    userSig,    //从腾讯云后台获取到的userSig，或本地生成的
                                    new TIMCallBack() {// 回调接口
                                        @Override
                                        public void onError(int code, String desc) {

                                            // A second 6208 gets one last attempt. Any other code
                                            // at this level reports failure to the view.
                                            if (code == 6208) {

                                                //重新登录
                                                TIMManager.getInstance().login(
                                                        1400005845, //从腾讯云官网获取的sdkAppId
                                                        user, //用户帐号
                                                        userSig,    //从腾讯云后台获取到的userSig，或本地生成的
                                                        new TIMCallBack() {// 回调接口
                                                            @Override
                                                            public void onError(int code, String desc) {
                                                                if (null != view) {
                                                                    view.onLoginIMFailed(desc);
                                                                }
                                                            }

                                                            @Override
                                                            public void onSuccess() {

                                                                if (null != view) {
                                                                    view.onLoginIMSuccess();
                                                                }
                                                            }
                                                        });
                                            } else {
                                                if (null != view) {
                                                    view.onLoginIMFailed(desc);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {

                                            if (null != view) {
                                                view.onLoginIMSuccess();
                                            }
                                        }
                                    });
                        } else {
                            if (null != view) {
                                view.onLoginIMFailed(desc);
                            }
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // Success at any of the three levels calls the same onLoginIMSuccess, so
                        // the view cannot tell how many attempts it took.
                        if (null != view) {
                            view.onLoginIMSuccess();
                        }
                    }
                }
        );
    }


}
