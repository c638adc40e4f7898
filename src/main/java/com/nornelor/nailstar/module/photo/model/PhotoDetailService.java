/*
 * Wraps the server calls behind one picture's detail view: fetching a picture or a picture
 * collection, sending the collect request for either, and reporting a user action. Every reply is
 * read as a JSON envelope. A false boolean resultStatus is rethrown as an IOException carrying
 * errorMessage, and resultData holds the payload. The methods share no state beyond the log tag,
 * so they can be called in any order.
 */
package com.nornelor.nailstar.module.photo.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.photo.model.entity.PhotoDetail;
import com.nornelor.nailstar.util.NetUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoDetailService {

    private static final String TAG = "PhotoDetailService";



    public PhotoDetail loadPhotoDetail(int id, String accountId, boolean isCollection) throws IOException, NoNetworkException, JSONException {
        // Unlike the other methods, an unavailable network returns null before any request is
        // made, so callers must handle a null result as well as the declared exceptions.
        if (!NetUtil.isNetworkAvailable()) {
            return null;
        }
        // isCollection picks the endpoint and the parameter name for id. For example, id 42,
        // account "a1" and false give pictureId=42&accountId=a1, while true sends collectionId=42
        // to the collection endpoint. %s does no URL encoding, and a null accountId becomes the
        // text null.
        String url =isCollection? String.format("https://service.example/api/v5/home/picture/collection?collectionId=%s&accountId=%s", id, accountId):String.format("https://service.example/api/v5/home/picture?pictureId=%s&accountId=%s", id, accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult",stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
        // Only the resultData member is mapped, so resultStatus and errorMessage never reach the
        // returned PhotoDetail.
        PhotoDetail photoDetail = JsonUtil.json2obj(jsonObject.getString("resultData"), PhotoDetail.class);

        return photoDetail;
    }

    /**
     * 收藏美图
     * @param accountId
     * @param pictureId
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public  CommonResult collectPhoto(int pictureId,String accountId) throws NoNetworkException, IOException, JSONException {
        // The map is serialized to a JSON body, e.g. {"pictureId":7,"accountId":"a1"} for picture
        // 7, and sent with PUT.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pictureId",pictureId);
        map.put("accountId", accountId);
        Log.e(TAG,"pictureId"+pictureId+"accountId----"+accountId);
        // This string is only used for the log line; the PUT below serializes the map again.
        String formBody = JsonUtil.obj2json(map);
        Log.e(TAG,"formBody"+formBody);
        String url="https://service.example/api/v5/home/picture/collectStatus";
        String stringResult=  HttpClient.put(url, JsonUtil.obj2json(map));
        Log.e(TAG,"stringResult"+stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        // Unlike the load methods, the whole reply, envelope included, is mapped to CommonResult
        // rather than just resultData.
        return JsonUtil.json2obj(stringResult, CommonResult.class);
    }

    /*
     *系列收藏
     */

    public  CommonResult collectPhotoTheme(int collectionId,String accountId) throws NoNetworkException, IOException, JSONException {
        // Same flow as collectPhoto, but keyed by collectionId and sent to the collection's
        // collect endpoint.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("collectionId",collectionId);
        map.put("accountId", accountId);
        String url="https://service.example/api/v5/home/picture/collection/collectStatus";
        String stringResult=  HttpClient.put(url, JsonUtil.obj2json(map));
        Log.e(TAG,"stringResult"+stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2obj(stringResult, CommonResult.class);
    }

    /**
     * 上报用户行为
     */
    public void commitKaCoins(String uid, String actionType) throws IOException, NoNetworkException, JSONException {
        String url = "https://service.example/vapi/v4/home/account/action/report";
        // The body is form-encoded rather than JSON, with uid and actionType as its only two
        // fields.
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("actionType",actionType)
                .build();
        String stringResult = HttpClient.put(url, formBody);
        Log.e("stringResult",stringResult);
        // Nothing is returned, so success is signalled only by the absence of an exception.
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

    }
}
