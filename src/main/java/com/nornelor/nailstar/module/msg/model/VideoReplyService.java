/*
 * Calls the home API through HttpClient to fetch one page of video replies for an account and to
 * post a comment. Both methods parse the same JSON envelope, where a boolean resultStatus decides
 * whether resultData or errorMessage is read. The page loader turns a false status into an
 * IOException. The comment poster folds server and parse failures into a CommonResult. Network
 * exceptions thrown by HttpClient escape both methods.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.msg.model.entity.VideoReply;
import com.nornelor.nailstar.module.video.model.entity.CommentReply;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoReplyService {
    private final static String TAG = VideoReplyService.class.getSimpleName();

    /**
     * Returns resultData deserialized by JsonUtil.json2list into VideoReply items. A body that is
     * not JSON, or one without a resultStatus key, makes org.json throw JSONException.
     */
    public List<VideoReply> loadMoreVideoReply(String id, int pageNo) throws IOException, NoNetworkException, JSONException {
        // Both arguments are inserted through %s, so a pageNo of 3 puts pageNo=3 into the query.
        String url = String.format("https://home.app.example/api/v5/home/account/topicCommentReply?accountId=%s&pageNo=%s", id, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (resultStatus) {
            // resultData is taken as raw JSON text and left to JsonUtil for typed parsing.
            String commentList = jsonObject.getString("resultData");
            return JsonUtil.json2list(commentList, VideoReply.class);
        } else {
            // errorMessage is read with getString, so a failure body without that key throws
            // JSONException instead of this IOException.
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * Type 1 posts only topicId, author, content, ready and atUser, while any other type also
     * sends replyTo and lastReplyTo. Both branches post to the same endpoint. On success,
     * resultData holds the new commentId.
     */
    public CommonResult commitComment(CommentReply commentRequest) throws NoNetworkException, IOException {

        String result;
        if (commentRequest.getType() == 1) {

            FormBody formBody = new FormBody.Builder()
                    .add("topicId", commentRequest.getTopicId())
                    .add("author", commentRequest.getAuthor())
                    .add("content", commentRequest.getContent())
                    .add("ready", String.valueOf(commentRequest.getReady()))
                    .add("atUser", commentRequest.getAtUser())
                    .build();

            result = HttpClient.post("https://home.app.example/api/v5/home/topic/comment", formBody);


        } else {
            FormBody formBody = new FormBody.Builder()
                    .add("topicId", commentRequest.getTopicId())
                    .add("author", commentRequest.getAuthor())
                    .add("content", commentRequest.getContent())
                    .add("ready", String.valueOf(commentRequest.getReady()))
                    .add("replyTo", StringUtil.isEmpty(commentRequest.getVideoCommentReplyTo()) ? "" : commentRequest.getVideoCommentReplyTo())
                    .add("atUser", commentRequest.getAtUser())
                    .add("lastReplyTo", !StringUtil.isEmpty(commentRequest.getVideoCommentLastReplyTo()) ? commentRequest.getVideoCommentLastReplyTo() : "")
                    .build();

            result = HttpClient.post("https://home.app.example/api/v5/home/topic/comment", formBody);


        }

        Log.e(TAG, "Commit video comment result:" + result);
        // Created before parsing so that the success, failure and exception paths all fill and
        // return this one object.
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean resultStatus = jsonObject.getBoolean("resultStatus");
            if (resultStatus) {
                commonResult.setSuccess(true);
                String resultData = jsonObject.getString("resultData");
                // resultData is itself a JSON object: for
                // {"resultStatus":true,"resultData":{"commentId":"42"}} the result is success with
                // resultData "42".
                JSONObject jsonObject1 = new JSONObject(resultData);
                String commentId = jsonObject1.getString("commentId");
                commonResult.setResultData(commentId);
            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(jsonObject.getString("errorMessage"));
            }
        } catch (Exception e) {
            // Any parse error lands here, including a true status with no commentId, which turns
            // success back to false. The server's errorMessage is then replaced by this fixed
            // text.
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
        }
        return commonResult;
    }

}
