/*
 * Asks the live backend whether a room is full and turns its JSON reply into a boolean. One
 * blocking method puts the room id into a GET URL, logs the request and the reply, then reads code
 * and result.fullStatus. A nonzero code, a zero fullStatus and malformed JSON all give false.
 * Errors thrown by HttpClient.getJson reach the caller.
 */
package com.nornelor.nailstar.module.live.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveListService {

    private static final String TAG = "LiveListService";

    /**
     * 检查直播间是否已经满人
     *
     * @param roomId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     */
    public boolean checkLiveRoomIfFull(String roomId) throws NoNetworkException, IOException {
        try {
            String urlFormat = "https://home.beautyhub.example/vapi/v3/live/channel/status?roomId=%s";
            // String.format inserts the room id as it is, with no escaping, so roomId 42 yields a
            // URL ending in ?roomId=42.
            String params = String.format(urlFormat, roomId);
            Log.d(TAG, "Query live room if full params:" + params);
            String result = HttpClient.getJson(params);
            Log.d(TAG, "Query live room if full result:" + result);
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            if (code != 0) {
                return false;
            } else {
                JSONObject resultObject = jsonObject.getJSONObject("result");
                int fullStatus = resultObject.getInt("fullStatus");
                if (fullStatus != 0) {
                    return true;
                } else {
                    Log.e(TAG, "Query live room success.");
                    return false;
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, "Query live room status failed. exception:" + e.toString(), e);
            return false;
        }
    }


}
