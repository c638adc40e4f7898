/*
 * Wraps the live-streaming backend and the instant-messaging SDK login in blocking calls. Each
 * HTTP method builds a request from its arguments, sends it through HttpClient, logs the raw reply
 * and, where a result is needed, parses it. Two reply shapes appear. The vapi/v3 endpoints use an
 * integer code, where 0 means success, plus a result object. The api/v5 endpoints use a
 * resultStatus boolean with either resultData or errorMessage. imLogin alone is callback-driven: a
 * latch turns the SDK's later answer into a return value.
 */
package com.nornelor.nailstar.module.live.model;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMManager;
import com.tencent.TIMUser;
import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.CommonUtil;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.NailStarApplication;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.live.model.entity.LiveModel;
import com.nornelor.nailstar.module.live.model.entity.LiveRoomInfo;
import com.nornelor.nailstar.module.live.util.LiveLog;
import com.nornelor.nailstar.util.LoginHelper;
import com.nornelor.nailstar.util.NetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no instance fields, so any instance works the same way; the only shared values are the
 * static IM identifiers below.
 */
public class LiveService {

    private static final String TAG = "LiveService";

    // IM service identifiers (placeholders)
    private static final int IM_ACCOUNT_TYPE = 0;
    /**
     * Passed as the int app id to every login call, and as a string for the user's third-party app
     * id.
     */
    private static final int IM_APPID = 0;

    /**
     * 开始直播
     *
     * @param roomId
     */
    public void startLive(String roomId) throws NoNetworkException, IOException, JSONException {
        // Sends roomId as a single form field. The reply is only logged, not checked, so a refusal
        // in the body raises nothing here; only what HttpClient.post throws reaches the caller.
        String url = "https://home.beautyhub.example/vapi/v3/live/start";
        FormBody requestBody = new FormBody.Builder().add("roomId", roomId).build();
        String start = HttpClient.post(url, requestBody);
        Log.d(TAG, "Start live result:" + start);
    }

    /**
     * 直播心跳
     *
     * @param roomId
     */
    public void startLiveHeart(String roomId) throws NoNetworkException, IOException, JSONException {
        // Sends the same single-field form as startLive, but to the heartbeat endpoint, and
        // likewise only logs the reply.
        String url = "https://home.beautyhub.example/vapi/v3/home/live/channel/heartbeat";
        FormBody requestBody = new FormBody.Builder().add("roomId", roomId).build();
        String start = HttpClient.post(url, requestBody);
        Log.d(TAG, "Start live result:" + start);
    }

    /**
     * 停止直播
     *
     * @param roomId
     */
    public void stopLive(final String roomId) throws NoNetworkException, IOException, JSONException {
        // Every failure in this block is rethrown as NoNetworkException with the original
        // exception as its cause, so callers get one exception type for stop failures. This covers
        // I/O errors, runtime exceptions and a NoNetworkException from the client, which gets
        // wrapped again.
        try {
            String url = "https://home.beautyhub.example/vapi/v3/live/channel/close";
            FormBody requestBody = new FormBody.Builder().add("roomId", roomId).build();
            String close = HttpClient.post(url, requestBody);
            Log.d(TAG, "stop live result:" + close);
        } catch (IOException e) {
            String errorMsg = "停止直播失败";
            throw new NoNetworkException(errorMsg, e);
        } catch (Exception e) {
            String errorMsg = "停止直播失败";
            throw new NoNetworkException(errorMsg, e);
        }

    }


    /**
     * 点赞
     *
     * @param roomId
     */
    public void praiseLive(final String roomId) throws NoNetworkException, IOException, JSONException {
        // Posts the room id to the praise endpoint; the reply is logged and not inspected.
        String url = "https://home.beautyhub.example/vapi/v3/live/praise";
        FormBody requestBody = new FormBody.Builder().add("roomId", roomId).build();
        String close = HttpClient.post(url, requestBody);
        Log.d(TAG, "praise live result:" + close);
    }

