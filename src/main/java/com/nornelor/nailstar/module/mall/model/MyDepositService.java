/*
 * Loads recharge cards and recharge records, and submits a recharge, against the mall server. Both
 * list calls go through parseList, which turns a nonzero code or malformed JSON into an
 * IOException. commitDeposit posts a form and returns the server's result text unparsed, leaving a
 * JSONException to its caller.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.constant.RequestUrl;
import com.nornelor.nailstar.module.mall.model.entity.RechargeCard;
import com.nornelor.nailstar.module.mall.model.entity.RechargeRecord;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额充值：充值卡、充值、充值记录。
 */
public class MyDepositService {

    private static final String TAG = "MyDepositService";

    /**
     * 获取可选的充值卡
     * @throws IOException 服务器返回非成功状态码或无法解析的结果
     */
    public List<RechargeCard> loadDepositList() throws NoNetworkException, IOException {
        // The URL needs no parameters, so the card list is the same for every user.
        String stringResult = HttpClient.getJson(RequestUrl.QUERY_MY_DEPOSIT);
        Log.e(TAG, "loadDepositList stringResult" + stringResult);
        return parseList(stringResult, RechargeCard.class);
    }

    /**
     * 获取充值记录
     */
    public List<RechargeRecord> loadDepositRecordList(String uid, int pageNo) throws NoNetworkException, IOException {
        // The template takes uid and then the page number.
        String url = String.format(RequestUrl.QUERY_DEPOSIT_RECORD, uid, pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "loadDepositRecordList stringResult" + stringResult);
        return parseList(stringResult, RechargeRecord.class);
    }

    /**
     * Callers get either the parsed list or an IOException, never a JSONException.
     */
    private <T> List<T> parseList(String stringResult, Class<T> clazz) throws IOException {
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            //服务器返回非成功状态码，抛出IOException
            if (jsonObject.getInt("code") != 0) {
                // This IOException is thrown inside the try but is not caught below, because only
                // JSONException is caught there.
                throw new IOException("Unexpected code");
            }
            return JsonUtil.json2list(jsonObject.getString("result"), clazz);
        } catch (JSONException e) {
            // Keeps the JSON error as the cause so the original parse failure stays visible.
            throw new IOException("Unexpected result", e);
        }
    }

    /**
     * 充值
     * @param depositId 充值卡 id
     * @param payType 支付方式 ALI / WX
     * @return 服务器返回的支付参数（JSON 文本）
     */
    public String commitDeposit(String uid, int depositId, String payType, String depositSource) throws NoNetworkException, IOException, JSONException {
        // Every field goes into the form as text; depositId is sent as its decimal string.
        RequestBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("depositId", depositId + "")
                .add("payType", payType)
                .add("depositSource", depositSource)
                .build();
        String stringResult = HttpClient.post(RequestUrl.POST_COMMIT_DEPOSIT, formBody);
        Log.e(TAG, "commitDeposit stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // Unlike the list calls, a malformed reply here surfaces as JSONException, not
        // IOException.
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }
        // The payment parameters are returned as raw text for the caller to parse.
        return jsonObject.getString("result");
    }
}
