/*
 * Posts a comment on a topic as a form and turns the JSON reply into a CommonResult instead of
 * throwing on server or parse errors. Exceptions from HttpClient.post are not caught and reach the
 * caller, while any failure in reading the reply becomes success false with a fixed message.
 */
package com.nornelor.nailstar.module.video.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class CommitWorkService {


    public CommonResult commitWork(String topicId, String author, String content, String contentPic, String atUser, int ready) throws IOException, NoNetworkException {
        // Every argument becomes a form field, and ready is sent as its decimal text, so 1 becomes
        // "1".
        RequestBody body = new FormBody.Builder()
                .add("topicId", topicId)
                .add("author", author)
                .add("content", content)
                .add("contentPic", contentPic)
                .add("ready", String.valueOf(ready))
                .add("atUser", atUser)
                .build();
        String url = "https://home.service.example/api/v5/home/topic/comment";
        String stringResult = HttpClient.post(url,body);
        Log.e("CommitWorkService", "Commit video homework comment result:" + stringResult);
        CommonResult commonResult = new CommonResult();
        try {
            JSONObject resultObject = new JSONObject(stringResult);
            if (resultObject.getBoolean("resultStatus")) {
                commonResult.setSuccess(true);
                // resultData is read with getString and parsed again, so a reply of
                // {"resultStatus":true,"resultData":{"commentId":"42"}} leaves "42" as the result
                // data.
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
}