    /**
     * 进入直播间
     *
     * @param uid
     * @param roomId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public LiveRoomInfo enterLiveRoom(String uid, String roomId) throws NoNetworkException, IOException {
        // Returns the mapped result object only when code is 0. A nonzero code or unparsable JSON
        // falls through to null, so callers must check for null, while I/O and network errors
        // still propagate.
        try {
            String url = "https://home.beautyhub.example/vapi/v3/home/live/channel/enter";
            FormBody requestBody = new FormBody.Builder()
                    .add("uid", uid)
                    .add("roomId", roomId)
                    .build();
            Log.d(TAG, "enter live request params:" + requestBody.toString());
            String result = HttpClient.post(url, requestBody);
            Log.d(TAG, "Enter live room result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // getString returns the nested result object as JSON text, which JsonUtil then
                // maps onto LiveRoomInfo.
                return JsonUtil.json2obj(jsonObject.getString("result"), LiveRoomInfo.class);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Enter live room exception:" + e.toString(), e);
        }
        return null;
    }

    /**
     * 退出直播间
     *
     * @param roomId
     * @throws NoNetworkException
     * @throws IOException
     */
    public void quitLiveRoom(String roomId) throws NoNetworkException, IOException {
        // Unlike enterLiveRoom, the uid comes from the user LoginHelper holds rather than from the
        // caller, and the reply is logged without being checked.
        String url = "https://home.beautyhub.example/vapi/v3/home/live/channel/leave";
        FormBody requestBody = new FormBody.Builder()
                .add("roomId", roomId)
                .add("uid", LoginHelper.getInstance().getLoginUserId())
                .build();
        String result = HttpClient.post(url, requestBody);
        Log.d(TAG, "Quit live room result:" + result);
    }

    /**
     * 直播间人员信息
     *
     * @param roomId
     * @return
     */
    public LiveRoomInfo queryLiveMembers(String roomId) throws NoNetworkException, IOException {
        // Parses like enterLiveRoom. Code 0 gives a LiveRoomInfo built from result; any other code
        // or bad JSON gives null.
        try {
            String urlFormat = "https://home.beautyhub.example/vapi/v3/live/channel/user/avatars?roomId=%s";
            String params = String.format(urlFormat, roomId);
            Log.d(TAG, "query live members request params:" + params);
            String result = HttpClient.getJson(params);
            Log.d(TAG, "query live members  result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 0) {
                return JsonUtil.json2obj(jsonObject.getString("result"), LiveRoomInfo.class);
            }
        } catch (JSONException e) {
            Log.e(TAG, "query live members exception:" + e.toString(), e);
        }
        return null;
    }

