/*
 * Drives the photo-detail screen: loading one picture's detail, collecting a picture or a photo
 * set, committing coins, and saving a list of images to local files. The network operations use
 * TaskManager chains on PhotoDetailService. Only the detail load has a UI step; the collect and
 * coin calls are background-only, and their results go nowhere. Image saving runs on a new thread
 * that starts async loads and waits until every URL has produced a bitmap. It then writes each
 * bitmap to disk and posts the saved path to a Handler, which reports it to the view.
 */
package com.nornelor.nailstar.module.photo.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.photo.model.PhotoDetailService;
import com.nornelor.nailstar.module.photo.model.entity.PhotoDetail;
import com.nornelor.nailstar.module.photo.view.inter.IPhotoDetailView;
import com.nornelor.nailstar.util.ImageUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class PhotoDetailPresenter extends BasePresenter<IPhotoDetailView> {

    /**
     * Created once in the constructor and used by every background task of this presenter.
     */
    private PhotoDetailService service;

    public PhotoDetailPresenter(IPhotoDetailView view) {
        super.attach(view);
        service = new PhotoDetailService();
    }


    /**
     * isPictureTheme is forwarded to the service unchanged; a JSON error yields a null
     * PhotoDetail, and a network error dismisses loading before being rethrown.
     */
    public void loadPhotoDetail(final int pictureId, final String uid,final boolean isPictureTheme) {

        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    return service.loadPhotoDetail(pictureId,uid,isPictureTheme);
                } catch (JSONException e) {
                    return null;
                } catch (IOException | NoNetworkException e) {
                    hideLoading();
                    throw e;
                }
            }
        };
        TaskManager.UITask<PhotoDetail> uiTask = new TaskManager.UITask<PhotoDetail>() {
            @Override
            public Object doWork(PhotoDetail photoList) {
                if (view != null) {
                    // Unlike the collect callbacks in the other presenters, the result is not
                    // null-checked before it is handed to the view.
                    view.loadPhotoDetail(photoList);
                }
                return null;
            }
        };
        new TaskManager().next(backgroundTask).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Background step only: the service's return value is discarded, and the view is not told the
     * outcome.
     */
    public void collectPhoto(final int pictureId, final String uid) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
                try {
                    service.collectPhoto(pictureId, uid);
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

        new TaskManager().next(backgroundTask).start(NailStarApplication.getApplication());
    }

    /**
     * @desc 照片集收藏
     */
    public void collectPhotoTheme(final int photoThemeId, final String accountId) {
        // Same pattern as collectPhoto but for a whole photo set; the service result is returned,
        // yet no UI task is chained to receive it.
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

        new TaskManager().next(backgroundTask).start(NailStarApplication.getApplication());
    }



    public void downLoadPostImage(final Activity context, final List<String> picUrl) {

        // Built on the thread that calls downLoadPostImage, so the messages posted from the worker
        // thread are handled there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // An empty path stands for failure: loadFailed posts a null obj, so path stays
                // empty and the view gets false with an empty string.
                String path = "";
                if (msg != null && msg.obj != null) {
                    path = msg.obj.toString();
                }
                if (view != null) {
                    view.setDownloadCommentImageStatus(!StringUtil.isEmpty(path), path);
                }
            }
        };

        // Loading and saving run on a separate thread, so the calling thread is not blocked.
        new Thread() {
            @Override
            public void run() {
                super.run();
                saveBitmap2File(context, picUrl, handler);
            }
        }.start();
    }

    /**
     * 把bitmap对象保存为file文件
     *
     * @param imageUrl 获取图片的地址
     */
    private void saveBitmap2File(final Activity context, final List<String> imageUrl, final Handler handler) {
        // Keyed by list position. Files are written only once every position has a bitmap, so
        // duplicate URLs in the list each get their own entry.
        final Map<Integer, Bitmap> result = new HashMap<>();
        // Starts one async load per URL; the callbacks may arrive in any order, so bitmaps are
        // stored by their list index.
        for (int i = 0; i < imageUrl.size(); i++) {
            Log.e("saveBitmap2File", "url" + imageUrl.get(i));
            // Copied to a final local so the anonymous callback captures this iteration's index.
            final int finalI = i;
            // A resize, quality and watermark query is appended to each URL before loading, so the
            // plain URL from the list is never fetched as is.
            ImageUtil.loadImageASync(context,
                    imageUrl.get(i) + "?x-oss-process=image/resize,m_lfit,w_1000/auto-orient,0/quality,q_90/watermark,image_ZGFrYV9sb2dvX3JlYy5wbmc_eC1vc3MtcHJvY2Vzcz1pbWFnZS9yZXNpemUsUF8zNg,t_60,g_se,y_0,x_20",
                    new ImageUtil.BitmapUse() {
                        @Override
                        public void use(String uri, Bitmap bitmap) {
                            result.put(finalI, bitmap);
                            // Only the callback that fills the last missing index writes the
                            // files; with 3 URLs, whichever bitmap arrives third triggers saving
                            // all three.
                            if (result.size() == imageUrl.size()) {
                                // Saves from the last index down to 0 and posts one message per
                                // file, so the view receives paths in reverse list order.
                                for (int j = imageUrl.size() - 1; j >= 0; j--) {
                                    Bitmap bitmap1 = ((Bitmap) result.get(j));
                                    // Each file gets a fresh UUID name, so saving the same image
                                    // again never overwrites an earlier file.
                                    String name = UUIDUtil.getUUID() + ".png";
                                    String path = FileUtil.saveBitMap(bitmap1, Constant.NORNELOR_NAILSTAR_PICTURE_PATH, name);
                                    if (handler != null)
                                        Message.obtain(handler, 0, path).sendToTarget();
                                    // 每保存一张后暂停一秒
                                    try {
                                        // With 3 images, the callback that saves them is held for
                                        // about three seconds in total.
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }

                        @Override
                        public void loadFailed() {
                            // A failed load reports failure right away; the other loads go on, but
                            // the map can no longer reach the list size, so nothing is written.
                            if (handler != null)
                                Message.obtain(handler, 1, null).sendToTarget();
                        }
                    });
        }
    }

    /**
     * Unlike the other calls here, network errors are only printed; they are not rethrown, and
     * loading is not dismissed.
     */
    public void commitKaCoins(final String uid, final String type) {
        TaskManager.BackgroundTask backgroundTask = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object obj) throws IOException, NoNetworkException {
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

        new TaskManager().next(backgroundTask).start(NailStarApplication.getApplication());
    }

}
