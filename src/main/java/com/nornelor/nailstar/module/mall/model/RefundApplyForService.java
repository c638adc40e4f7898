/*
 * Sends a refund application for selected items of one order and turns the server's JSON reply
 * into a CommonResult. postRefundApplyFor puts the arguments into a map, converts the item list
 * through OrderService.toCommodityList, serializes the map with JsonUtil.obj2json and posts it to
 * RequestUrl.POST_REFUND_APPLY. A reply code of 0 means success; any other code gives an error
 * result that carries the server message.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.Order;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请退款（按商品）
 */
public class RefundApplyForService {

    private static final String TAG = "RefundApplyForService";

    /**
     * @param descPictures 凭证图片，以";"分隔
     * @param orderCommodityList 要退的商品
     */
    public CommonResult postRefundApplyFor(String uid, String orderNo, String refundReason, String descPictures,
                                           String remark, List<Order.OrderCommodity> orderCommodityList) throws NoNetworkException, IOException, JSONException {
        // The map keys become the field names of the posted JSON, so renaming a key changes what
        // the server receives. A HashMap accepts null values, so a null argument is still put
        // under its key.
        Map<String, Object> map = new HashMap<>();
        map.put("uid", uid);
        map.put("orderNo", orderNo);
        map.put("refundReason", refundReason);
        map.put("descPictures", descPictures);
        map.put("remark", remark);
        map.put("orderCommodity", OrderService.toCommodityList(orderCommodityList));
        String stringResult = HttpClient.post(RequestUrl.POST_REFUND_APPLY, JsonUtil.obj2json(map));
        Log.e(TAG, "postRefundApplyFor stringResult" + stringResult);
        // If the body is not JSON, or has no integer code, a JSONException is thrown out of this
        // method; no error result is built.
        JSONObject jsonObject = new JSONObject(stringResult);
        CommonResult commonResult = new CommonResult();
        if (jsonObject.getInt("code") == 0) {
            commonResult.setError(false);
        } else {
            commonResult.setError(true);
            // When the reply has no msg, the fixed fallback text is used as the error message.
            commonResult.setErrorMsg(jsonObject.optString("msg", "服务器异常, 请稍后重试"));
        }
        return commonResult;
    }
}
