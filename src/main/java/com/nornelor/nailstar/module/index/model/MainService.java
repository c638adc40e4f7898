/*
 * Sends app-level requests: the version check, location and push token reports, and fetching share
 * URLs for mall commodities. The vapi calls read a numeric code where 0 means success.
 * getCommodityShare reads the resultStatus envelope and stores its two URLs in PreferenceManager,
 * where other code can read them later.
 */
package com.nornelor.nailstar.module.index.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.AppVersionInfo;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MainService {
    private String tag = "MainService";

    /**
     * Asks for the latest version for the given package and version code, always sending osType
     * ANDROID. Code 0 maps the result object to AppVersionInfo; any other code throws IOException
     * without the server's message.
     */
    public AppVersionInfo getAppVerInfo(String pkgName, String appVer) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://home.beautyapp.example/vapi/v3/home/common/version/latest?packageName=%s&versionCode=%s&osType=%s",
                pkgName, appVer, "ANDROID");
        Log.d(tag, "query new version:" + url);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject result = new JSONObject(stringResult);
        int code = result.getInt("code");
        if (code == 0) {
            return JsonUtil.json2obj(result.getString("result"), AppVersionInfo.class);
        } else {
            throw new IOException("Unexpected code");
        }
    }

    public void reportLocation(String uid, String province, String city) throws Exception {
        String url = "https://home.beautyapp.example/vapi/v4/account/location/report";
        FormBody.Builder builder = new FormBody.Builder();
        // uid and city pass through String.valueOf, so a null for either becomes the text null;
        // province is added as given.
        builder.add("uid", String.valueOf(uid))
                .add("province", province)
                .add("city", String.valueOf(city));
        String stringResult = HttpClient.put(url, builder.build());
        Log.e("stringResult", stringResult);
        JSONObject result = new JSONObject(stringResult);
        int code = result.getInt("code");
        // A nonzero code is logged with the full reply and then thrown as IOException.
        if (0 != code) {
            Log.e("MainService", "Report location failed. error result:" + stringResult);
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 获取商城商品分享等url
     *
     * @throws Exception
     */
    public void getCommodityShare() throws Exception {
        String url = "https://mall.beautyapp.example/api/v5/mall/commodity/baseUrlNew";
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject result = new JSONObject(stringResult);
        boolean success = result.getBoolean("resultStatus");
        // On a false status nothing is stored and no error is raised, so any previously stored
        // URLs stay in place.
        if(success){
            String resultData = result.getString("resultData");
            JSONObject json = new JSONObject(resultData);
            String shareCommodity = json.getString("shareCommodity");
            String shareGroupCommodity = json.getString("shareGroupCommodity");
            // Both keys are written only after both getString calls succeed, so a missing
            // shareGroupCommodity leaves both stored values unchanged.
            PreferenceManager.getInstance().putString("commodityShareUrl", shareCommodity);
            PreferenceManager.getInstance().putString("groupCommodityShare", shareGroupCommodity);
        }
    }

    /**
     * 上报用户推送通道编号
     *
     * @param uid
     * @param type   设备类型
     * @param pushId
     * @return
     * @throws Exception
     */
    public boolean uploadPushToken(String uid, String type, String pushId) throws Exception {
        String url = "https://home.beautyapp.example/vapi/v4/account/deviceinfo/report";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid)
                .add("clientType", type)
                .add("deviceToken", pushId);
        String stringResult = HttpClient.put(url, builder.build());
        Log.d("MainService", "Upload user push token result:" + stringResult);
        JSONObject result = new JSONObject(stringResult);
        int code = result.getInt("code");
        // Unlike reportLocation, a nonzero code is returned as false rather than thrown; only
        // transport or JSON errors throw.
        return code == 0;
    }
}
