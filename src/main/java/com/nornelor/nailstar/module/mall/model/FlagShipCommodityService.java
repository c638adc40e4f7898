/*
 * Queries one flagship store: its commodity list, filtered by keyword, brand and category, and the
 * filter conditions offered for a brand. Both methods use the integer "code" envelope and throw
 * IOException for any code other than 0.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.mall.model.entity.FlagShipCommodity;
import com.nornelor.nailstar.module.mall.model.entity.SiftingsCommodity;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlagShipCommodityService {

    public List<FlagShipCommodity> getFlagShipCommodity(int flagshipId,String keyWord, String brand,String categoryId ) throws NoNetworkException, IOException, JSONException {

        // Only the keyword is URL-encoded as UTF-8, so "red gel" becomes "red+gel"; String.valueOf
        // turns a null keyword into the text "null". brand and categoryId are inserted raw and
        // must already be safe in a URL.
        String requestUrl = String.format("https://api.shopfront.example/vapi/v3/mall/flagship/commodity/list?flagshipId=%s&keyword=%s&brandId=%s&categoryId=%s",
                flagshipId,URLEncoder.encode(String.valueOf(keyWord), "UTF-8"),brand,categoryId);

        Log.e("requestUrl",requestUrl);
        String stringResult = HttpClient.getJson(requestUrl);

        JSONObject resultObject = new JSONObject(stringResult);
        if(resultObject.getInt("code") == 0){
            String json = resultObject.getString("result");

            List<FlagShipCommodity> jsonFlag =JsonUtil.json2list(json, FlagShipCommodity.class);
            // A list that JsonUtil fails to produce is returned as null rather than thrown, which
            // callers must tell apart from the IOException for a bad code.
            if (jsonFlag == null) return null;
            Log.e("FLAG",jsonFlag.toString());
            return jsonFlag;
        }
        throw new IOException("Unexpected code");
    }

    public SiftingsCommodity loadSiftingsData(int siftingsId,String id) throws NoNetworkException, IOException, JSONException {

        // siftingsId is sent as flagshipId and id as brandId; both appear in the URL without
        // encoding.
        String requestUrl = String.format("https://api.shopfront.example/vapi/v3/mall/flagship/conditions?flagshipId=%s&brandId=%s",siftingsId,id);

        String stringResult = HttpClient.getJson(requestUrl);

        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getInt("code") == 0){

            String json = resultObject.getString("result");
            SiftingsCommodity siftingsCommodity = JsonUtil.json2obj(json,SiftingsCommodity.class);

            //打印查看数据是否到过来
            Log.e("swift",siftingsCommodity.toString());
            return siftingsCommodity;
        }
        throw new IOException("Unexpected code");
    }
}
