/*
 * Backs the photo-publishing screen: it loads the style list for selection and publishes a photo
 * in two stages. uploadImage first sends the local file to OSS under a random UUID key through a
 * resumable upload. Only when that succeeds does it call PublishPhotoService to register the photo
 * with its account, text, style, teacher flag and check state. Failures from the upload, the
 * registration or the network check all end in the same toast, and success is not reported to the
 * view from here.
 */
package com.nornelor.nailstar.module.photo.presenter;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CommonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.photo.model.PublishPhotoService;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.view.inter.IPublishPhotoView;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;

/**
 * 发布照片presenter
 */

public class PublishPhotoPresenter extends BasePresenter<IPublishPhotoView> {

    /**
     * Created once in the constructor and used for both the style list and photo registration.
     */
    private PublishPhotoService service;

    public PublishPhotoPresenter(IPublishPhotoView view) {
        super.attach(view);
        service = new PublishPhotoService();
    }

    /**
     * A JSON error gives the view a null list; network errors dismiss loading and are rethrown.
     */
    public void loadStyleList() {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.getStyleList();
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask<List<PhotoStyle>> uiTask = new TaskManager.UITask<List<PhotoStyle>>() {
            @Override
            public Object doWork(List<PhotoStyle> photoStyleList) {
                if(view!=null) {
                    view.loadStyleList(photoStyleList);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    public void uploadImage(String path, final String accountId, final String content,
                            final String styleId, final boolean isTeacher, final int checkState) {
        // A fresh UUID on each call, so publishing the same file twice uploads it under two
        // different object keys.
        String key = UUIDUtil.getUUID();
        try {
            // The outcome arrives through the callback below; this method itself returns nothing
            // to the caller.
            OSSUtil.resumableUploadFile(path, key, new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    // Runs only after the file has been stored, so a failed upload never creates a
                    // photo record.
                    try {
                        // The photo record stores a URL built from a fixed host plus the uploaded
                        // object key. Registration errors are printed and told by a toast.
                        service.uploadBeautifulPhoto(accountId, "http://oss-picture.photo-host.example/" + result.getObjectKey(), content, styleId, isTeacher, checkState);
                    } catch (IOException | NoNetworkException e1) {
                        e1.printStackTrace();
                        showPublishFailed();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        showPublishFailed();
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                    // 请求异常
                    Log.e("OSS", "上传照片失败 ,  ClientException: " + clientException + ", ServiceException: " + serviceException);
                    // Checked before printing its trace, while the log line above includes both
                    // exceptions even when they are null.
                    if (clientException != null) {
                        clientException.printStackTrace();
                    }
                    showPublishFailed();
                }
            });
        } catch (NoNetworkException e) {
            // A NoNetworkException thrown while starting the upload gets the same toast as a
            // failure reported by the callback.
            e.printStackTrace();
            showPublishFailed();
        }
    }

    /**
     * The publish screen has closed by the time an upload ends, so a failure is told by a toast,
     * on the main thread.
     */
    private void showPublishFailed() {
        // Posting to the main Looper lets the toast be shown even when this is called from the
        // upload callbacks or the registration code.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CommonUtil.showToast(NailStarApplication.getApplication(), "美图发布失败, 请稍后重试");
            }
        });
    }
}
