/*
 * Loads further pages of photo sets in a background task and passes each page to the view in a UI
 * task.
 */
package com.nornelor.nailstar.module.photo.presenter;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.photo.model.PhotoService;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoThemeView;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class PhotoThemePresenter extends BasePresenter<IPhotoThemeView> {

    /**
     * Created once in the constructor and used by the background task.
     */
    private PhotoService service;
    boolean requestSuccess =false;

    public PhotoThemePresenter(IPhotoThemeView view) {
        super.attach(view);
        service = new PhotoService();
    }

    /**
     * 加载更多照片集
     * @param pageNo
     */
    public void loadMorePhotoTheme(final int pageNo) {

        // A parse error yields a null list; I/O and no-network errors clear requestSuccess and are
        // rethrown to TaskManager.
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadMorePhotoTheme(pageNo);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    requestSuccess = false;
                    throw e;
                }
            }
        };
        TaskManager.UITask<List<PhotoTheme>> uiTask = new TaskManager.UITask<List<PhotoTheme>>() {
            @Override
            public Object doWork(List<PhotoTheme> photoThemes) {
                // The list reaches afterLoadPhotoTheme only when a view is attached; a null list
                // from a parse error is passed on as it is.
                if(view!=null) {
                    view.afterLoadPhotoTheme(photoThemes);
                }
                return null;
            }
        };
        // Started with the application context, like the other presenters in this package.
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

}
