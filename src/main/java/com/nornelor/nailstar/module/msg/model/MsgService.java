/*
 * Loads the message index summary for an account. The request's seven fields are formatted into
 * the query, and the resultData of the response envelope is mapped to a single MsgModel. The
 * service is stateless.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.msg.model.entity.MsgModel;
import com.nornelor.nailstar.module.msg.model.entity.MsgRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgService {

    private static final String TAG = MsgService.class.getSimpleName();

    public MsgModel loadMsgIndexData(MsgRequest msgRequest) throws IOException, NoNetworkException, JSONException {
        // The seven %s placeholders are filled in the order the getters are listed, so the getter
        // order must match the parameter order in the template. Swapping two arguments would send
        // each last-time value under the wrong key.
        String API = "https://api.backend.example/api/v5/home/account/messageIndex?accountId=%s&notifyLastTime=%s&topicLastTime=%s&dakaFansLastTime=%s&articleLastTime=%s&showLastTime=%s&expressLastTime=%s";
        String url = String.format(API,
                msgRequest.getAccountId(), msgRequest.getNotifyLastTime(), msgRequest.getTopicLastTime(),
                msgRequest.getDakaFansLastTime(), msgRequest.getArticleLastTime(), msgRequest.getShowLastTime(), msgRequest.getExpressLastTime());

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        // A false status throws IOException with errorMessage. JSON errors propagate as
        // JSONException.
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        // resultData is mapped to one MsgModel object, not to a list.
        return JsonUtil.json2obj(jsonObject.getString("resultData"), MsgModel.class);
    }
}
