/*
 * Service for article and fashion show comment replies. One method pages through an account's
 * replies, and the other posts a new comment or a reply. Both pass a request to HttpClient and
 * read the response envelope, where the boolean resultStatus decides success. The list call turns
 * a false status into an IOException, while the commit call folds parse failures into a
 * CommonResult. No state is kept between calls.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.entity.ArticleReply;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleReplyService {

    private static final String TAG = ArticleReplyService.class.getSimpleName();

    /**
     * accountId and pageNo are both formatted with %s, so page 2 becomes pageNo=2. A missing or
     * non-boolean resultStatus makes getBoolean throw JSONException to the caller.
     */
    public List<ArticleReply> loadMoreArticleReply(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/account/articleCommentReply?accountId=%s&pageNo=%s";
        String url = String.format(API, accountId, pageNo);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        // A false status becomes an IOException with the server's errorMessage, so a rejection
        // reaches callers as the same exception type as a transport error.
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), ArticleReply.class);
    }

    /**
     * 提交评论
     */
    public CommonResult commitComment(CommentRequest param) throws NoNetworkException, IOException {
        // Type 1 sends a top-level comment; every other type also adds replyTo and lastReplyTo.
        // Both branches choose showId or articleId by isFashionShow, so a fashion show reply of
        // type 2 sends picture, accountId, atAccountId, showId, content, replyTo and lastReplyTo.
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
        // The endpoint follows the same isFashionShow flag as the id field. This post sits outside
        // the try, so its exceptions reach the caller.
        String stringResult = HttpClient.post(
                param.isFashionShow() ? "https://api.backend.example/api/v5/home/fashionShow/comment"
                        : "https://api.backend.example/api/v5/home/article/comment",
                JsonUtil.obj2json(map));
        Log.e(TAG, "Commit video comment result:" + stringResult);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            boolean resultStatus = jsonObject.getBoolean("resultStatus");
            // On success the comment id is read from the nested resultData object. On failure the
            // message comes from msg rather than errorMessage, and resultData becomes "0".
            if (resultStatus) {
                commonResult.setSuccess(true);
                commonResult.setResultData(new JSONObject(jsonObject.getString("resultData")).getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                commonResult.setResultData("0");
                commonResult.setErrorMessage(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            // A parse error, including a missing msg or commentId, gives failure with a fixed
            // message and result "0".
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
            commonResult.setResultData("0");
        }
        return commonResult;
    }
}
