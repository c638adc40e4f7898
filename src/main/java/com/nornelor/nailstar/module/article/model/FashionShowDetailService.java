/*
 * Backs the fashion show detail screen with one blocking HTTP round trip per method: it loads the
 * show and its comment pages, toggles like, collect and comment-like status, bumps play counts,
 * posts and deletes comments, and reports coin actions. Each method builds a query string, JSON
 * body or form body, sends it through HttpClient, parses the reply with JSONObject and checks the
 * boolean resultStatus, except commitKaCoins, which checks the integer code. Most methods turn a
 * failed status into an IOException, but commitComment and deleteComment fold parse and status
 * failures into a CommonResult. The class holds no mutable state, so calls can be made in any
 * order.
 */
package com.nornelor.nailstar.module.article.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.article.model.entity.Comment;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.article.model.entity.FashionShowDetail;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ### FashionShowDetailService
 * <p>
 * 时尚秀详情页面Service
 * </p>
 *
 */

public class FashionShowDetailService {
    private final static String TAG = "FashionShowDetailService";

    public FashionShowDetailService() {

    }

    /**
     * 获取时尚秀信息
     *
     * @param showId    时尚秀Id
     * @param accountId 用户Id
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public FashionShowDetail loadFashionShowDetail(int showId, String accountId) throws IOException, NoNetworkException, JSONException {
        // %s prints the int showId in decimal and places accountId in the query string as given,
        // e.g. showId 12 and accountId "a1" give ...fashionShow?showId=12&accountId=a1.
        String url = String.format("https://api.service.example/api/v5/home/fashionShow?showId=%s&accountId=%s", showId, accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        // getBoolean throws JSONException when resultStatus is missing or not a boolean, so a
        // malformed reply reaches the caller as JSONException rather than IOException.
        boolean status = jsonObject.getBoolean("resultStatus");

        if (status) {
            String resultData = jsonObject.getString("resultData");
            // resultData is read back as JSON text and mapped by JsonUtil onto FashionShowDetail.
            return JsonUtil.json2obj(resultData, FashionShowDetail.class);
        } else {
            String errorMessage = jsonObject.getString("errorMessage");
            // The server's errorMessage becomes the exception text, so a refused request looks to
            // callers like a network IOException.
            throw new IOException(errorMessage);
        }
    }

    /**
     * 加载评论
     *
     * @param articleId
     * @param uid
     * @param pageNo
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public List<Comment> loadComment(int articleId, String uid, int pageNo) throws NoNetworkException, IOException, JSONException {
        // articleId is sent as the showId parameter and pageNo picks the page; uid is not part of
        // this request.
        String url = String.format("https://api.service.example/api/v5/home/fashionShow/comments?showId=%s&pageNo=%s", articleId, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean status = jsonObject.getBoolean("resultStatus");

        if (status) {
            String resultData = jsonObject.getString("resultData");
            return JsonUtil.json2list(resultData, Comment.class);
        } else {
            // Unlike loadFashionShowDetail, the server's error text is not read here; every
            // refused request yields the same fixed message.
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 点赞/取消时尚秀
     *
     * @param articleId
     * @param uid
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public void likeFashionShow(int articleId, String uid) throws NoNetworkException, IOException, JSONException {
        // The map is serialised to a JSON string by JsonUtil and sent as the PUT body; showId and
        // accountId are the only fields.
        Map<String, Object> formBody = new HashMap<String, Object>();
        formBody.put("showId", articleId);
        formBody.put("accountId", uid);
        String stringResult = HttpClient.put("https://api.service.example/api/v5/home/fashionShow/likeStatus", JsonUtil.obj2json(formBody));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // A true status returns with nothing to report; whether the like was set or cleared is not
        // read from the reply.
        if (jsonObject.getBoolean("resultStatus") == false) {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 收藏/取消收藏时尚秀
     *
     * @param articleId
     * @param uid
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public void collectFashionShow(int articleId, String uid) throws NoNetworkException, IOException, JSONException {
        Map<String, Object> formBody = new HashMap<String, Object>();
        formBody.put("showId", articleId);
        formBody.put("accountId", uid);
        String stringResult = HttpClient.put("https://api.service.example/api/v5/home/fashionShow/collectStatus", JsonUtil.obj2json(formBody));
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus") == false) {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 播放次数平均加1
     *
     * @param videoId 视频id
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public void averagingPlayTimes(String videoId) throws NoNetworkException, IOException, JSONException {
        // When StringUtil reports the id empty, no request is sent and the call returns normally.
        if (StringUtil.isEmpty(videoId)) {
            return;
        }
        // This endpoint takes a form-encoded body, not the JSON string used by the like and
        // collect calls.
        RequestBody formBody = new FormBody.Builder().add("videoId", videoId).build();

        String stringResult = HttpClient.put("https://api.service.example/api/v5/home/topic/playTimes/add", formBody);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean status = jsonObject.getBoolean("resultStatus");
        if (status == false) {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * Posts a comment or a reply and reports the outcome as a CommonResult instead of throwing for
     * a refused or unreadable reply; only errors from HttpClient.post escape as exceptions, since
     * the post runs before the try block.
     */
    public CommonResult commitComment(CommentRequest reply) throws NoNetworkException, IOException {
        CommonResult commonResult = new CommonResult();

        Map<String, Object> formBody = new HashMap<String, Object>();

        // Type 1 is a top-level comment with five fields; any other type is a reply and also sends
        // replyTo and lastReplyTo.
        if (reply.getType() == 1) {//评论
            formBody.put("picture", reply.getPicture());
            formBody.put("accountId", reply.getAccountId());
            formBody.put("atAccountId", reply.getAtAccountId());
            formBody.put("showId", reply.getShowId());
            formBody.put("content", reply.getContent());
        } else {//回复
            formBody.put("picture", reply.getPicture());
            formBody.put("accountId", reply.getAccountId());
            formBody.put("atAccountId", reply.getAtAccountId());
            formBody.put("showId", reply.getShowId());
            formBody.put("content", reply.getContent());
            formBody.put("replyTo", reply.getReplyTo());
            formBody.put("lastReplyTo", reply.getLastReplyTo());
        }
        Log.e(TAG, "formBody" + reply.toString());
        Log.e(TAG, "JsonUtil.obj2json(map)" + JsonUtil.obj2json(formBody));
        String stringResult = HttpClient.post("https://api.service.example/api/v5/home/fashionShow/comment", JsonUtil.obj2json(formBody));
        Log.e(TAG, "Commit video comment result:" + stringResult);

        // The try covers only parsing, so a missing key, a non-object resultData or a missing
        // commentId all land in the generic failure branch below.
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            if (jsonObject.getBoolean("resultStatus") == true) {
                commonResult.setSuccess(true);

                JSONObject resultData = new JSONObject(jsonObject.getString("resultData"));
                // On success the new comment's id is carried in resultData, e.g.
                // {"resultData":{"commentId":"57"}} gives resultData "57".
                commonResult.setResultData(resultData.getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                // Failure sets resultData to "0"; the message is read from msg here, while
                // deleteComment reads errorMessage.
                commonResult.setResultData("0");
                commonResult.setErrorMessage(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            // Any parse problem is reported as a failure with the fixed message below and
            // resultData "0", matching the refused-request branch.
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
            commonResult.setResultData("0");
        }
        return commonResult;
    }

    /**
     * 点赞/取消评论
     *
     * @param commentId 评论Id
     * @param uid       用户Id
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public void likeComment(int commentId, String uid) throws NoNetworkException, IOException, JSONException {
        Map<String, Object> formBody = new HashMap<String, Object>();
        formBody.put("commentId", commentId);
        formBody.put("accountId", uid);
        // The comment id and account travel as a JSON body, in the same format as likeFashionShow.
        String stringResult = HttpClient.put("https://api.service.example/api/v5/home/fashionShow/comment/likeStatus", JsonUtil.obj2json(formBody));
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean status = jsonObject.getBoolean("resultStatus");

        if (status == false) {
            throw new IOException("Unexpected code");
        }

    }


    /**
     * 加/减咖币
     *
     * @param uid     uid
     * @param atcType 行为类型
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public void commitKaCoins(String uid, String atcType) throws IOException, NoNetworkException, JSONException {
        // Sends uid and actionType as a form body to an endpoint under a different API path whose
        // reply has another shape.
        RequestBody formBody = new FormBody.Builder().add("uid", uid).add("actionType", atcType).build();
        String stringResult = HttpClient.put("https://api.service.example/vapi/v4/home/account/action/report", formBody);
        Log.e("stringResult", stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);

        // Success here is code 0 rather than resultStatus true: code 0 only logs, while any other
        // value, e.g. 1, throws IOException.
        int errorType = jsonObject.getInt("code");

        if (errorType == 0) {
            //请求成功
            Log.e(TAG, "咖币上报成功");
        } else {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * Deletes by putting commentId and accountId in the DELETE query string; resultData is never
     * set, only success and, on failure, the message.
     */
    public CommonResult deleteComment(int commentId, String uid) throws NoNetworkException, IOException, JSONException {

        CommonResult commonResult = new CommonResult();
        String url = String.format("https://api.service.example/api/v5/home/fashionShow/comment?commentId=%s&accountId=%s", commentId, uid);
        Log.e(TAG, "url" + url);
        // HttpClient.delete runs outside the try, so its IOException or NoNetworkException still
        // reaches the caller.
        String stringResult = HttpClient.delete(url);
        Log.e(TAG, "stringResult" + stringResult);
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            if (jsonObject.getBoolean("resultStatus") == true) {
                commonResult.setSuccess(true);

            } else {
                commonResult.setSuccess(false);
                commonResult.setErrorMessage(jsonObject.getString("errorMessage"));
            }


        } catch (Exception e) {
            // A reply that cannot be parsed, or that lacks errorMessage on failure, ends up here
            // with the fixed failure message.
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("删除评论失败");

        }
        return commonResult;
    }

}
