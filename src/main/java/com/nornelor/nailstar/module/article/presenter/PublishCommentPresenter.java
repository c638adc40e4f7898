/*
 * Publishes a comment, with or without pictures, and reports the new id to the view. Without
 * pictures, publishPost commits through a TaskManager chain. With pictures, a worker thread
 * compresses each image, saves it as a temp JPEG and sends message 1 to the handler. The handler
 * clears uploadUrls and calls uploadPhotoAndPublish, which uploads each file to OSS under a UUID
 * name. Once the collected URL count reaches the picture count, message 2 leads to
 * publishCommentPost, which joins the URLs and commits on another thread. uploadUrls and
 * uploadFail are shared by these steps, so message 1 must be handled before message 2.
 */
package com.nornelor.nailstar.module.article.presenter;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CollectionUtil;
import com.veldavio.common.utils.FileUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.constant.Constant;
import com.nornelor.nailstar.module.article.model.ArticleDetailService;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.view.inter.IPublishCommentView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishCommentPresenter extends BasePresenter<IPublishCommentView> {
    private ArticleDetailService service;
    /**
     * Set by an OSS failure callback and read by the upload loop to stop starting further uploads;
     * reset at the start of each upload round and when the loop breaks.
     */
    private boolean uploadFail = false;
    /**
     * Collects one URL per successful upload across OSS callbacks; it is cleared when message 1
     * arrives and handed by reference in message 2's bundle.
     */
    private ArrayList<String> uploadUrls = new ArrayList<>();
    private final static String TAG = "PublishCommentPresenter";
    public PublishCommentPresenter(IPublishCommentView view) {
        attach(view);
        service = new ArticleDetailService();
    }

    /**
     * Commits a comment without pictures and reports the id parsed from resultData; a non-numeric
     * resultData makes parseInt throw in the UI step.
     */
    public void commitComment(final CommentRequest reply) {
        TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object up) throws IOException, NoNetworkException {
                try {
                    return service.commitComment(reply);
                } catch (IOException | NoNetworkException e) {
                    e.printStackTrace();
                    hideLoading();
                    throw e;
                }
            }
        };

        TaskManager.UITask<CommonResult> uit = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult in) {
                if (view != null) {
                    view.afterPublishPost(Integer.parseInt(in.getResultData()));
                }
                return null;
            }
        };

        new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
    }

    public void publishPost(final CommentRequest post, final List<String> picUrls) {

        // An empty picture list takes the direct commit path below; otherwise images are prepared
        // off the calling thread.
        if (!CollectionUtil.isEmpty(picUrls)) {
            final List<String> photoPathList = new ArrayList<String>();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    for (String uri : picUrls) {
                        // Images that cannot be compressed come back null and are skipped, so
                        // photoPathList can be shorter than picUrls. With three URIs and one
                        // failure, two paths go on to upload.
                        Bitmap bmp = BitmapHelper.compressBitMap(uri, 720, 1280);
                        if (bmp == null) {
                            continue;
                        }
                        String path = FileUtil.saveBitMap(bmp, Constant.NORNELOR_NAILSTAR_PICTURE_PATH + "temp",
                                String.valueOf(System.currentTimeMillis()) + ".jpg");
                        photoPathList.add(path);
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", post);
                    // The saved file paths, not the original URIs, travel under "picUrls", so
                    // later steps upload and count these paths.
                    bundle.putSerializable("picUrls", (Serializable) photoPathList);
                    msg.setData(bundle);

                    handler.sendMessage(msg);
                }
            }).start();
        } else {

            TaskManager.BackgroundTask bgt = new TaskManager.BackgroundTask() {
                @Override
                public Object doWork(Object up) throws IOException, NoNetworkException {
                    try {
                        return service.commitComment(post);
                    } catch (IOException | NoNetworkException e) {
                        // On a network failure the view is told through the handler's thread, with
                        // an id of 0, before the error goes back to TaskManager.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.afterPublishPost(0);
                                }
                            }
                        });
                        throw e;
                    }
                }
            };

            TaskManager.UITask<CommonResult> uit = new TaskManager.UITask<CommonResult>() {
                @Override
                public Object doWork(CommonResult in) {
                    if (view != null) {
                        view.afterPublishPost(Integer.parseInt(in.getResultData()));
                    }
                    return null;
                }
            };

            new TaskManager().next(bgt).next(uit).start(NailStarApplication.getApplication());
        }
    }

    /**
     * Sets the view to uploading, then commits only when every picture has a URL. If the counts
     * differ nothing else happens and the uploading state stays on.
     */
    private void publishCommentPost(CommentRequest post, List<String> picUrls, List<String> tempUploadUrls) {
        if (view != null) {
            view.uploadState(true);
        }
        if (tempUploadUrls.size() == picUrls.size()) {
            String picture = "";
            // URLs are joined with ';' and no trailing separator: ["a", "b"] gives "a;b" and a
            // single URL gives "a".
            for (int i = 0; i < tempUploadUrls.size(); i++) {
                if (i == tempUploadUrls.size() - 1) {
                    picture += tempUploadUrls.get(i);
                } else {
                    picture += tempUploadUrls.get(i) + ";";
                }
            }
            post.setPicture(picture);
            // The commit runs on its own thread, and afterPublishPost is posted back to the
            // handler's thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The new id is parsed from resultData on the worker thread. Only network
                        // errors are caught, and they switch the upload state off on the handler's
                        // thread.
                        final int articleId = Integer.parseInt(service.commitComment(post).getResultData());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.afterPublishPost(articleId);
                                }
                            }
                        });
                    } catch (IOException | NoNetworkException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (view != null) {
                                    view.uploadState(false);
                                }
                            }
                        });
                    }
                }
            }).start();
        }

    }

    /**
     * Starts one OSS upload per path, each under a fresh UUID file name; the callbacks, not this
     * method, decide when to publish.
     */
    public void uploadPhotoAndPublish(final CommentRequest post, final List<String> picUrls) {
        uploadFail = false;
        for (String path : picUrls) {
            final String fileName = UUIDUtil.getUUID();
            OSSUtil.uploadFile(path, fileName, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    Log.e("OSS", "上传照片成功");
                    uploadUrls.add("http://oss-picture.cdn.example/" + fileName);
                    // Message 2 is sent only by the callback that brings the count equal to
                    // picUrls' size, for example the third success of three. After any failure in
                    // the round the count cannot get there.
                    if (uploadUrls.size() == picUrls.size()) {
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post", post);
                        bundle.putSerializable("tempUploadUrls", uploadUrls);
                        bundle.putSerializable("picUrls", (Serializable) picUrls);
                        msg.setData(bundle);
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException e, ServiceException serviceException) {
                    Log.e("OSS", "上传照片失败 , " + " ClientException: " + e + ", ServiceException: " + serviceException);
                    if (view != null) {
                        view.uploadState(false);
                        // The failure flag is set only when a view is attached.
                        uploadFail = true;
                    }
                    if (e != null) {
                        e.printStackTrace();
                    }

                }
            });
            // Checked after each upload is started; a failure reported before this point stops the
            // loop from starting the rest.
            if (uploadFail) {
                uploadFail = false;
                break;
            }
        }
    }

    // what 1: photos prepared, start uploading; what 2: all photos uploaded, publish the comment
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle bundle = msg.getData();
            // Runs on the looper of the thread that created the presenter, since the Handler is
            // built without a Looper. Both messages carry "post" and "picUrls", so these are read
            // before branching.
            List<String> picUrls = (List<String>) bundle.getSerializable("picUrls");
            CommentRequest post = (CommentRequest) bundle.getSerializable("post");

            if (msg.what == 1) {
                // Clearing first keeps URLs from an earlier round out of the count that triggers
                // message 2.
                if (uploadUrls != null) {
                    uploadUrls.clear();
                }
                uploadPhotoAndPublish(post, picUrls);
            } else if (msg.what == 2) {
                List<String> tempUploadUrls = (List<String>) bundle.getSerializable("tempUploadUrls");
                publishCommentPost(post, picUrls, tempUploadUrls);
            }

        }
    };
}
