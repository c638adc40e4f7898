/*
 * Service for comments on teacher pictures. One method pages an account's replies from the
 * response envelope. The other builds a JSON body whose fields depend on the request type, posts
 * it to a single endpoint and wraps the outcome in a CommonResult. A false resultStatus throws
 * from the list call but only marks failure in the commit call.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.article.model.entity.CommentRequest;
import com.nornelor.nailstar.module.msg.model.entity.FansReply;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FansReplyService {

    private static final String TAG = FansReplyService.class.getSimpleName();

    /**
     * Same envelope handling as the other reply lists: JSONException propagates, and a false
     * resultStatus becomes an IOException with errorMessage.
     */
    public List<FansReply> loadMoreFansReply(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/account/teacherPictureCommentReply?accountId=%s&pageNo=%s";
        String url = String.format(API, accountId, pageNo);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), FansReply.class);
    }

    /**
     * 提交评论
     */
    public CommonResult commitComment(CommentRequest param) throws NoNetworkException, IOException {
        // Type 1 sends accountId, pictureId and content, with pictureId filled from the request's
        // article id getter. Other types add atAccountId and lastReplyTo, and take pictureId from
        // the picture id getter. Unlike the article service, there is no replyTo field and no
        // isFashionShow switch.
        Map map = new HashMap();
        if (param.getType() == 1) {
            // accountId, pictureId, content(评论内容)
            map.put("accountId", param.getAccountId());
            map.put("pictureId", param.getArticleId());
            map.put("content", param.getContent());
        } else {
            // accountId, atAccountId, pictureId, content, lastReplyTo
            map.put("accountId", param.getAccountId());
            map.put("atAccountId", param.getAtAccountId());
            map.put("pictureId", param.getPictureId());
            map.put("content", param.getContent());
            map.put("lastReplyTo", param.getLastReplyTo());
        }
        Log.e(TAG, "formBody" + param.toString());
        Log.e(TAG, "JsonUtil.obj2json(map)" + JsonUtil.obj2json(map));
        // There is one endpoint for every type. The post is outside the try, so NoNetworkException
        // and IOException reach the caller.
        String stringResult = HttpClient.post("https://api.backend.example/api/v5/home/teacher/picture/comment",
                JsonUtil.obj2json(map));
        Log.e(TAG, "Commit video comment result:" + stringResult);
        CommonResult commonResult = new CommonResult();
        try {


            JSONObject jsonObject = new JSONObject(stringResult);
            boolean resultStatus = jsonObject.getBoolean("resultStatus");
            // On success the commentId is read from the nested resultData object. Otherwise the
            // message comes from msg, and resultData is set to "0" as the failed comment id.
            if (resultStatus) {
                commonResult.setSuccess(true);
                commonResult.setResultData(new JSONObject(jsonObject.getString("resultData")).getString("commentId"));
            } else {
                commonResult.setSuccess(false);
                commonResult.setResultData("0");
                commonResult.setErrorMessage(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            // Any exception while parsing, such as a non-JSON body or a missing commentId, gives
            // failure with a fixed message and result "0".
            commonResult.setSuccess(false);
            commonResult.setErrorMessage("评论失败");
            commonResult.setResultData("0");
        }
        return commonResult;
    }
}
