/*
 * Fetches the sale commodity list with a GET, checks that the reply's "code" is 0 and maps its
 * "result" text into one MallIndexDetail.CouponCommodities object through JsonUtil.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限时抢服务
 */
public class TimeLimitedService {
    private static final String TAG = "TimeLimitedService";

    /**
     * 加载打折商品信息
     *
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public MallIndexDetail.CouponCommodities loadCheapCommodityInfo() throws IOException, NoNetworkException, JSONException {
        String url = "https://mall.nailcraftsman.com/vapi/v3/mall/commodity/salelist";
        String result = HttpClient.getJson(url);
        Log.d(TAG, "Load cheap commodity info result:" + result);
        JSONObject json = new JSONObject(result);    // 解析json
        if (json.getInt("code") == 0) {           // 返回结果正常
            // getString returns the "result" value as JSON text, which json2obj parses again into
            // the target class.
            MallIndexDetail.CouponCommodities obj = JsonUtil.json2obj(json.getString("result"), MallIndexDetail.CouponCommodities.class);
            return obj;
        } else {
            // A non-zero code is raised as IOException, so callers handle a server rejection
            // together with transport failures instead of receiving null.
            throw new IOException("Unexpected code");
        }
    }
}
