/*
 * Sends the return shipping details for a refund as an HTTP PUT form and reports whether the
 * server answered with code 0.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;

import java.io.IOException;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class FillExpressService {

    public Boolean postExpressInfo(String refundId, String express, String expressCode,String trackingNo) throws  IOException, NoNetworkException, JSONException {
        FormBody formBody = new FormBody.Builder()
                .add("refundId", refundId)
                .add("express", express)
                .add("expressCode", expressCode)
                .add("trackingNo", trackingNo)
                .build();

        Log.e("refundId", refundId+"express:" +express +"trackingNo:"+trackingNo);
        String  stringResult = HttpClient.put("https://api.shopfront.example/vapi/v4/mall/order/returnMsg", formBody);

        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // Returns false for any non-zero code. Network and JSON errors propagate as exceptions, so
        // the boxed result is never null.
        if(jsonObject.getInt("code") == 0){
            return true;
        }else {
            return false;
        }
    }
}
