/*
 * Service for system notifications and live rooms. It pages an account's system messages, loads
 * live room details, and checks whether a live room is full. The first two read the resultStatus
 * envelope. The room check reads a separate format with an integer code and a nested result, and
 * reports false instead of throwing when parsing fails.
 */
package com.nornelor.nailstar.module.msg.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.live.model.entity.LiveInfo;
import com.nornelor.nailstar.module.msg.model.entity.SystemMsg;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgService {

    private static final String TAG = SystemMsgService.class.getSimpleName();

    /**
     * accountId and pageNo are formatted into the query. A false resultStatus throws IOException
     * with errorMessage.
     */
    public List<SystemMsg> loadMoreSystemMsg(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        String API = "https://api.backend.example/api/v5/home/account/notifyMessage?accountId=%s&pageNo=%s";
        String url = String.format(API, accountId, pageNo);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"), SystemMsg.class);
    }

    /**
     * 加载直播间详情数据
     */
    public LiveInfo loadLiveDetailData(int roomId, String accountId) throws IOException, NoNetworkException, JSONException {
        // Unlike the list calls, a false resultStatus returns null rather than throwing, so
        // callers must check for null. The int roomId is formatted with %s, so 42 becomes
        // roomId=42.
        String API = "https://api.backend.example/api/v5/home/live?roomId=%s&accountId=%s";

        String url = String.format(API, roomId, accountId);

        String stringResult = HttpClient.getJson(url);

        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);


        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");

        if (!resultStatus) {
            return null;
        }

        return JsonUtil.json2obj(jsonObject.getString("resultData"), LiveInfo.class);
    }

    /**
     * The result is true only when code is 0 and fullStatus is nonzero. A nonzero code, fullStatus
     * 0, or a JSONException all give false. Network exceptions from getJson are outside the catch
     * and reach the caller.
     */
    public boolean checkLiveRoomIfFull(String roomID) throws NoNetworkException, IOException {
        boolean isFull = true;
        try {
            String API = "https://api.backend.example/vapi/v3/live/channel/status?roomId=%s";
            String params = String.format(API, roomID);
            Log.d(TAG, "Query live room if full params:" + params);
            String stringResult = HttpClient.getJson(params);
            Log.d(TAG, "Query live room if full result:" + stringResult);
            JSONObject jo = new JSONObject(stringResult);
            // This endpoint signals success with code 0 and nests its data under result, not under
            // resultStatus and resultData.
            if (jo.getInt("code") == 0) {
                JSONObject result = jo.getJSONObject("result");
                if (result.getInt("fullStatus") == 0) {
                    isFull = false;
                } else {
                    isFull = true;
                }
                Log.e(TAG, "Query live room success.");
            } else {
                isFull = false;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Query live room status failed. exception:" + e.toString(), e);
            isFull = false;
        }
        return isFull;

    }

}
