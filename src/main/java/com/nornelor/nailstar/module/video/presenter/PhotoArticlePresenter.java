/*
 * Downloads the picture of each article step on a worker thread, loads each downloaded picture as
 * a Bitmap and, once all have loaded, saves them as PNG files. Each saved file path, or a load
 * failure, goes as a Message to a Handler created on the calling thread, which tells the view
 * whether a non-empty path came back. The view is therefore called once per saved picture and once
 * per failed load, not once per batch.
 */
package com.nornelor.nailstar.module.video.presenter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.utils.FileUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.video.model.entity.StepContent;
import com.nornelor.nailstar.module.video.view.inter.IPhotoArticleView;
import com.nornelor.nailstar.util.DownloadUtil;
import com.nornelor.nailstar.util.ImageUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoArticlePresenter extends BasePresenter<IPhotoArticleView> {

    public PhotoArticlePresenter(IPhotoArticleView view) {
        attach(view);
    }

    /**
     * Must be called on a thread with a Looper, because the Handler below binds to the caller's
     * Looper; messages sent from the worker thread and the loader callbacks are then handled on
     * that thread.
     */
    public void downLoadPostImage(final Activity activity, final List<StepContent> urlList) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A message whose obj is null, as sent on a load failure, leaves result empty, so
                // the view receives false and an empty path; any non-empty path counts as success.
                String result = "";
                if (msg != null && msg.obj != null) {
                    result = msg.obj.toString();
                }
                Log.e("handleMessage", "filePath" + result);
                if (view != null) {
                    view.setDownloadPostImageStatus(!StringUtil.isEmpty(result), result);
                }
            }
        };

        new Thread(new Runnable() {//启动线程,下载图片
            @Override
            public void run() {
                List<String> picUrl = new ArrayList<String>();
                List<String> article = new ArrayList<String>();
                for (StepContent stepContent : urlList){
                    // picUrl and article are filled in the same loop, so index i in both lists
                    // refers to the same step; saveBitmap2File relies on that pairing.
                    picUrl.add(DownloadUtil.downloadPic(stepContent.getPicture(), 900, 90, true));
                    Log.e("download", DownloadUtil.downloadPic(stepContent.getPicture(), 900, 90, true));
                    article.add(stepContent.getContent());
                }
                saveBitmap2File(activity, picUrl, article, handler);
            }
        }).start();//启动线程
    }


    /**
     * description：把url转化为bitmap，存入本地
     */
    private void saveBitmap2File(Activity activity, final List<String> picUrl, final List<String> article, final Handler callback) {
        // map links each list index to its loaded Bitmap, and mapArticle links each Bitmap to its
        // step text; both are shared by every load callback of this call.
        final Map map = new HashMap();
        final Map mapArticle = new HashMap();

        for (int i = 0; i < picUrl.size(); i++){
            final int finalI = i;
            ImageUtil.loadImageASync(activity, picUrl.get(i), new ImageUtil.BitmapUse() {
                @Override
                public void use(String url, Bitmap bitmap) {
                    // Keyed by list index, so repeated URLs still count as separate entries.
                    map.put(finalI, bitmap);
                    mapArticle.put(bitmap, article.get(finalI));
                    // The save pass runs only in the callback that brings map to full size, after
                    // every picture has loaded; with three pictures, the third successful load
                    // triggers it. A failed load adds no entry, so after any failure the save pass
                    // never runs, and with an empty list no load starts and the view is never
                    // called.
                    if (map.size() == picUrl.size()){
                        // Files are saved from the last index down to 0, so with three pictures
                        // the view gets the path for index 2 first, then 1, then 0.
                        for (int i = picUrl.size()-1; i >=0 ; i--){
                            Bitmap bitmap1 = (Bitmap) map.get(i);
                            String finalPath = new StringBuffer().append(UUIDUtil.getUUID()).append("_").append(i).append(".png").toString();
                            String result = FileUtil.saveBitMap(bitmap1, Constant.NORNELOR_NAILSTAR_PICTURE_PATH, finalPath);
                            if (callback != null) {
                                Message.obtain(callback, 0, result).sendToTarget();
                            }
                            try {
                                // Pauses one second after each saved file, blocking the thread
                                // that runs this callback for about one second per picture.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void loadFailed() {
                    if (callback != null) {
                        // Sent once per failed picture with a null obj; the Handler ignores the
                        // what value, so this reaches the view as a failure with an empty path.
                        Message.obtain(callback, 1, null).sendToTarget();
                    }
                }
            });
        }
    }
}
