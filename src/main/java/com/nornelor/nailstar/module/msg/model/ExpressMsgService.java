/*
 * Fetches one page of an account's express messages. Fetching, parsing the envelope and mapping
 * into ExpressMsg all happen in a single stateless method.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.msg.model.entity.ExpressMsg;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressMsgService {

    private static final String TAG = ExpressMsgService.class.getSimpleName();

    /**
     * pageNo is formatted into the query with %s, so page 3 gives pageNo=3. Malformed JSON or a
     * missing resultStatus throws JSONException to the caller.
     */
    public List<ExpressMsg> loadMoreExpressMsg(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/account/express?accountId=%s&pageNo=%s";
        String url = String.format(API, accountId, pageNo);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        // A false status is reported as an IOException that carries the server's errorMessage,
        // rather than as an empty list.
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), ExpressMsg.class);
    }
}
