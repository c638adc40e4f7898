/*
 * Submits a refund application and uploads its pictures for IRefundApplyForView.
 * postRefundApplyFor posts the request through RefundApplyForService and reports success as the
 * negation of CommonResult.isError. uploadImage starts one resumable OSS upload per local path and
 * posts a polling Runnable to a Handler that re-checks isUploading every 500 ms. The upload
 * callbacks update count, myPicUrls and isUploading. The poller reads these to decide whether the
 * view gets the collected urls or null.
 */
package com.nornelor.nailstar.module.mall.presenter;

import android.os.Handler;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.veldavio.common.base.http.TaskManager;
import com.veldavio.common.base.presenter.BasePresenter;
import com.veldavio.common.exception.NoNetworkException;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.RefundApplyForService;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.view.inter.IRefundApplyForView;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class RefundApplyForPresenter extends BasePresenter<IRefundApplyForView> {

    private static final String TAG = RefundApplyForPresenter.class.getSimpleName();

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that constructs
     * the presenter, and the poller runs there.
     */
    private final Handler handler = new Handler();

    /**
     * isUploading, count, total and myPicUrls are shared by uploadImage, the OSS callbacks and the
     * poller; uploadImage resets all four before each batch.
     */
    private boolean isUploading;
    private int count;
    private int total;
    private ArrayList<String> myPicUrls = new ArrayList<>();

    private RefundApplyForService service;

    public RefundApplyForPresenter(IRefundApplyForView v) {
        super.attach(v);
        service = new RefundApplyForService();
    }

    public void postRefundApplyFor(final String uid, final String orderNo, final String refundReason,
                                   final String descPictures, final String remark, final List<Order.OrderCommodity> orderCommodityList){
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) throws
                    IOException, NoNetworkException {
                try{
                    return service.postRefundApplyFor(uid, orderNo, refundReason, descPictures, remark, orderCommodityList);
                }catch (JSONException e){
                    Log.e(TAG, "JSONException"+e.toString());
                    hideLoading();
                }catch (NoNetworkException e){
                    Log.e(TAG, "NetworkDisconnectException"+e.toString());
                    hideLoading();
                    throw e;
                }catch (IOException e){
                    Log.e(TAG, "NetworkDisconnectException"+e.toString());
                    hideLoading();
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            @Override
            public Object doWork(CommonResult result) {
                // A null result, left by a parse failure, is ignored here, so the view gets no
                // callback in that case.
                if(view!=null && result!=null){
                    // Success is the negation of isError: an error result of true is reported to
                    // the view as false.
                    view.postRefundApplyFor(!result.isError(), result.getErrorMsg());
                }
                return null;
            }
        };
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }


    // Polls until the uploads are done, then hands the uploaded urls (or null if any failed) to the view
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            // While isUploading is true the Runnable reposts itself after 500 ms. Once it reads
            // false it stops reposting and reports to the view at most once.
            if (isUploading) {
                handler.postDelayed(this, 500);
            } else if (view != null) {
                // count equals total only when every picture succeeded. With three pictures, two
                // successes and one failure leave count at 2, so the view gets null.
                if(count == total){
                    view.afterUploadImage(myPicUrls);
                }else{
                    view.afterUploadImage(null);
                }
            }
        }
    };

    public void uploadImage(final ArrayList<String> picUrls){
        count = 0;
        // total is fixed from the list size now; the success callback compares count with
        // picUrls.size(), which is the same value while the list is unchanged.
        total = picUrls.size();
        myPicUrls = new ArrayList<>();
        isUploading = true;
        // The poller is posted before the uploads start, so its first run sees isUploading true
        // unless a callback has already cleared it.
        handler.post(task);

        // This local task shadows the Runnable field of the same name. handler.post(task) above
        // refers to the field, because a local variable's scope begins at its declaration.
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object data) {
                try{
                    for (String picUrl : picUrls) {
                        // Upload results arrive through this callback, not through a return value,
                        // so the loop itself only starts each upload.
                        OSSUtil.resumableUploadFile(picUrl, UUIDUtil.getUUID(), new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                            @Override
                            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                Log.d(TAG, "Upload file to oss success. file:" + request.getUploadFilePath()+", name:"+result.getObjectKey());
                                count++;
                                // The stored url is the OSS object key appended to a fixed base
                                // address.
                                myPicUrls.add("http://oss-picture.media.example/"+result.getObjectKey());
                                // On success the flag clears only when every picture has
                                // succeeded: with 3 pictures it stays true after the first and
                                // second success and turns false on the third.
                                if(count == picUrls.size()){
                                    isUploading = false;
                                }
                            }

                            @Override
                            public void onFailure(ResumableUploadRequest request, ClientException clientException, ServiceException serviceException) {
                                if (clientException != null) {
                                    clientException.printStackTrace();
                                }
                                if (serviceException != null) {
                                    Log.e(TAG, "Upload to Oss Failed. " +
                                            "errorCode:" + serviceException.getErrorCode() +
                                            ", errorMessage:");
                                }
                                // A single failure clears isUploading at once, so the poller can
                                // report before the other uploads finish. count then stays below
                                // total and the view gets null.
                                isUploading = false;
                            }
                        });
                    }
                }catch (NoNetworkException e){
                    e.printStackTrace();
                    // Clearing the flag here lets the poller stop waiting when the loop is cut
                    // short, and report to the view.
                    isUploading = false;
                }

                // Nothing consumes this return value because the chain has no UI step; results
                // reach the view only through the poller.
                return myPicUrls;
            }
        };

        new TaskManager().next(task).start(NailStarApplication.getApplication());
    }

}
