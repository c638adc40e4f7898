/*
 * Runs the photo-category screen's network calls off the main thread and hands each result back to
 * the attached view. Each public method builds a two-step TaskManager chain. First a background
 * task calls PhotoService, then a UI task receives that task's return value and passes it to the
 * view. A JSONException from the service becomes a null result instead of an exception, while
 * IOException and NoNetworkException are rethrown for TaskManager to handle.
 */
package com.nornelor.nailstar.module.photo.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.photo.model.PhotoService;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoCategoryView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 照片分类presenter
 */

public class PhotoCategoryPresenter extends BasePresenter<IPhotoCategoryView> {

    /**
     * One PhotoService per presenter, created in the constructor and used by every background task
     * this presenter starts.
     */
    private PhotoService service;
    boolean requestSuccess =false;

    /**
     * The view is attached first; the tasks read the inherited view field later and skip the view
     * call whenever it is null.
     */
    public PhotoCategoryPresenter(IPhotoCategoryView view) {
        super.attach(view);
        service = new PhotoService();
    }

    /**
     * 加载更多图片列表
     * @param styleId
     * @param accountId
     * @param pageNo
     */
    public void loadMorePhotoList(final int styleId, final String accountId, final int pageNo) {

        // Ignores its input and returns the service's page of photos for this style, account and
        // page number; that return value becomes the UI task's argument.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadMoreCategoryPhotoList(styleId, accountId, pageNo);
                } catch (JSONException e) {
                    // A parse failure turns into a null result rather than an error, so it reaches
                    // the UI step like a normal result.
                    return null;
                } catch (IOException | NoNetworkException e) {
                    // Network and I/O failures go up to TaskManager instead of being swallowed
                    // here.
                    throw e;
                }
            }
        };
        TaskManager.UITask<List<Photo>> uiTask = new TaskManager.UITask<List<Photo>>() {
            @Override
            public Object doWork(List<Photo> stringPhotoListMap) {
                // The view field can be null by the time the background work finishes, so it is
                // checked before use.
                if(view!=null) {
                    view.afterLoadPhotoList(stringPhotoListMap);
                }
                return null;
            }
        };
        // Chains the background step before the UI step and starts both with the application
        // context.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }


    /**
     * @desc 加载最热照片列表
     */
    public void loadHottestPhotoList(final String accountId, final int pageNo) {

        // Same shape as the category load, but asks for the hottest photos of one account and
        // page, and reports through the same afterLoadPhotoList callback.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadHottestPhotoList(accountId, pageNo);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    throw e;
                }
            }
        };
        TaskManager.UITask<List<Photo>> uiTask = new TaskManager.UITask<List<Photo>>() {
            @Override
            public Object doWork(List<Photo> stringPhotoListMap) {
                if(view!=null) {
                    view.afterLoadPhotoList(stringPhotoListMap);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * @desc 多图收藏点赞
     */
    public void collectPhoto(final int pictureId, final String accountId, final Photo photo) {
        // Sends the collect request for one picture; on a network error, loading is dismissed
        // before the exception is rethrown.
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
                // Reached only after a JSONException, so the UI task then receives null.
                return null;
            }
        };
        TaskManager.UITask<CommonResult> uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult commonResult) {
                // A null result from a parse failure skips the callback; the Photo passed in is
                // handed back so the view can tell which item the outcome belongs to.
                if(view!=null && commonResult!=null) {
                    view.afterCollectPhoto(commonResult.isSuccess(),commonResult.getErrorMessage(),photo);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

}
