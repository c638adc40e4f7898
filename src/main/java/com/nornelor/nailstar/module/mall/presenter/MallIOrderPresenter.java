/*
 * Runs order actions for an IMallOrderView. Each public method except uploadImage pairs a
 * background TaskManager task that calls OrderService with a UI task. That UI task hands the typed
 * result to a view callback and skips the callback once the view is gone. In those OrderService
 * calls a JSONException is swallowed and the step returns null, while NoNetworkException and
 * IOException are rethrown. uploadImage works outside that chain: OSSUtil callbacks update the
 * shared fields count, myPicUrls and isUploading, and the Runnable task polls them on handler
 * every 500 ms until the batch is done, then reports the URL list or null.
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
import com.nornelor.nailstar.module.mall.model.OrderService;
import com.nornelor.nailstar.module.mall.model.entity.CommentOrder;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.model.entity.PayOrderParam;
import com.nornelor.nailstar.module.mall.view.inter.IMallOrderView;
import com.nornelor.nailstar.util.OSSUtil;
import com.nornelor.nailstar.util.UUIDUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MallIOrderPresenter extends BasePresenter<IMallOrderView> {
    public static final String TAG = "MallIOrderPresenter";
    private OrderService service;

    /**
     * Bound to the looper of the thread that builds the presenter, so the polling runnable runs on
     * that thread.
     */
    private final Handler handler = new Handler();

    /**
     * Uploads finished in the current batch, failed ones included; reset to 0 by uploadImage and
     * compared by task with myPicUrls.size().
     */
    private int count;

    /**
     * URLs of successful uploads only, in callback order; uploadImage swaps in a fresh list for
     * each batch.
     */
    private ArrayList<String> myPicUrls = new ArrayList<>();

    /**
     * Set by uploadImage and cleared when count reaches the batch size or when the upload loop
     * meets NoNetworkException.
     */
    private boolean isUploading;

    /**
     * Polling loop: while the batch is running it re-posts itself every 500 ms, and once done it
     * reports the list only if every counted upload succeeded. Example: 3 pictures with 1 failure
     * end with count 3 and 2 URLs, so the view gets null; 3 successes give count 3 and 3 URLs, so
     * it gets the list.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            if (isUploading) {
                handler.postDelayed(this, 500);
            } else if (view != null) {
                if (count == myPicUrls.size()) {
                    view.afterUploadImage(myPicUrls);
                } else {
                    view.afterUploadImage(null);
                }
            }
        }
    };

    public MallIOrderPresenter(IMallOrderView view) {
        attach(view);
        this.service = new OrderService();
    }

    /**
     * Loads one page of orders for uid and orderStatus; the view receives a List<Order>, or null
     * when the response could not be parsed.
     */
    public void loadOrderList(final String uid, final String orderStatus, final int pageNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.getOrderList(uid, orderStatus, pageNo);
                } catch (NoNetworkException e) {
                    throw e;
                } catch (JSONException e) {

                } catch (IOException e) {
                    throw e;
                }
                // Reached only through the swallowed JSONException branch.
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<List<Order>>() {
            public Object doWork(List<Order> orderList) {
                // Guards against a view detached while the request was running.
                if (view != null) {
                    view.loadOrderList(orderList);
                }

                return null;
            }
        };

        // next(task) is chained before next(uiTask), so the request step comes ahead of the view
        // update.
        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Submits an order built from a PayOrderParam; the String result, null on a parse failure,
     * goes to afterCommitOrder.
     */
    public void commitOrder(final PayOrderParam orderParam) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException, IOException {
                try {
                    return service.commitOrder(orderParam);
                } catch (NoNetworkException e) {
                    throw e;
                } catch (JSONException e) {

                } catch (IOException e) {
                    throw e;
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            public Object doWork(String result) {
                if (view != null) {
                    view.afterCommitOrder(result);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Takes a payType and an orderNo; it reports through the same afterCommitOrder callback as the
     * PayOrderParam overload, so the callback alone does not tell the view which overload ran.
     */
    public void commitOrder(final String payType, final String orderNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.commitOrder(payType, orderNo);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            public Object doWork(String result) {
                if (view != null) {
                    view.afterCommitOrder(result);
                }

                return null;
            }
        };

        TaskManager taskManager = new TaskManager().next(task).next(uiTask);
        taskManager.start(NailStarApplication.getApplication());
    }

    /**
     * Requests a refund; orderNo is captured and passed back with the Boolean result so the view
     * knows which order the answer belongs to. A parse failure yields a null Boolean.
     */
    public void refundOrder(final String orderNo, final String uid,
                                final String refundReason, final String descPictures,
                                final String remark) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.refundOrder(orderNo, uid, refundReason,
                            descPictures, remark);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
            public Object doWork(Boolean result) {
                if (view != null) {
                    view.afterRefundOrder(orderNo, result);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Calls OrderService.finishOrder and reports orderNo, a success flag and the result's error
     * message.
     */
    public void finishOrder(final String uid, final String orderNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.finishOrder(uid, orderNo);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Success needs a non-null, non-error result. A null result from a parse
                    // failure reports false with a null message, and an error result reports false
                    // with its getErrorMsg().
                    view.afterFinishOrder(orderNo, result != null && !result.isError(),
                            result != null ? result.getErrorMsg() : null);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Unlike finishOrder, this does not echo orderNo back to the view.
     */
    public void cancelOrder(final String uid, final String orderNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.cancelOrder(uid, orderNo);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<CommonResult>() {
            public Object doWork(CommonResult result) {
                if (view != null) {
                    // Same success rule as finishOrder: a null or error result means false.
                    view.afterCancelOrder(result != null && !result.isError(),
                            result != null ? result.getErrorMsg() : null);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Sends a CommentOrder; the Boolean result, null on a parse failure, goes to
     * afterFinishComment.
     */
    public void commentOrder(final CommentOrder commentOrder) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.commentOrder(commentOrder);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Boolean>() {
            public Object doWork(Boolean result) {
                if (view != null) {
                    view.afterFinishComment(result);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Starts a batch upload of local picture paths and reports through the polling runnable rather
     * than a UI task. State is reset before polling starts so task does not compare against the
     * previous batch's count and list.
     */
    public void uploadImage(final ArrayList<String> picUrls) {
        count = 0;
        myPicUrls = new ArrayList<>();
        isUploading = true;
        // Here the name task still means the Runnable field, since the local BackgroundTask
        // declared below is not yet in scope.
        handler.post(task);

        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws NoNetworkException {
                try {
                    for(String pictureUrl : picUrls){
                        // Each picture gets a new name from UUIDUtil.getUUID(); the stored URL is
                        // built from the key the result returns, not from the local path.
                        OSSUtil.resumableUploadFile(pictureUrl, UUIDUtil.getUUID(), new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {
                            @Override
                            public void onSuccess(ResumableUploadRequest request, ResumableUploadResult result) {
                                Log.d(TAG, "Upload file to oss success. file:" + request.getUploadFilePath() + ", name:" + result.getObjectKey());

                                // The counter is shared with onFailure; the batch is complete when
                                // it equals picUrls.size().
                                count++;
                                // The object key from the result is appended to a fixed host
                                // prefix to form the URL handed to the view.
                                myPicUrls.add("http://oss-picture.example/" + result.getObjectKey());
                                if(count == picUrls.size()){
                                    isUploading = false;
                                }
                            }

                            @Override
                            public void onFailure(ResumableUploadRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                // 请求异常
                                if (clientExcepion != null) {
                                    // 本地异常如网络异常等
                                    clientExcepion.printStackTrace();
                                }
                                // For service failures only the error code is logged.
                                if (serviceException != null) {
                                    // 服务异常
                                    Log.e(TAG, "Upload to Oss Failed. errorCode:" + serviceException.getErrorCode()
                                            + ", errorMessage:");
                                }
                                // 失败的文件也计入已处理数, 以便结束上传等待
                                count++;
                                if(count == picUrls.size()){
                                    isUploading = false;
                                }
                            }
                        });
                    }
                } catch (NoNetworkException e) {
                    e.printStackTrace();
                    // Forcing count to the batch size lets the polling runnable stop. myPicUrls is
                    // then shorter unless every picture had already succeeded, so the view
                    // normally gets null. Example: 3 pictures with the exception after 1 success
                    // give count 3 and 1 URL, so the view gets null.
                    count = picUrls.size();
                    isUploading = false;
                    throw e;
                }
                // No UI task follows in this chain; the view hears of the batch only through the
                // polling runnable.
                return myPicUrls;
            }
        };

        new TaskManager().next(task).start(NailStarApplication.getApplication());
    }


    /**
     * Asks OrderService for the refund amount of the chosen order items and passes it to the view
     * as a float.
     */
    public void postCalculateRefundAmount(final String orderNo, final List<Order.OrderCommodity> orderCommodities) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.postCalculateRefundAmount(orderNo, orderCommodities);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<String>() {
            public Object doWork(String result) {
                try {
                    // Any parse failure, including a null result, falls to the catch and reports
                    // 0. Example: "12.5" gives 12.5f, while null or "abc" gives 0.
                    view.afterCalculateRefundAmount(Float.parseFloat(result));
                } catch (Exception e) {
                    view.afterCalculateRefundAmount(0);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }

    /**
     * Loads one order by number; the view gets null when the response could not be parsed.
     */
    public void loadOrderDetail(final String orderNo) {
        TaskManager.BackgroundTask task = new TaskManager.BackgroundTask() {
            @Override
            public Object doWork(Object param) throws IOException, NoNetworkException {
                try {
                    return service.loadOrderDetail(orderNo);
                } catch (NoNetworkException | IOException e) {
                    throw e;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        };

        TaskManager.UITask uiTask = new TaskManager.UITask<Order>() {
            public Object doWork(Order result) {
                if (view != null) {
                    view.loadOrderDetail(result);
                }

                return null;
            }
        };

        new TaskManager().next(task).next(uiTask).start(NailStarApplication.getApplication());
    }
}
