/*
 * Fetches group-buy data from the mall server through HttpClient. The list and detail calls GET a
 * URL built with String.format and parse a JSON reply whose code must be 0. They then map its
 * result string onto entity classes with JsonUtil; any other code becomes an IOException. The
 * share-prefix call reads a different reply shape and stores two strings in PreferenceManager
 * instead of returning them.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.module.mall.model.entity.GroupBooking;
import com.nornelor.nailstar.module.mall.model.entity.GroupBookingDetail;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拼团：列表、团详情，以及分享链接前缀。
 */
public class GroupBookingService {

    private static final String TAG = "GroupBookingService";

    /**
     * 获取拼团商品列表
     */
    public List<GroupBooking> getGroupBookingList(int pageNo) throws NoNetworkException, IOException, JSONException {
        // The page number is put into the URL template, so paging is done entirely by the server.
        String url = String.format(RequestUrl.QUERY_GROUP_BOOKING, pageNo);
        String stringResult = HttpClient.getJson(url);
        // The whole reply is logged at error level before it is parsed.
        Log.e(TAG, "getGroupBookingList stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        //服务器返回非成功状态码，抛出IOException
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        // The result field is read as text and parsed again as a list, so it may be either a JSON
        // string or an array.
        return JsonUtil.json2list(jsonObject.getString("result"), GroupBooking.class);
    }

    /**
     * 获取团详情
     */
    public GroupBookingDetail loadGroupBookingDetail(String uid, String orderNo, int groupId) throws NoNetworkException, IOException, JSONException {
        // The template takes its values in the order groupId, uid, orderNo, which differs from the
        // parameter order.
        String url = String.format(RequestUrl.QUERY_GROUP_BOOKING_DETAIL, groupId, uid, orderNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "loadGroupBookingDetail stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        return JsonUtil.json2obj(jsonObject.getString("result"), GroupBookingDetail.class);
    }

    /**
     * 获取商品分享链接前缀，存入 PreferenceManager（commodityShareUrl、groupCommodityShare）
     */
    public void getCommodityShare() throws Exception {
        // This reply uses resultStatus and resultData instead of code and result.
        String stringResult = HttpClient.getJson(RequestUrl.QUERY_COMMODITY_SHARE);
        JSONObject result = new JSONObject(stringResult);
        // If resultStatus is false, nothing is stored and no error is raised, so any earlier
        // stored prefixes remain.
        if (result.getBoolean("resultStatus")) {
            // resultData holds JSON text that must contain both keys; a missing key throws
            // JSONException before anything is stored.
            JSONObject json = new JSONObject(result.getString("resultData"));
            PreferenceManager.getInstance().putString("commodityShareUrl", json.getString("shareCommodity"));
            PreferenceManager.getInstance().putString("groupCommodityShare", json.getString("shareGroupCommodity"));
        }
    }
}
