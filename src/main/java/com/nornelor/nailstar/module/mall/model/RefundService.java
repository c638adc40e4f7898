/*
 * Wraps four refund calls: cancelling an application by id, fetching a refund's detail, computing
 * the refundable amount for selected items, and fetching the hx id for a user. The cancel call
 * sends a form-encoded PUT and reports its outcome as a CommonResult. The two GET calls throw
 * IOException on a non-zero reply code and otherwise read the result field. The amount calculation
 * is passed straight to OrderService.calculateRefundAmount, and the class keeps no state between
 * calls.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.model.entity.RefundDetail;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退款：详情、撤销、可退金额，以及联系客服用的环信 id。
 */
public class RefundService {

    private static final String TAG = "RefundService";

    /**
     * 撤销退款申请
     */
    public CommonResult postRefundCancle(int refundId) throws NoNetworkException, IOException, JSONException {
        // refundId is sent as a decimal string form field; for example, 42 becomes "42".
        RequestBody formBody = new FormBody.Builder()
                .add("refundId", refundId + "")
                .build();
        String stringResult = HttpClient.put(RequestUrl.PUT_REFUND_CANCEL, formBody);
        Log.e(TAG, "postRefundCancle stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        CommonResult commonResult = new CommonResult();
        // Unlike loadRefundDetail, a non-zero code here is returned as an error result rather than
        // thrown.
        if (jsonObject.getInt("code") == 0) {
            commonResult.setError(false);
        } else {
            commonResult.setError(true);
            commonResult.setErrorMsg(jsonObject.optString("msg", "服务器异常, 请稍后重试"));
        }
        return commonResult;
    }

    /**
     * 获取退款详情
     */
    public RefundDetail loadRefundDetail(int refundId) throws NoNetworkException, IOException, JSONException {
        // refundId is put into the QUERY_REFUND_DETAIL template to build the GET url.
        String url = String.format(RequestUrl.QUERY_REFUND_DETAIL, refundId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "loadRefundDetail stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        //服务器返回非成功状态码，抛出IOException
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        // The result field is read as a string and mapped onto RefundDetail by JsonUtil.json2obj;
        // if result is missing, getString throws JSONException.
        return JsonUtil.json2obj(jsonObject.getString("result"), RefundDetail.class);
    }

    /**
     * 计算所选商品可退金额
     */
    public String postCalculateRefundAmount(String orderNo, List<Order.OrderCommodity> orderCommodities) throws NoNetworkException, IOException, JSONException {
        // No request is built here. orderNo and the item list go to OrderService unchanged, and
        // its return value and exceptions come straight back.
        return OrderService.calculateRefundAmount(orderNo, orderCommodities);
    }

    /**
     * 获取环信 id
     */
    public String getHxId(String uid) throws NoNetworkException, IOException, JSONException {
        String url = String.format(RequestUrl.GET_HX_ID, uid);
        String stringResult = HttpClient.getJson(url);
        JSONObject jsonObject = new JSONObject(stringResult);
        // This follows loadRefundDetail: a non-zero code becomes an IOException. Unlike the other
        // calls, this reply is not logged.
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return jsonObject.getString("result");
    }
}
