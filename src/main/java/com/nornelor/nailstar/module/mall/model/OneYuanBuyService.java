/*
 * Loads the current grab-sale commodity from the mall server. A reply whose code is not 0 becomes
 * an IOException. Otherwise the result text is mapped onto GrabCommodityInfo with JsonUtil.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.module.mall.model.entity.GrabCommodityInfo;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抢购商品
 */
public class OneYuanBuyService {

    private static final String TAG = "OneYuanBuyService";

    public GrabCommodityInfo loadGrabCommodity() throws NoNetworkException, IOException, JSONException {
        // The URL has no parameters, so every caller gets the same commodity.
        String stringResult = HttpClient.getJson(RequestUrl.QUERY_GRAD_COMMODITY);
        Log.e(TAG, "loadGrabCommodity stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        //服务器返回非成功状态码，抛出IOException
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        // The result may be null or of another shape; what JsonUtil returns then is up to
        // JsonUtil.
        return JsonUtil.json2obj(jsonObject.getString("result"), GrabCommodityInfo.class);
    }
}