    /**
     * 获取直播列表
     *
     * @param accountId
     * @return
     */
    public LiveModel loadLiveListData(String accountId) throws IOException, NoNetworkException, JSONException {
        // Uses the v5 reply shape. When resultStatus is true, resultData is mapped to LiveModel.
        // When it is false, the server's errorMessage becomes an IOException. JSON errors
        // propagate as JSONException instead of being caught.
        String urlFormat = "https://home.beautyhub.example/api/v5/home/live/index?accountId=%s";
        String params = String.format(urlFormat, accountId);
        String stringResult = HttpClient.getJson(params);
        Log.e(TAG, "url" + params);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            String strData = jsonObject.getString("resultData");
            LiveModel liveModel = JsonUtil.json2obj(strData, LiveModel.class);
            return liveModel;
        } else {
            String errorMessage = jsonObject.getString("errorMessage");
            throw new IOException(errorMessage);
        }
    }

    /**
     * 获取直播间详情
     *
     * @param roomId
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public LiveInfo loadLiveDetailData(int roomId, String accountId) throws IOException, NoNetworkException, JSONException {
        // roomId is an int but is formatted with %s, which prints its decimal form. For example,
        // room 15 and account a1 give roomId=15&accountId=a1. A false resultStatus returns null
        // instead of throwing, unlike loadLiveListData.
        String urlFormat = "https://home.beautyhub.example/api/v5/home/live?roomId=%s&accountId=%s";
        String params = String.format(urlFormat, roomId, accountId);
        String stringResult = HttpClient.getJson(params);
        Log.e(TAG, "url" + params);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            String strData = jsonObject.getString("resultData");
            LiveInfo liveModel = JsonUtil.json2obj(strData, LiveInfo.class);
            return liveModel;
        }
        return null;
    }

    /**
     * 点赞
     *
     * @param roomId
     * @param accountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public CommonResult likeLive(int roomId, String accountId) throws NoNetworkException, IOException, JSONException {
        // Sends the two fields as a JSON body with PUT rather than as a form, then checks
        // resultStatus.
        String urlFormat = "https://home.beautyhub.example/api/v5/home/live/likeStatus";
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("accountId", accountId);
        String param = JsonUtil.obj2json(params);
        String stringResult = HttpClient.put(urlFormat, param);

        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            // On success the whole reply, not just resultData, is mapped onto CommonResult.
            CommonResult commonResult = JsonUtil.json2obj(stringResult, CommonResult.class);
            return commonResult;
        } else {
            String errorMessage = jsonObject.getString("errorMessage");
            // A false resultStatus surfaces as an IOException that carries the server's
            // errorMessage.
            throw new IOException(errorMessage);
        }
    }

    /**
     * 收藏老师
     *
     * @param accountId
     * @param teacherAccountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public CommonResult collectTeacher(String accountId, String teacherAccountId) throws NoNetworkException, IOException, JSONException {
        // Uses the same PUT-and-check pattern as likeLive; the body holds the follower's and the
        // teacher's account ids.
        String urlFormat = "https://home.beautyhub.example/api/v5/home/teacher/focus";
        Map<String, Object> params = new HashMap<>();
        params.put("teacherAccountId", teacherAccountId);
        params.put("accountId", accountId);
        String param = JsonUtil.obj2json(params);
        String stringResult = HttpClient.put(urlFormat, param);

        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            CommonResult commonResult = JsonUtil.json2obj(stringResult, CommonResult.class);
            return commonResult;
        } else {
            String errorMessage = jsonObject.getString("errorMessage");
            throw new IOException(errorMessage);
        }
    }

    /**
     * 检查直播间是否已经满人
     *
     * @param roomId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public boolean checkLiveRoomIfFull(String roomId) throws NoNetworkException, IOException {
        // Same logic as LiveListService.checkLiveRoomIfFull. Only code 0 together with a nonzero
        // fullStatus returns true. A nonzero code, a zero fullStatus or malformed JSON all return
        // false, so false does not separate "not full" from "could not tell".
        try {
            String urlFormat = "https://home.beautyhub.example/vapi/v3/live/channel/status?roomId=%s";
            String params = String.format(urlFormat, roomId);
            Log.d(TAG, "Query live room if full params:" + params);
            String result = HttpClient.getJson(params);
            Log.d(TAG, "Query live room if full result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            if (code != 0) {
                return false;
            } else {
                // getJSONObject and getInt throw JSONException when result or fullStatus is
                // missing, and the catch below turns that into false.
                JSONObject resultObject = jsonObject.getJSONObject("result");
                int fullStatus = resultObject.getInt("fullStatus");
                if (fullStatus != 0) {
                    return true;
                } else {
                    Log.e(TAG, "Query live room success.");
                    return false;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Query live room status failed. exception:" + e.toString(), e);
            return false;
        }
    }

    /**
     * 回调上传cdn流地址
     *
     * @param uid
     * @param roomId
     * @param flowUrl
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public boolean pushStreamUrl(String uid, String roomId, String flowUrl) throws NoNetworkException, IOException {
        // Checks connectivity first. Offline, it returns false without sending a request, and the
        // message goes to both logcat and LiveLog.
        if (!NetUtil.isNetworkAvailable()) {
            Log.e(TAG, "Push stream url faile, network unavailable.");
            LiveLog.e(TAG, "Push stream url faile, network unavailable.");
            return false;
        }
        String urlFormat = "https://home.beautyhub.example/vapi/v3/live/channel/bypass";
        Log.d(TAG, "Push stream url request, roomId:" + roomId + ", flowUrl:" + flowUrl);
        FormBody requestBody = new FormBody.Builder()
                .add("uid", uid)
                .add("roomId", roomId)
                .add("flowUrl", flowUrl)
                .build();
        // Sent as a PUT with a form body, unlike the JSON-bodied PUTs in likeLive and
        // collectTeacher.
        String result = HttpClient.put(urlFormat, requestBody);
        Log.d(TAG, "push stream url result:" + result);
        LiveLog.i(TAG, "Push stream url result:" + result);
        try {
            JSONObject data = new JSONObject(result);
            // Only code 0 counts as accepted; any other code or an unparsable reply falls through
            // to false.
            if (data.getInt("code") == 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭直播间
     *
     * @param roomId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public CommonResult postRoomId(int roomId) throws NoNetworkException, IOException, JSONException {
        // Serializes roomId into a JSON body and POSTs it. It then checks resultStatus as likeLive
        // does: the full reply becomes a CommonResult, or errorMessage becomes an IOException.
        String urlFormat = "https://home.beautyhub.example/api/v5/home/live/liveEnd";
        Map<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        String param = JsonUtil.obj2json(params);
        // Despite its label, this line logs the outgoing request body, not a reply.
        Log.e(TAG, "stringResult" + param);
        String stringResult = HttpClient.post(urlFormat, param);
        Log.e(TAG, "stringResult" + stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            CommonResult commonResult = JsonUtil.json2obj(stringResult, CommonResult.class);
            return commonResult;
        } else {
            String errorMessage = jsonObject.getString("errorMessage");
            throw new IOException(errorMessage);
        }
    }


    /**
     * IM 登录
     *
     * @param username
     * @param password
     * @return
     */
    public boolean imLogin(String username, String password) {
        // Logs in to the IM SDK with username as the identifier and password as the user
        // signature, then blocks until an attempt answers. A failure with code 6208 repeats the
        // same login up to twice, for at most three attempts; any other error ends the chain with
        // false.
        LiveLog.i(TAG, "IM login..." + username);
        final TIMUser user = new TIMUser();
        user.setAccountType(String.valueOf(IM_ACCOUNT_TYPE));
        user.setAppIdAt3rd(String.valueOf(IM_APPID));
        user.setIdentifier(username);

        // Logs the user the SDK reports as logged in, read before this login is sent.
        Log.e(TAG, "TIMManager.getInstance().getLoginUser:" + TIMManager.getInstance().getLoginUser());

        // A one-element array lets the anonymous callbacks write a result. It starts as false and
        // is read once the last attempt has answered. The SDK answers later through the
        // callbacks, so this waits for them and is called off the main thread, as the other calls
        // here are.
        final boolean[] isSuccess = new boolean[1];
        final CountDownLatch answered = new CountDownLatch(1);
        // Final copies that let the nested retry callbacks reuse the same user and signature.
        final TIMUser user2 = user;
        final String userSig = password;
        TIMManager.getInstance().login(IM_APPID, user, password,
                new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        //错误码code和错误描述desc，可用于定位请求失败原因
                        //错误码code含义请参见错误码表
                        LiveLog.e(TAG, "IMLogin failed. result code:" + code
                                + ", result " + desc);
                        if (NailStarApplication.getApplication().isDebug()) {
                            CommonUtil.showToast(NailStarApplication.getApplication(),
                                    "登录IM失败! 错误码:" + code + ", 错误信息:" + desc);
                        }
                        // Only 6208 leads to a retry. For example, 6208 on the first attempt
                        // followed by success on the second returns true, while a first error with
                        // any other code returns false at once.
                        if (code == 6208) {
                            // 错误码6208时重试登录
                            TIMManager.getInstance().login(IM_APPID, user2, userSig,
                                    new TIMCallBack() {
                                        @Override
                                        public void onError(int code, String desc) {
                                            LiveLog.e(TAG, "IMLogin failed. result code:" + code
                                                    + ", result " + desc);
                                            if (code == 6208) {
                                                // 再次重试登录
                                                TIMManager.getInstance().login(IM_APPID, user2, userSig,
                                                        new TIMCallBack() {
                                                            @Override
                                                            public void onError(int code, String desc) {
                                                                LiveLog.e(TAG, "IMLogin failed. result code:" + code
                                                                        + ", result " + desc);
                                                                // The third attempt is the last: any error here is
                                                                // final and only releases the waiter.
                                                                isSuccess[0] = false;
                                                                answered.countDown();
                                                            }

                                                            @Override
                                                            public void onSuccess() {
                                                                LiveLog.i(TAG, "IMLogin succ !");
                                                                isSuccess[0] = true;
                                                                answered.countDown();

                                                            }
                                                        });
                                            } else {
                                                // A non-6208 error on the second attempt leaves
                                                // isSuccess at its initial false and just releases
                                                // the waiter.
                                                answered.countDown();
                                            }
                                        }

                                        @Override
                                        public void onSuccess() {
                                            LiveLog.i(TAG, "IMLogin succ !");
                                            isSuccess[0] = true;
                                            answered.countDown();

                                        }
                                    });
                        } else {
                            isSuccess[0] = false;
                            answered.countDown();
                        }
                    }

                    @Override
                    public void onSuccess() {
                        LiveLog.i(TAG, "IMLogin succ !");
                        isSuccess[0] = true;
                        answered.countDown();
                    }
                });
        try {
            // Waits with no timeout, so the method returns only after a callback counts down or
            // the thread is interrupted. countDown happens-before await returns, so the write to
            // isSuccess made in a callback is visible here.
            answered.await();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The method then returns whatever isSuccess holds, which
            // is false unless a callback has already set it.
            Thread.currentThread().interrupt();
        }
        return isSuccess[0];
    }
}
