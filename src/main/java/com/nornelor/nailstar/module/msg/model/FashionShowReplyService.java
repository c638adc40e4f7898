/*
 * Service for fashion show comment replies with the same shape as the article reply service. One
 * method pages an account's replies and throws IOException when resultStatus is false. The other
 * posts a comment or reply and reports the outcome through CommonResult. The commit call still
 * chooses between the article and fashion show endpoints by the request's isFashionShow flag.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.entity.FashionShowReply;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FashionShowReplyService {

    private static final String TAG = FashionShowReplyService.class.getSimpleName();

    /**
     * accountId and pageNo fill the two %s slots in order. A missing or malformed resultStatus
     * throws JSONException, which is not caught here.
     */
    public List<FashionShowReply> loadMoreFashionShowReply(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/account/fashionShowCommentReply?accountId=%s&pageNo=%s";
        String url = String.format(API, accountId, pageNo);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        // A rejected request surfaces as an IOException with the server's errorMessage, not as
        // null or an empty list.
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), FashionShowReply.class);
    }

    /**
     * 提交评论
     */
    public CommonResult commitComment(CommentRequest param) throws NoNetworkException, IOException {
        // Type 1 carries no replyTo or lastReplyTo, while every other type adds both. Either way,
        // showId is sent when isFashionShow is true, otherwise articleId. For example, type 1 with
        // isFashionShow false sends picture, accountId, atAccountId, articleId and content.
        Map map = new HashMap();
        if (param.getType() == 1) {
            // 评论文章：picture, accountId, atAccountId, articleId（或showId）, content（评论内容）
            map.put("picture", param.getPicture());
            map.put("accountId", param.getAccountId());
            map.put("atAccountId", param.getAtAccountId());
            if (param.isFashionShow()) {
                map.put("showId", param.getShowId());
            } else {
                map.put("articleId", param.getArticleId());
            }
            map.put("content", param.getContent());
        } else {
            map.put("picture", param.getPicture());
            map.put("accountId", param.getAccountId());
            map.put("atAccountId", param.getAtAccountId());
            if (param.isFashionShow()) {
                map.put("showId", param.getShowId());
            } else {
                map.put("articleId", param.getArticleId());
            }
            map.put("content", param.getContent());
            map.put("replyTo", param.getReplyTo());
            map.put("lastReplyTo", param.getLastReplyTo());
        }
        Log.e(TAG, "JsonUtil.obj2json(map)" + JsonUtil.obj2json(map));
        // The URL is chosen by the same flag as the id key, so showId always goes to the fashion
        // show path. Network exceptions from this call propagate because it precedes the try.
        String stringResult = HttpClient.post(
                param.isFashionShow() ? "https://api.backend.example/api/v5/home/fashionShow/comment"
                        : "https://api.backend.example/api/v5/home/article/comment",
                JsonUtil.obj2json(map));
        Log.e(TAG, "Commit video comment result:" + stringResult);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            boolean resultStatus = jsonObject.getBoolean("resultStatus");
            // Success stores the new commentId taken from the nested resultData. Failure stores
            // "0" and the server's msg text, a different key from the errorMessage that the list
            // call reads.
            if (resultStatus) {
                commonResult.setSuccess(true);
                commonResult.setResultData(new JSONObject(jsonObject.getString("resultData")).getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                commonResult.setResultData("0");
                commonResult.setErrorMessage(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            // Any parse failure is converted into an unsuccessful result with a fixed message
            // instead of being thrown.
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
            commonResult.setResultData("0");
        }
        return commonResult;
    }
}
