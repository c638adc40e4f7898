/*
 * Makes the network calls behind an article's detail screen: loading the detail and its comments,
 * liking and collecting, counting video plays, posting, deleting and liking comments, and
 * reporting account actions. Each method builds a URL or body, calls HttpClient synchronously, and
 * parses the returned string as a JSONObject. Most methods throw IOException when the boolean
 * resultStatus is false. commitComment and deleteComment instead turn a parse or status failure
 * into a CommonResult, and commitKaCoins tests an integer code. The class holds no state, so calls
 * are independent.
 */
package com.nornelor.nailstar.module.article.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.article.model.entity.ArticleDetail;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帖子服务类
 */

public class ArticleDetailService {
    private static final String TAG = "ArticleDetailService";

    /**
     * Both ids are inserted into the query string as given. On a false status the server's
     * errorMessage becomes the exception message, and on success resultData is read as a string
     * and mapped to ArticleDetail by JsonUtil.
     */
    public ArticleDetail loadArticleDetail(int articleId,String accountId) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://api.backend.example/api/v5/home/article?articleId=%s&accountId=%s",articleId,accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject object = new JSONObject(stringResult);
        // getBoolean throws JSONException if the reply has no resultStatus key, so a malformed
        // envelope surfaces as JSONException rather than IOException.
        if (!object.getBoolean("resultStatus")) {
            throw new IOException(object.getString("errorMessage"));
        }
        return JsonUtil.json2obj(object.getString("resultData"), ArticleDetail.class);

    }
    /**
     * Comments are paged by pageNo. Unlike loadArticleDetail, a false status gives a fixed message
     * instead of the server's.
     */
    public List<Comment> loadComment(int articleId,String accountId,int pageNo) throws NoNetworkException, IOException, JSONException {
        String url = String.format("https://api.backend.example/api/v5/home/article/comments?articleId=%s&accountId=%s&pageNo=%s",articleId,accountId,pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException("Unexpected code");
        }
        return JsonUtil.json2list(object.getString("resultData"), Comment.class);
    }
    /**
     * A non-JSON reply or a false resultStatus surfaces as an error here.
     */
    public void likeArticle(int articleId,String accountId) throws NoNetworkException, IOException, JSONException {
        String url = "https://api.backend.example/api/v5/home/article/likeStatus";
        Map<String,Object> objectMap = new HashMap<>();
        objectMap.put("articleId",articleId);
        objectMap.put("accountId",accountId);
        // The map is serialised to a JSON body and sent with PUT; the reply body is not returned,
        // only checked.
        String stringResult = HttpClient.put(url,JsonUtil.obj2json(objectMap));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject object = new JSONObject(stringResult);
        if (object.getBoolean("resultStatus") == false) {
            throw new IOException("Unexpected code");
        }
    }
    /**
     * As in likeArticle, the reply is parsed and its resultStatus checked.
     */
    public void collectArticle(int articleId,String accountId) throws NoNetworkException, IOException, JSONException {
        String url = "https://api.backend.example/api/v5/home/article/collectStatus";
        Map<String,Object> objectMap = new HashMap<>();
        objectMap.put("articleId",articleId);
        objectMap.put("accountId",accountId);
        String stringResult = HttpClient.put(url,JsonUtil.obj2json(objectMap));
        JSONObject object = new JSONObject(stringResult);
        if (object.getBoolean("resultStatus") == false) {
            throw new IOException("Unexpected code");
        }
    }
    public void averagingPlayTimes(String videoId) throws NoNetworkException, IOException, JSONException {
        // An empty videoId returns without any request. This endpoint takes a form-encoded body
        // rather than JSON.
        if (StringUtil.isEmpty(videoId)) return;
        RequestBody formBody = new FormBody
                .Builder()
                .add("videoId", videoId)
                .build();

        String stringResult = HttpClient.put("https://api.backend.example/api/v5/home/topic/playTimes/add",formBody);
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 提交评论
     */
    public CommonResult commitComment(CommentRequest request) throws NoNetworkException, IOException {
        CommonResult commonResult = new CommonResult();
        Map<String,Object> objectMap = new HashMap<>();
        // Type 1 is a top-level comment. Any other type is a reply and also sends replyTo and
        // lastReplyTo. In both branches isFashionShow decides whether showId or articleId is sent,
        // and it also picks the endpoint below.
        if(request.getType() == 1){  //父评论
            objectMap.put("picture",request.getPicture());
            objectMap.put("accountId",request.getAccountId());
            objectMap.put("atAccountId",request.getAtAccountId());
            if(request.isFashionShow()){
                objectMap.put("showId",request.getShowId());
            } else {
                objectMap.put("articleId",request.getArticleId());
            }
            objectMap.put("content",request.getContent());
        } else { // 子评论
            objectMap.put("picture",request.getPicture());
            objectMap.put("accountId",request.getAccountId());
            objectMap.put("atAccountId",request.getAtAccountId());
            if(request.isFashionShow()){
                objectMap.put("showId",request.getShowId());
            } else {
                objectMap.put("articleId",request.getArticleId());
            }
            objectMap.put("content",request.getContent());
            objectMap.put("replyTo",request.getReplyTo());
            objectMap.put("lastReplyTo",request.getLastReplyTo());
        }
        // The map is serialised twice, once for this log and once for the request body.
        Log.e(TAG, "JsonUtil.obj2json(map)"+JsonUtil.obj2json(objectMap));
        String stringResult = HttpClient.post(
                request.isFashionShow()
                        ? "https://api.backend.example/api/v5/home/fashionShow/comment"
                        : "https://api.backend.example/api/v5/home/article/comment",
                JsonUtil.obj2json(objectMap));
        Log.e(TAG, "Commit video comment result:" + stringResult);

        // Only the parsing is inside the try: NoNetworkException or IOException from
        // HttpClient.post still propagate to the caller.
        try {
            JSONObject response = new JSONObject(stringResult);
            if (response.getBoolean("resultStatus")) {
                commonResult.setSuccess(true);
                // resultData is itself a JSON string, so it is parsed again to read commentId,
                // which becomes the result data on success.
                JSONObject object = new JSONObject(response.getString("resultData"));
                commonResult.setResultData(object.getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                commonResult.setResultData("0");
                // A false status reads the message from "msg", whereas deleteComment reads
                // "errorMessage". Failures set the result data to "0".
                commonResult.setErrorMessage(response.getString("msg"));
            }
        } catch (Exception e) {
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
            commonResult.setResultData("0");
        }
        return commonResult;
    }
    /**
     * Same pattern as likeArticle, keyed by commentId.
     */
    public void likeComment(int commentId,String accountId) throws NoNetworkException, IOException, JSONException {
        String url = "https://api.backend.example/api/v5/home/article/comment/likeStatus";
        Map<String,Object> objectMap = new HashMap<>();
        objectMap.put("commentId",commentId);
        objectMap.put("accountId",accountId);
        String stringResult = HttpClient.put(url,JsonUtil.obj2json(objectMap));
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * Uses a form body on a different API path, and success is an integer "code" equal to 0 rather
     * than resultStatus.
     */
    public void commitKaCoins(String uid, String actionType) throws IOException, NoNetworkException, JSONException {
        RequestBody formBody = new FormBody
                .Builder()
                .add("uid", uid)
                .add("actionType", actionType)
                .build();

        String stringResult = HttpClient.put("https://api.backend.example/vapi/v4/home/account/action/report", formBody);
        Log.e("stringResult", stringResult);
        JSONObject object = new JSONObject(stringResult);

        if (object.getInt("code") == 0) {
            Log.e(TAG, "咖币上报成功");
        } else {
            throw new IOException("Unexpected code");
        }
    }
    /**
     * Sends a DELETE with both ids in the query string. Parsing errors and a false status both
     * come back as an unsuccessful CommonResult, while network exceptions from HttpClient.delete
     * propagate.
     */
    public CommonResult deleteComment(int commentId,String accountId) throws NoNetworkException, IOException, JSONException {
       String url = String.format("https://api.backend.example/api/v5/home/article/comment?commentId=%s&accountId=%s",commentId,accountId);
        String stringResult = HttpClient.delete(url);
        Log.e(TAG, "stringResult" + stringResult);
        Log.e(TAG, "url" + url);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject resultObj = new JSONObject(stringResult);
            if (resultObj.getBoolean("resultStatus")) {
                commonResult.setSuccess(true);
            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(resultObj.getString("errorMessage"));
            }
        } catch (Exception e) {
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("删除评论失败");
        }
        return commonResult;
    }
}
