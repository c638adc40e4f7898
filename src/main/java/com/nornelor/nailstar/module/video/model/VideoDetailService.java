/*
 * Calls the topic detail, comment, like, collect, play-count, coin-report and cart endpoints
 * behind the video detail screen, one synchronous HTTP request per method, with no state shared
 * beyond the log tag. Two reply envelopes are read: the api/v5 paths carry resultStatus,
 * resultData and errorMessage, while the vapi/v4 paths carry a numeric code where 0 means success,
 * plus result or msg. loadVideoDetail, loadComment, likeComment and commitKaCoins throw
 * IOException when the envelope reports failure. commitComment and deleteComment fold failures
 * into a CommonResult, and addCommodity maps the whole reply to CommonResult.
 */
package com.nornelor.nailstar.module.video.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.index.model.entity.Commodity;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;
import com.nornelor.nailstar.module.video.model.entity.VideoComment;
import com.nornelor.nailstar.module.video.model.entity.VideoCommodity;
import com.nornelor.nailstar.module.video.model.entity.VideoDetailModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailService {
    private static final String TAG = VideoDetailService.class.getSimpleName();


    public VideoDetailModel loadVideoDetail(String topicId, String accountId) throws IOException, NoNetworkException, JSONException {

        // Both ids go into the query as given, so topicId 12 and accountId 7 produce
        // topic?topicId=12&accountId=7.
        String url = String.format("https://home.service.example/api/v5/home/topic?topicId=%s&accountId=%s", topicId, accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        // A missing or non-boolean resultStatus makes getBoolean throw JSONException to the
        // caller, while false turns the server's errorMessage into the IOException message.
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2obj(resultObject.getString("resultData"), VideoDetailModel.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }

    public List<VideoComment> loadComment(String topicId, String uid, int pageNo) throws NoNetworkException, IOException, JSONException {
        String url = String.format("https://home.service.example/vapi/v4/home/tutorials/topics/comments?topicId=%s&uid=%s&pageNo=%s", topicId, uid, pageNo);
        Log.e("url", url);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // This endpoint uses the v4 envelope: code 0 means success, and the comments array sits
        // under result, which is read as text and parsed again. Any other code raises a generic
        // IOException.
        if (jsonObject.getInt("code") == 0) {
            JSONObject resultJson = new JSONObject(jsonObject.getString("result"));
            List<VideoComment> videoCommentResult = JsonUtil.json2list(resultJson.getString("comments"), VideoComment.class);
            return videoCommentResult;
        } else {
            throw new IOException("Unexpected code");
        }
    }

    public void likeTopic( String topicId, String accountId) throws NoNetworkException, IOException, JSONException {
        // topicId and accountId go in a form body sent with PUT, and collectTopic differs from
        // this method only in its path and in not logging the reply.
        String url = "https://home.service.example/api/v5/home/topic/likeStatus";
        RequestBody body = new FormBody.Builder()
                .add("topicId", topicId)
                .add("accountId", accountId)
                .build();
        String stringResult = HttpClient.put(url, body);
        Log.e(TAG, "stringResult" + stringResult);
        // Parsed only to fail on a malformed response
        new JSONObject(stringResult);
    }

    public void collectTopic( String topicId, String accountId) throws NoNetworkException, IOException, JSONException {
        String url = "https://home.service.example/api/v5/home/topic/collectStatus";
        RequestBody body = new FormBody.Builder()
                .add("topicId", topicId)
                .add("accountId", accountId)
                .build();
        String stringResult = HttpClient.put(url, body);
        // Parsed only to fail on a malformed response
        new JSONObject(stringResult);
    }

    public void averagingPlayTimes(String videoId) throws NoNetworkException, IOException, JSONException {
        // An empty videoId returns before any request is built, so no play is reported for it.
        if (StringUtil.isEmpty(videoId)) {
            return;
        }
        String url = "https://home.service.example/api/v5/home/topic/playTimes/add";
        RequestBody body = new FormBody.Builder()
                .add("videoId", videoId)
                .build();
        String stringResult = HttpClient.post(url, body);
        JSONObject jsonObject = new JSONObject(stringResult);
        // The outcome is only logged, so a false resultStatus neither throws nor changes anything
        // for the caller. A malformed reply or a missing key still throws JSONException.
        if (jsonObject.getBoolean("resultStatus")) {
            Log.e(TAG, "统计成功");
        } else {
            Log.e(TAG, "统计失败");
        }
    }

    public CommonResult commitComment(CommentReply commentReply) throws NoNetworkException, IOException {
        FormBody body;
        String url = "https://home.service.example/api/v5/home/topic/comment";
        // Type 1 builds a top-level comment. Every other type is treated as a reply and also sends
        // replyTo and lastReplyTo.
        if (commentReply.getType() == 1) {
            body = new FormBody.Builder()
                    .add("topicId", commentReply.getTopicId())
                    .add("author", commentReply.getAuthor())
                    .add("content", commentReply.getContent())
                    .add("ready", String.valueOf(commentReply.getReady()))
                    .add("atUser", commentReply.getAtUser())
                    .build();
        } else {
            // Reply targets that StringUtil.isEmpty reports as empty are sent as "", so both keys
            // are always present in the form. For example, a reply without a lastReplyTo sends
            // lastReplyTo= with no value.
            body = new FormBody.Builder()
                    .add("topicId", commentReply.getTopicId())
                    .add("author", commentReply.getAuthor())
                    .add("content", commentReply.getContent())
                    .add("ready", String.valueOf(commentReply.getReady()))
                    .add("replyTo", StringUtil.isEmpty(commentReply.getVideoCommentReplyTo()) ? "" : commentReply.getVideoCommentReplyTo())
                    .add("atUser", commentReply.getAtUser())
                    .add("lastReplyTo", !StringUtil.isEmpty(commentReply.getVideoCommentLastReplyTo()) ? commentReply.getVideoCommentLastReplyTo() : "")
                    .build();
        }
        // Posts to the same path as CommitWorkService.commitWork and reads the reply the same way.
        // It returns the commentId on success, the server's errorMessage on a reported failure,
        // and a fixed message if parsing fails.
        String stringResult = HttpClient.post(url,body);
        Log.e(TAG, "Commit video comment result:" + stringResult);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject resultObject = new JSONObject(stringResult);
            if (resultObject.getBoolean("resultStatus")) {
                commonResult.setSuccess(true);
                JSONObject dataJson = new JSONObject(resultObject.getString("resultData"));
                commonResult.setResultData(dataJson.getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(resultObject.getString("errorMessage"));
            }

        } catch (Exception e) {
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
        }
        return commonResult;
    }

    public void likeComment( String commentId, String uid, int likeStatus) throws NoNetworkException, IOException, JSONException {
        String url = "https://home.service.example/vapi/v4/home/topics/comment/like";
        RequestBody body = new FormBody.Builder()
                .add("commentId", commentId)
                .add("uid", uid)
                .add("likeStatus", String.valueOf(likeStatus))
                .build();
        String stringResult = HttpClient.put(url,body);
        JSONObject jsonObject = new JSONObject(stringResult);
        // Uses the v4 envelope, so code 0 is success and any other code throws IOException without
        // the server's message. likeStatus is sent as decimal text.
        if (jsonObject.getInt("code") == 0) {
            Log.e("操作", "成功");
        } else {
            throw new IOException("Unexpected code");
        }
    }

    public void commitKaCoins( String uid, String actionType) throws IOException, NoNetworkException, JSONException {
        String url = "https://home.service.example/vapi/v4/home/account/action/report";
        RequestBody body = new FormBody.Builder()
                .add("uid", uid)
                .add("actionType", actionType)
                .build();
        // Reports actionType for uid with PUT and applies the same code 0 check as likeComment,
        // only logging when it succeeds.
        String stringResult = HttpClient.put(url, body);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getInt("code") == 0) {
            Log.e(TAG, "咖币上报成功");
        } else {
            throw new IOException("Unexpected code");
        }
    }

    public CommonResult deleteComment(String commentId, String uid) throws NoNetworkException, IOException, JSONException {
        // Both ids go in the query string, and the request is sent with HTTP DELETE, so it carries
        // no body.
        String url = String.format("https://home.service.example/vapi/v4/home/topics/deleteComment?commentId=%s&uid=%s",commentId, uid);

        String stringResult = HttpClient.delete(url);
        Log.e(TAG, "stringResult" + stringResult);
        Log.e(TAG, "url" + url);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject resultObject = new JSONObject(stringResult);
            // Success needs code 0. Other codes copy the server's msg field, and a reply that
            // cannot be parsed yields the same fixed message the comment methods use.
            if (resultObject.getInt("code") == 0) {
                commonResult.setSuccess(true);
            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(resultObject.getString("msg"));
            }

        } catch (Exception e) {
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
        }
        return commonResult;
    }

    public CommonResult addCommodity(String accountId, List<Commodity> commodityList) throws NoNetworkException, IOException, JSONException {
        List<VideoCommodity> clearCommodityList = new ArrayList<>();
        JSONArray jsonArray = new JSONArray();
        // Each Commodity adds one {commodityId, priceId} object to the array in list order. An
        // empty list still posts an empty commodities array.
        for (Commodity commodity : commodityList) {
            VideoCommodity videoCommodity = new VideoCommodity();
            videoCommodity.setCommodityId(commodity.getCommodityId());
            videoCommodity.setPriceId(commodity.getPriceId());
            clearCommodityList.add(videoCommodity);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("commodityId", commodity.getCommodityId());
            jsonObject.put("priceId", commodity.getPriceId());
            jsonArray.put(jsonObject);
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("accountId", accountId);
        jsonObject.put("commodities", jsonArray);
        Log.e(TAG, "stringResult" + jsonObject.toString());
        String url = "https://mall.service.example/api/v5/mall/cart/batchAddCommodity";
        // The body is JSON text shaped like {"accountId":…,"commodities":[…]} rather than a form,
        // and it is posted to the mall cart path.
        String stringResult = HttpClient.post(url, jsonObject.toString());
        Log.e(TAG, "stringResult" + stringResult);
        // The whole reply is mapped to CommonResult without a status check first, so the caller
        // reads success from the mapped object.
        return JsonUtil.json2obj(stringResult, CommonResult.class);
    }
}
