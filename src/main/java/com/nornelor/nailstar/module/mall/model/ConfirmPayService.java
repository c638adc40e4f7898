/*
 * Submits payment for an existing order and returns "true;<result>" or "false;<message>", the same
 * string convention the commodity service uses. One method picks between two endpoints: a payment
 * that names an external pay channel together with balance, or a payment from balance alone.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayService {
	private static final String TAG = "ConfirmPayService";

	public String commitOrder(String orderNo,String payType,int payCoin,int receiveId,boolean isTotalBalance ) throws NoNetworkException, IOException, JSONException {
		String url;
		FormBody formBody;

		// Channel payment: "WXBALANCE" is sent as "WX" and "ALIBALANCE" as "ALI", while any other
		// value passes through unchanged. payType must not be null here because equals is called
		// on it. coin and receiveId are always sent, even when 0.
		if(!isTotalBalance){
			if(payType.equals("WX") || payType.equals("WXBALANCE")) {
				payType = "WX";
			} else if(payType.equals("ALI") || payType.equals("ALIBALANCE")) {
				payType = "ALI";
			}
			formBody = new FormBody.Builder()
					.add("orderNo", orderNo)
					.add("payType", payType)
					.add("coin",payCoin+"")
					.add("receiveId",""+receiveId)
					.add("balanceStatus","1")
					.add("version","v5")
					.build();
			url = "https://api.shopfront.example/vapi/v3/mall/order/payorder2";
		}else {
			// Balance-only payment leaves payType out of the form completely, so its value is
			// ignored on this path.
			formBody = new FormBody.Builder()
					.add("orderNo", orderNo)
					.add("receiveId",""+receiveId)
					.add("coin",""+payCoin)
					.add("version","v5")
					.build();
			url = "https://api.shopfront.example/vapi/v4/mall/order/paybybalance2";
		}
		Log.e(TAG, "pay order url:" + url);
		Log.e(TAG, "pay order formBody orderNo:" + orderNo + "payType:" + payType+"coin:" + payCoin+"receiveId:" + receiveId);
		// The POST is outside the try, so network errors propagate; only parse failures are
		// reported to Bugly and turned into "false;" plus a fixed failure message.
		String response = HttpClient.post(url, formBody);
		Log.e(TAG, "pay order result:" + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			if(jsonObject.getInt("code") == 0) {
				return "true;" + jsonObject.getString("result");
			} else {
				return "false;" + jsonObject.getString("msg");
			}
		} catch (Exception e) {
			CrashReport.postCatchedException(e);
			return "false;支付失败";
		}
	}

}
