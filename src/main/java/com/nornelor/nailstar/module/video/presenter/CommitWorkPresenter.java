/*
 * Submits a work in two steps: it uploads a local file to OSS by resumable upload, then, inside
 * the upload callback, sends the resulting picture address with the other fields to the commit
 * service. Success or failure is reported to the attached view through afterCommitWork, except a
 * missing network at upload start, which calls networkDisconnect. The view is null-checked before
 * each call.
 */
package com.nornelor.nailstar.module.video.presenter;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.module.video.model.CommitWorkService;
import com.nornelor.nailstar.module.video.view.inter.ICommitWorkView;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;

public class CommitWorkPresenter extends BasePresenter<ICommitWorkView> {

    private CommitWorkService service;

    public CommitWorkPresenter(ICommitWorkView view) {
        attach(view);
        service = new CommitWorkService();
    }

    /**
     * Returns at once; results arrive later through the callbacks. The commit request runs inside
     * the upload success callback, so it never starts unless the upload succeeded.
     */
    public void commitWork(final String filePath, final String topicId, final String author, final String content, final String atUser, final int ready) {
        try {
            OSSUtil.resumableUploadFile(filePath, UUIDUtil.getUUID(), new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                @Override
                public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                    Log.e("onSuccess", "onSuccess------" + result.getObjectKey());
                    // The public picture address is a fixed host prefix plus the object key that
                    // the upload result reports; this address, not the local file path, is what
                    // the commit service receives and what the view gets back.
                    String photoPath = "http://oss-picture.photos.example/" + result.getObjectKey();
                    try {
                        // If this throws IOException or NoNetworkException, the stack trace is
                        // printed and afterCommitWork reports the failure.
                        CommonResult ret = service.commitWork(topicId, author, content, photoPath, atUser, ready);
                        if (view != null) {
                            boolean isCommitSuccess = ret.isSuccess();
                            // On success the view gets the result data turned into text by string
                            // concatenation, so null result data arrives as the text null; on a
                            // rejected commit it gets the server's error message instead.
                            view.afterCommitWork(isCommitSuccess, photoPath, isCommitSuccess ? ret.getResultData()+"" : ret.getErrorMessage());
                        }
                    } catch (IOException | NoNetworkException e) {
                        e.printStackTrace();
                        if (view != null) view.afterCommitWork(false, photoPath, "提交作品失败, 请稍后重试");
                    }
                }

                @Override
                public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    Log.e("OSS", "上传照片失败 ,  ClientException: " + clientExcepion + ", ServiceException: " + serviceException);
                    // An upload failure passes an empty picture path, since no object key exists,
                    // and the commit request is never sent.
                    if (view != null) view.afterCommitWork(false, "", "上传照片失败, 请稍后重试");
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    // Either exception argument may be null, so each one is checked before use.
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("CommitWorkPresenter", "Upload to Oss Failed. errorCode:" + serviceException.getErrorCode() + ", errorMessage:");
                    }
                }
            });
        } catch (NoNetworkException e) {
            e.printStackTrace();
            // new Handler() binds to the calling thread's Looper, so the view callback runs later
            // on that thread, not inside this catch; commitWork therefore has to be called from a
            // thread that has a Looper.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (view != null) {
                        view.networkDisconnect();
                    }
                }
            });
        }
    }
}
