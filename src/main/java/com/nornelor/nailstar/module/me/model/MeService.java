/*
 * Fetches an account's profile: builds a GET URL from the account id and app version, reads the
 * JSON reply, and maps its resultData string onto a MeModel.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.me.model.entity.MeModel;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class MeService {

    public MeModel loadMyInfo(String accountId, String appVersion) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://home.app.example/api/v5/home/account/profile?accountId=%s&appVersion=%s",
                accountId, appVersion);
        Log.e("url", url);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject root = new JSONObject(stringResult);
        // A false resultStatus is thrown as an IOException, so callers treat a server refusal like
        // a network failure; a missing key throws JSONException instead.
        if (!root.getBoolean("resultStatus")) {
            throw new IOException("Unexpected code");
        }

        return JsonUtil.json2obj(root.getString("resultData"), MeModel.class);
    }
}
