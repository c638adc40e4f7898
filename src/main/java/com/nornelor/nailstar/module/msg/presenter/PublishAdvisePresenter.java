/*
 * Publishes a feedback post for the view, with or without pictures. Without pictures, publishPost
 * sends the request on a TaskManager background task and passes the result to the view on a UI
 * task. With pictures, a worker thread compresses each image and saves it as a JPEG, then sends
 * message 1 to the handler. The handler clears uploadUrls and calls uploadPhotoAndPublish. Each
 * upload success appends a URL, and once the count matches the pictures, message 2 leads to
 * publishCommentPost, which joins the URLs and publishes on another thread; the handler and
 * uploadUrls are the state these steps share.
 */
package com.nornelor.nailstar.module.msg.presenter;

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
import com.nornelor.nailstar.module.msg.model.PublishAdviseService;
import com.nornelor.nailstar.module.msg.model.entity.AdviseRequest;
import com.nornelor.nailstar.module.msg.view.inter.IPublishAdviseView;
import com.nornelor.nailstar.util.BitmapHelper;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublishAdvisePresenter extends BasePresenter<IPublishAdviseView>{

    private PublishAdviseService service;
    private static final String TAG = "PublishAdvisePresenter";
    private boolean uploadFail = false;
    /**
     * Collects one URL per successfully uploaded picture in the current batch; its size is
     * compared with the picture count to detect that every upload has finished.
     */
    private ArrayList<String> uploadUrls = new ArrayList<>();

    public PublishAdvisePresenter(IPublishAdviseView view) {
        attach(view);
        service = new PublishAdviseService();
    }

    /**
     * Built with no Looper argument, the handler is bound to the thread that constructs the
     * presenter, so both branches run there rather than on the compression thread or the upload
     * callbacks. what 1 means compressed files are ready to upload and what 2 means all uploads
     * succeeded.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = msg.getData();
            final List<String> picUrls = (List<String>) bundle.getSerializable("picUrls");
            final AdviseRequest post = (AdviseRequest) bundle.getSerializable("post");
            final List<String> tempUploadUrls;
            if(msg.what == 1){
                if(uploadUrls!=null){
                    // Clearing before a new batch keeps URLs from an earlier batch from counting
                    // toward the size check in uploadPhotoAndPublish.
                    uploadUrls.clear();
                }
                uploadPhotoAndPublish(post,picUrls);
            }else  if(msg.what == 2){
                // Only message 2 carries tempUploadUrls, so it is read in this branch alone.
                tempUploadUrls = (List<String>) bundle.getSerializable("tempUploadUrls");
                publishCommentPost(post,picUrls,tempUploadUrls);
            }
        }

    };

    //发反馈信息
    public void publishPost(final AdviseRequest post,final List<String> picUrls){
        //先压缩照片再传到阿里云
        if(!CollectionUtil.isEmpty(picUrls)){
            // Holds the saved paths of the compressed images; a picture whose compression returns
            // null is skipped, so this list can be shorter than picUrls, and later stages count
            // against this list rather than the caller's.
            final List<String> photoPathList = new ArrayList<>();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String path;
                    for (String str : picUrls) {
                        //压缩图片
                        Bitmap bitmap = BitmapHelper.compressBitMap(str,720,1280);
                        //如果压缩失败跳过
                        if(bitmap == null){
                            continue;
                        }

                        // Each image is scaled through BitmapHelper with 720 and 1280 as bounds
                        // and saved under the temp folder with a name built from the current time
                        // in milliseconds.
                        path = FileUtil.saveBitMap(bitmap,Constant.NORNELOR_NAILSTAR_PICTURE_PATH + "temp", String.valueOf(System.currentTimeMillis()) +".jpg");
                        photoPathList.add(path);
                    }
                    //启动上传
                    Message msg = handler.obtainMessage();
                    // Sent only after the loop has handled every picture, so uploading begins once
                    // all files are compressed and saved.
                    msg.what = 1;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("post", post);
                    bundle.putSerializable("picUrls", (Serializable) photoPathList);
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            });
            thread.start();
        }else{//发表不带图片的贴子
            //转后台
            TaskManager.BackgroundTask bgTask = new TaskManager.BackgroundTask(){
                @Override
                public Object doWork(Object lastTaskResult) throws IOException, NoNetworkException {
                    CommonResult result = null;
                    try {
                        result = service.publishAdvise(post);
                    } catch (IOException | NoNetworkException e) {
                        // Rethrowing hands the IOException or NoNetworkException to TaskManager
                        // instead of producing a result.
                        throw e;
                    }
                    return result;
                }
            };
            //转前台
            TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>(){
                @Override
                public Object doWork(CommonResult result) {
                    if(view != null){
                        view.afterPublishAdvise(result.isSuccess(), result.getErrorMessage());
                    }
                    return null;
                }
            };

            new TaskManager().next(bgTask).next(uiTask).start(NailStarApplication.getApplication());
        }
    }

    //图片全部上传后发表带图片的反馈
    private void publishCommentPost(final AdviseRequest post,final List<String> picUrls,final List<String> tempUploadUrls){
        if(view!=null){
            // Tells the view the uploads succeeded before the post itself is sent.
            view.uploadState(true);
        }

        // If the counts differ, nothing is published and the view gets no publish result.
        if(tempUploadUrls.size() == picUrls.size()){
            String picture="";
            // Builds a semicolon-separated string with no trailing separator, e.g. URLs a, b, c
            // give "a;b;c", and one URL a gives "a".
            for (int i=0;i<tempUploadUrls.size();i++){

                if(i == tempUploadUrls.size()-1){
                    picture = picture + tempUploadUrls.get(i);
                }else {
                    picture = picture + tempUploadUrls.get(i) + ";";
                }

            }
            // The picture string is set on the caller's own AdviseRequest object before
            // publishing.
            post.setPicture(picture);
            //在新线程中发贴
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final CommonResult result = service.publishAdvise(post);
                        // Results go back through handler.post, so the view callbacks run on the
                        // handler's thread, not on this worker thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(view != null){
                                    view.afterPublishAdvise(result.isSuccess(), result.getErrorMessage());
                                }
                            }
                        });
                    } catch (final IOException | NoNetworkException e) {
                        e.printStackTrace();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if(view != null){
                                    // A failed request reaches the view as a failure carrying the
                                    // exception message.
                                    view.afterPublishAdvise(false, e.getMessage());
                                }
                            }
                        });
                    }
                }
            });
            thread.start();
        }

    }

    //上传图片与贴子
    public void uploadPhotoAndPublish(final AdviseRequest post, final List<String> picUrls){
        uploadFail = false;

        //上传图片
        for (String path : picUrls) {
            // Each picture gets a fresh UUID as its object name, and the same UUID forms the end
            // of the URL recorded on success.
            final String fileName = UUIDUtil.getUUID();
            //开始上传到阿里云
            OSSUtil.uploadFile(path, fileName, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                    Log.e("OSS", "上传照片成功");
                    // URLs are appended in the order success callbacks arrive, which sets their
                    // order in the joined picture string.
                    uploadUrls.add("http://pictures.example/" + fileName);
                    // The success that brings the count up to the picture count sends message 2;
                    // e.g. with 3 pictures, the third onSuccess sends it.
                    if(uploadUrls.size()==picUrls.size()){

                        //发贴
                        Message msg = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("post",post);
                        bundle.putSerializable("tempUploadUrls", uploadUrls);
                        bundle.putSerializable("picUrls", (Serializable) picUrls);
                        msg.setData(bundle);
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                }
                @Override
                public void onFailure(PutObjectRequest putObjectRequest, ClientException e, ServiceException e1) {

                    Log.e("OSS", "上传照片失败 ,  ClientException: " + e + ", ServiceException: " + e1);
                    if(view!=null){
                        // A failed upload is reported to the view, and since that picture adds no
                        // URL, the count cannot reach the picture total and message 2 is not sent
                        // for this batch.
                        view.uploadState(false);
                        uploadFail = true;
                    }
                    if(e!=null){
                        e.printStackTrace();
                    }
                }
            });
            if(uploadFail){
                uploadFail = false;
                break;
            }
        }
    }

}
