/*
 * Loads home feed data and sends home page actions. loadIndexData stores the last good resultData
 * in preferences under INDEX_CACHE and falls back to it when the fetch throws; this cache is the
 * only state that lasts between calls. Most methods read a resultStatus envelope and throw
 * IOException with errorMessage on failure. checkLiveRoomIfFull instead reads a code/result
 * envelope and reports JSON problems as false. The collect toggles send a JSON body built from a
 * map, while the coin report sends an okhttp form body.
 */
package com.nornelor.nailstar.module.index.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.index.model.entity.IndexModel;
import com.nornelor.nailstar.module.index.model.entity.MixedData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexService {

    private static final String TAG = "IndexService";

    /**
     * 加载首页数据
     * @param accountId
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public IndexModel loadIndexData(String accountId) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://home.beautyapp.example/api/v5/home?accountId=%s", accountId);
        String cache = "";
        try {
            // Any exception from the fetch is caught here. A non-empty cached index is returned in
            // its place; otherwise the original exception is rethrown.
            cache = HttpClient.getJson(url);
        } catch (Exception ex){
            // 网络请求失败时使用本地缓存
            String cachedIndex = PreferenceManager.getInstance().getString("INDEX_CACHE", "");
            if (!StringUtil.isEmpty(cachedIndex)) {
                IndexModel indexModel = JsonUtil.json2obj(cachedIndex, IndexModel.class);
                return indexModel;
            }
            // Rethrowing a variable of type Exception compiles because Java's precise rethrow only
            // considers the checked exceptions the try block can throw, and those are declared.
            throw ex;
        }


        // If the reply arrives but resultStatus is false, the cache is not used; an IOException is
        // thrown instead.
        JSONObject jsonObject = new JSONObject(cache);
        if (jsonObject.getBoolean("resultStatus")) {

            String resultDataString = jsonObject.getString("resultData");
            Log.e(TAG, "resultData------" + resultDataString);
            IndexModel resultData = JsonUtil.json2obj(resultDataString, IndexModel.class);
            // The cache holds resultData alone, not the envelope, which is why the fallback maps
            // it straight to IndexModel. It is written only after json2obj returns, and it
            // replaces the previous entry.
            PreferenceManager.getInstance().putString("INDEX_CACHE", resultDataString);
            return resultData;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * 加载更多首页数据
     * @param accountId
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public MixedData loadMoreIndexData(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        // pageNo is formatted as text, so page 3 gives pageNo=3. Unlike loadIndexData, this method
        // has no cache fallback.
        String url = String.format("https://home.beautyapp.example/api/v5/home/mixedData" +
                "?accountId=%s&pageNo=%s", accountId, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String mixedData = jsonObject.getString("resultData");

            MixedData mix = JsonUtil.json2obj(mixedData, MixedData.class);
            return mix;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * 图片收藏/取消收藏
     *  @param pictureId
     * @param accountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public CommonResult collectPhoto(int pictureId, String accountId) throws NoNetworkException, IOException, JSONException {
        Map<String, Object> formBody = new HashMap<>();
        formBody.put("pictureId",pictureId);
        formBody.put("accountId",accountId);
        Log.e(TAG, "pictureId" + pictureId + "accountId----" + accountId);
        Log.e(TAG ,"formBody" + JsonUtil.obj2json(formBody));

        // A single PUT toggles the collect state. On success the whole reply envelope is mapped to
        // CommonResult.
        String stringResult = HttpClient.put("https://home.beautyapp.example/api/v5/home/picture/collectStatus", JsonUtil.obj2json(formBody));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if(jsonObject.getBoolean("resultStatus")){
            return JsonUtil.json2obj(stringResult, CommonResult.class);
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * 图片专题收藏/取消收藏
     *
     * @param collectionId
     * @param accountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public CommonResult collectPhotoTheme(int collectionId, String accountId) throws NoNetworkException, IOException, JSONException {
        Map<String, Object> formBody = new HashMap<>();
        formBody.put("collectionId",collectionId);
        formBody.put("accountId", accountId);
        // Follows the same toggle pattern as collectPhoto, but keyed by collectionId.
        String stringResult = HttpClient.put("https://home.beautyapp.example/api/v5/home/picture/collection/collectStatus", JsonUtil.obj2json(formBody));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            return JsonUtil.json2obj(stringResult, CommonResult.class);
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * 上报卡币数
     *
     * @param uid
     * @param actionType
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public void commitKaCoins(String uid, String actionType) throws IOException, NoNetworkException, JSONException {
        String url = "https://home.beautyapp.example/vapi/v4/home/account/action/report";
        // This endpoint takes form fields rather than a JSON body.
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("actionType", actionType)
                .build();
        String stringResult = HttpClient.put(url, formBody);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // Success needs no further handling; only a false status raises IOException with
        // errorMessage.
        if (jsonObject.getBoolean("resultStatus")) {
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * 查询直播间人数是否满员
     *
     * @param channelId 直播间ID
     * @return
     * @throws IOException
     * @throws NoNetworkException
     */
    public boolean checkLiveRoomIfFull(String channelId) throws NoNetworkException, IOException {
        // Only JSONException is caught, so IOException and NoNetworkException from getJson still
        // reach the caller.
        try {
            String url = String.format("https://home.beautyapp.example/vapi/v3/live/channel/status?roomId=%s", channelId);
            Log.d(TAG, "Query live room if full params:" + url);
            String stringResult = HttpClient.getJson(url);
            Log.d(TAG, "Query live room if full result:" + stringResult);
            JSONObject baseStringResult = new JSONObject(stringResult);
            int code = baseStringResult.getInt("code");
            // Code 0 means the query succeeded; any other code is reported as not full.
            if (code == 0) {
                JSONObject result = baseStringResult.getJSONObject("result");
                int isFull = result.getInt("fullStatus");
                // Any nonzero fullStatus counts as full: 1 or 2 returns true, and 0 returns false.
                if (isFull != 0) {
                    return true;
                }
                Log.e(TAG, "Query live room success.");
                return false;
            }
            return false;
        } catch (JSONException ex) {
            Log.e(TAG, "Query live room status failed. exception:" + ex.toString(), ex);
            return false;
        }
    }
}
