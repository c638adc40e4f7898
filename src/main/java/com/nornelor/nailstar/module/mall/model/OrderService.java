/*
 * Handles a user's orders against the mall server: lists and details, paying, cancelling,
 * confirming receipt, commenting, refunding and express tracking. Query and pay calls throw
 * IOException when code is not 0. Refund and comment return false instead, and finishOrder and
 * cancelOrder wrap the outcome in a CommonResult. calculateRefundAmount and toCommodityList are
 * package-level so that other services can build the same refund request. The express query alone
 * maps the whole reply without any code check.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.CommentOrder;
import com.nornelor.nailstar.module.mall.model.entity.ExpressDetail;
import com.nornelor.nailstar.module.mall.model.entity.Order;
import com.nornelor.nailstar.module.mall.model.entity.PayOrderParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单：列表、详情、支付、取消、确认收货、评价、退款及物流查询。
 * Every mall reply is a JSON object whose "code" is 0 on success, with "msg" and "result".
 */
public class OrderService {

    private static final String TAG = "OrderService";

    /**
     * 获取订单列表
     * @param orderStatus 订单状态
     * @return 订单列表
     * @throws IOException 服务器返回非成功状态码
     */
    public List<Order> getOrderList(String uid, String orderStatus, int pageNo) throws NoNetworkException, IOException, JSONException {
        // The template takes uid, orderStatus and pageNo in that order; orderStatus is passed
        // through as text.
        String url = String.format(RequestUrl.QUERY_ORDER_LIST, uid, orderStatus, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "getOrderList stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        //服务器返回非成功状态码，抛出IOException
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return JsonUtil.json2list(jsonObject.getString("result"), Order.class);
    }

    /**
     * 获取订单详情
     */
    public Order loadOrderDetail(String orderNo) throws NoNetworkException, IOException, JSONException {
        String url = String.format(RequestUrl.QUERY_ORDER_DETAIL, orderNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "loadOrderDetail stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return JsonUtil.json2obj(jsonObject.getString("result"), Order.class);
    }

    /**
     * 支付订单
     * @return 服务器返回的支付参数（JSON 文本）
     */
    public String commitOrder(PayOrderParam orderParam) throws NoNetworkException, IOException, JSONException {
        // Numeric and flag fields are sent as text made by string concatenation.
        FormBody.Builder builder = new FormBody.Builder()
                .add("orderNo", orderParam.getOrderNo())
                .add("payType", orderParam.getPayType())
                .add("coin", orderParam.getCoin() + "")
                .add("receiveId", orderParam.getReceiveId() + "")
                .add("balanceStatus", orderParam.getBalanceStatus() + "");
        // version is added only when it is set, so an older request without it stays valid.
        if (orderParam.getVersion() != null) {
            builder.add("version", orderParam.getVersion());
        }
        // Both commitOrder forms post to the same pay endpoint through payOrder and differ only in
        // their form fields.
        return payOrder(builder.build());
    }

    /**
     * 用指定支付方式支付已有订单
     * @return 服务器返回的支付参数（JSON 文本）
     */
    public String commitOrder(String payType, String orderNo) throws NoNetworkException, IOException, JSONException {
        RequestBody formBody = new FormBody.Builder()
                .add("orderNo", orderNo)
                .add("payType", payType)
                .build();
        return payOrder(formBody);
    }

    /**
     * Shared by both commitOrder forms: a nonzero code throws, and otherwise the result text is
     * handed back unparsed.
     */
    private String payOrder(RequestBody formBody) throws NoNetworkException, IOException, JSONException {
        String stringResult = HttpClient.post(RequestUrl.PAY_ORDER, formBody);
        Log.e(TAG, "payOrder stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return jsonObject.getString("result");
    }

    /**
     * 申请退款（整单）
     * @return 是否申请成功
     */
    public Boolean refundOrder(String orderNo, String uid, String refundReason, String descPictures, String remark) throws NoNetworkException, IOException, JSONException {
        // Only descPictures and remark are turned from null into empty strings; the other fields
        // are passed as given.
        RequestBody formBody = new FormBody.Builder()
                .add("orderNo", orderNo)
                .add("uid", uid)
                .add("refundReason", refundReason)
                .add("descPictures", descPictures == null ? "" : descPictures)
                .add("remark", remark == null ? "" : remark)
                .build();
        String stringResult = HttpClient.post(RequestUrl.REFUND_ORDER, formBody);
        Log.e(TAG, "refundOrder stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // A nonzero code yields false rather than an exception; only network or parse errors
        // throw.
        return jsonObject.getInt("code") == 0;
    }

    /**
     * 确认收货
     */
    public CommonResult finishOrder(String uid, String orderNo) throws NoNetworkException, IOException, JSONException {
        return postOrderAction(RequestUrl.FINISH_ORDER, uid, orderNo);
    }

    /**
     * 取消订单
     */
    public CommonResult cancelOrder(String uid, String orderNo) throws NoNetworkException, IOException, JSONException {
        return postOrderAction(RequestUrl.CANCEL_ORDER, uid, orderNo);
    }

    /**
     * A server-side failure never throws here: it sets the error flag and a message, so callers
     * must check the error flag.
     */
    private CommonResult postOrderAction(String url, String uid, String orderNo) throws NoNetworkException, IOException, JSONException {
        RequestBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("orderNo", orderNo)
                .build();
        String stringResult = HttpClient.post(url, formBody);
        Log.e(TAG, "order action stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        CommonResult commonResult = new CommonResult();
        if (jsonObject.getInt("code") == 0) {
            commonResult.setError(false);
        } else {
            commonResult.setError(true);
            // Falls back to a generic server-error message when the reply carries no msg.
            commonResult.setErrorMsg(jsonObject.optString("msg", "服务器异常, 请稍后重试"));
        }
        return commonResult;
    }

    /**
     * 评价订单
     * @return 是否评价成功
     */
    public Boolean commentOrder(CommentOrder commentOrder) throws NoNetworkException, IOException, JSONException {
        // The comment is sent as a JSON body built from the object, not as form fields.
        String stringResult = HttpClient.post(RequestUrl.COMMENT_ORDER, JsonUtil.obj2json(commentOrder));
        Log.e(TAG, "commentOrder stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        return jsonObject.getInt("code") == 0;
    }

    /**
     * 计算所选商品可退金额
     * @return 可退金额（文本）
     */
    public String postCalculateRefundAmount(String orderNo, List<Order.OrderCommodity> orderCommodities) throws NoNetworkException, IOException, JSONException {
        // This public entry only delegates, so it and RefundService produce the same request and
        // reply handling.
        return calculateRefundAmount(orderNo, orderCommodities);
    }

    /**
     * Shared with RefundService: posts the order number and the chosen commodities, and reads
     * result.refundAmount.
     */
    static String calculateRefundAmount(String orderNo, List<Order.OrderCommodity> orderCommodities) throws NoNetworkException, IOException, JSONException {
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderNo);
        // The commodities are turned into plain maps so that the JSON body holds only the three
        // fields the endpoint takes.
        map.put("orderCommodity", toCommodityList(orderCommodities));
        String stringResult = HttpClient.post(RequestUrl.QUERY_REFUND_AMOUNT, JsonUtil.obj2json(map));
        Log.e(TAG, "calculateRefundAmount stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        // result must be an object containing refundAmount. The amount is read as text, so its
        // number format is whatever the server sends.
        return jsonObject.getJSONObject("result").getString("refundAmount");
    }

    /**
     * The commodities as the refund endpoints take them: commodityId, priceId and amounts.
     */
    static List<Map<String, Object>> toCommodityList(List<Order.OrderCommodity> orderCommodities) {
        // A null input gives an empty list rather than an error; for example, two commodities give
        // two maps.
        List<Map<String, Object>> list = new ArrayList<>();
        if (orderCommodities != null) {
            for (Order.OrderCommodity commodity : orderCommodities) {
                Map<String, Object> item = new HashMap<>();
                item.put("commodityId", commodity.getCommodityId());
                item.put("priceId", commodity.getPriceId());
                item.put("amounts", commodity.getAmounts());
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 查询物流信息（快递100）
     * @param expressCode 快递公司编码
     * @param expressNo 快递单号
     * @return 物流详情，查询失败时 data 为空
     */
    public ExpressDetail queryExpressInfo(String expressCode, String expressNo) throws NoNetworkException, IOException, JSONException {
        // The express query is wrapped in a JSON object with com and num and sent as the single
        // form field param.
        JSONObject param = new JSONObject();
        param.put("com", expressCode);
        param.put("num", expressNo);
        RequestBody formBody = new FormBody.Builder()
                .add("param", param.toString())
                .build();
        String stringResult = HttpClient.post(RequestUrl.QUERY_EXPRESS_DETAIL, formBody);
        Log.e(TAG, "queryExpressInfo stringResult" + stringResult);
        // There is no code check here: the whole reply is mapped onto ExpressDetail, so a failed
        // lookup shows up only in its fields.
        return JsonUtil.json2obj(stringResult, ExpressDetail.class);
    }
}
