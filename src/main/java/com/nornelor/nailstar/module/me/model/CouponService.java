/*
 * Fetches the user's coupons page by page and deletes expired coupons through the store's HTTP
 * API. loadMyCoupon throws when the response code is not 0, while deleteCoupon folds response and
 * parse failures into a CommonResult.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.Coupon;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponService {

    private static final String TAG = CouponService.class.getSimpleName();

    public List<Coupon> loadMyCoupon(String uid, int pageNo, String status) throws IOException, NoNetworkException, JSONException {
        String type = null;
        String url = null;
        // The status picks the path segment: "UNUSED" gives valid, "USED" gives used, and any
        // other value, null included, gives overtime.
        if ("UNUSED".equals(status)) {
            type = "valid";

        } else if ("USED".equals(status)) {
            type = "used";

        } else {
            type = "overtime";
        }
        // The type is concatenated into the format string before formatting, so only uid and
        // pageNo fill placeholders.
        url = String.format("https://api.store.example/vapi/v5/account/coupons/" + type + "?uid=%s&pageNo=%s", uid, pageNo);
        Log.e("url",url);
        String stringResult = HttpClient.getJson(url);


        Log.e("stringResult",stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);

        // A non-zero code throws rather than returning an empty list, so callers must treat
        // IOException as a server error as well. On success the coupon list is parsed from the
        // "result" string.
        if (jsonObject.getInt("code") != 0) {
            throw new IOException("Unexpected code");
        }

        return JsonUtil.json2list(jsonObject.getString("result"), Coupon.class);
    }

    public CommonResult deleteCoupon(String uid, int couponId) throws NoNetworkException, IOException, JSONException {
        String url = String.format("https://api.store.example/vapi/v5/account/coupon/overtime/delete?uid=%s&couponId=%s", uid, couponId);
        Log.e(TAG, "url"+url);
        String stringResult = HttpClient.delete(url);
        Log.e(TAG, "stringResult"+stringResult);
        CommonResult commonResult = new CommonResult();
        // Only the JSON handling is inside the try, so network errors from HttpClient.delete still
        // reach the caller. Parse failures give a fixed retry message, and a non-zero code gives
        // the server's "msg".
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            if (jsonObject.getInt("code") == 0) {
                 commonResult.setError(false);
            }else{
                commonResult.setError(true);
                commonResult.setErrorMsg(jsonObject.getString("msg"));
            }
        } catch (Exception e) {
            commonResult.setError(true);
            commonResult.setErrorMsg("服务器异常, 请稍后重试");
        }
        return commonResult;
    }
}
