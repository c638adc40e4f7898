/*
 * Runs the main photo screen's requests: the first page of photo data, the style list, further
 * pages, and collecting a single photo or a photo set. Each method chains a background call on
 * PhotoService with a UI task that passes the result to the view. Parse errors become null
 * results, while I/O and no-network errors are rethrown to TaskManager. The two data loads also
 * tell the view about a network failure directly from the background task. The collect methods
 * carry a list position through to the view callback.
 */
package com.nornelor.nailstar.module.photo.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.photo.model.PhotoService;
import com.nornelor.nailstar.module.photo.model.entity.PhotoMixedData;
import com.nornelor.nailstar.module.photo.model.entity.PhotoModel;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 照片presenter
 */

public class PhotoPresenter extends BasePresenter<IPhotoView> {

    /**
     * Created once in the constructor and used by every background task of this presenter.
     */
    private PhotoService service;
    /**
     * Shared by the data loads: cleared on a network error, and set to true just before
     * afterLoadPhotoData, which receives it.
     */
    boolean requestSuccess =false;

    public PhotoPresenter(IPhotoView view) {
        super.attach(view);
        service = new PhotoService();
    }

    /**
     * 加载照片列表数据
     * @param accountId
     */
    public void loadPhotoDataList(final String accountId) {

        // Returns the first page of photo data for the account; the value becomes the UI task's
        // argument.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadPhotoData(accountId);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    // The view hears about the failure here, with the exception's message, before
                    // the exception goes up to TaskManager.
                    if(view!=null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    requestSuccess = false;
                    throw e;
                }
            }
        };
        TaskManager.UITask<PhotoModel> uiTask = new TaskManager.UITask<PhotoModel>() {
            @Override
            public Object doWork(PhotoModel photoModel) {
                if(view!=null) {
                    // Reaching this step with a view counts as success, so a null model from a
                    // parse error still arrives with true.
                    requestSuccess = true;
                    view.afterLoadPhotoData(photoModel,requestSuccess);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 加载风格列表
     */
    public void loadPhotoStyleList() {
        // Loads every style; unlike the data loads, network errors here are only rethrown and the
        // view is not told directly.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadPhotoStyleList();
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };
        TaskManager.UITask<List<PhotoStyle>> uiTask = new TaskManager.UITask<List<PhotoStyle>>() {
            @Override
            public Object doWork(List<PhotoStyle> photoStyles) {
                if(view!=null) {
                    view.afterLoadALlStyleData(photoStyles);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 加载更多照片数据
     */
    public void loadMorePhotoData(final String accountId,final int pageNo) {
        // Reports network failure to the view like the first-page load, but afterLoadMorePhotoData
        // receives no success flag.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadMorePhotoData(accountId,pageNo);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    if(view!=null) {
                        view.onNoNetwork(e.getMessage());
                    }
                    requestSuccess = false;
                    throw e;
                }
            }
        };
        TaskManager.UITask<PhotoMixedData> uiTask = new TaskManager.UITask<PhotoMixedData>() {
            @Override
            public Object doWork(PhotoMixedData photoMixedData) {
                if(view!=null) {
                    view.afterLoadMorePhotoData(photoMixedData);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


    /**
     * 照片收藏功能
     * @param pictureId
     * @param accountId
     */
    public void collectPhoto(final int pictureId, final String accountId,final int position) {
        // Sends the collect request; a network error dismisses loading and is rethrown, and a JSON
        // error is printed and falls through to return null.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.collectPhoto(pictureId, accountId);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        TaskManager.UITask<CommonResult> uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                // A null result means the service threw JSONException; loading is dismissed and
                // the view is not called.
                if(commonResult==null) {
                    hideLoading();
                    return null;
                }
                if(view!=null) {
                    // position is the caller's list index, passed back unchanged so the view can
                    // update that item.
                    view.afterCollectPhoto(commonResult.isSuccess(),commonResult.getErrorMessage(),position);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * 照片集收藏点赞
     * @param photoThemeId
     * @param accountId
     */
    public void collectPhotoTheme(final int photoThemeId, final String accountId, final int position) {
        // Mirrors collectPhoto for a photo set and reports through afterCollectPhotoTheme.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.collectPhotoTheme(photoThemeId, accountId);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };
        TaskManager.UITask<CommonResult> uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                if(commonResult==null) {
                    hideLoading();
                    return null;
                }
                if(view!=null) {
                    view.afterCollectPhotoTheme(commonResult.isSuccess(),commonResult.getErrorMessage(),position);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


}
