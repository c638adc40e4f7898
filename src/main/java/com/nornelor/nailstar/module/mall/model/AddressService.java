/*
 * Calls the mall server's address endpoints to list, add or edit, set as default, and delete
 * addresses, and to query postage for an address. Each method makes one blocking HTTP call through
 * HttpClient, parses the reply as JSON and reads its integer code, where zero means success. The
 * list and postage queries throw IOException on a nonzero code, while the other methods report
 * failure as false or as a failed result. No state is kept between calls.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.mall.model.entity.AddAddressResult;
import com.nornelor.nailstar.module.mall.model.entity.Postage;
import com.nornelor.nailstar.module.me.model.entity.Address;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressService {

    private static final String TAG = "AddressService";

    /**
     * 获取地址列表
     * @param uid 用户id
     * @return 地址列表
     * @throws IOException 服务器返回非成功状态码
     */
    public List<Address> getAddressList(String uid) throws NoNetworkException, IOException, JSONException {
        String url = String.format("https://mall.shop.example/vapi/v3/mall/address/mine?uid=%s", uid);
        String stringResult = HttpClient.getJson(url);
        Log.e("AddressService",  "getAddressList stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // getInt throws JSONException if code is absent or not a number, so a malformed reply
        // fails before the status check.
        int code = jsonObject.getInt("code");
        //服务器返回非成功状态码，抛出IOException
        if(code != 0){
            throw new IOException("Unexpected code");
        }
        // result is read as text, and JsonUtil then parses that text into a list of Address.
        String result = jsonObject.getString("result");
        List<Address> list = JsonUtil.json2list(result, Address.class);
        return list;
    }

    /**
     * 新增或修改地址
     * @param address address对象
     * @return AddAddressResult
     */
    public AddAddressResult addOrModifyAddress(Address address) throws NoNetworkException, IOException, JSONException {
        Log.e(TAG, "add or modify address request params:" + JsonUtil.obj2json(address));
        // The serialized address goes out as the POST body, and that one request serves both
        // adding and editing.
        String stringResult = HttpClient.post("https://mall.shop.example/vapi/v3/mall/address/edit", JsonUtil.obj2json(address));
        Log.e(TAG, "add or modify address result:" + stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        AddAddressResult result = new AddAddressResult();
        //通过是否返回msg判断是否手机号合格
        if (jsonObject.has("msg")) {
            result.setIsPhoneNumber(false);
        } else {
            result.setIsPhoneNumber(true);
        }
        //服务器返回非成功状态码，标记为失败
        int code = jsonObject.getInt("code");
        if(code != 0) {
            result.setIsSuccess(false);
            return result;
        }

        result.setIsSuccess(true);
        return result;
    }

    /**
     * 设置默认地址
     * @param addressId 地址id
     * @return 是否设置默认地址成功
     */
    public boolean setDefaultAddress(int addressId) throws NoNetworkException, IOException, JSONException {
        // The form sends the logged-in user's id from LoginHelper together with the address id
        // converted to text, and is sent as a PUT.
        RequestBody resultJson = new FormBody
                .Builder()
                .add("uid", LoginHelper.getInstance().getLoginUserId())
                .add("addressId", addressId + "")
                .build();
        String stringResult = HttpClient.put("https://mall.shop.example/vapi/v3/mall/address/default", resultJson);
        JSONObject jsonObject = new JSONObject(stringResult);
        int code = jsonObject.getInt("code");
        //服务器返回成功状态码时返回true
        if(code == 0) {
            return true;
        }

        return false;
    }

    /**
     * 删除地址
     * @param addressId 地址id
     * @return 是否删除地址成功
     */
    public boolean deleteAddress(int addressId) throws NoNetworkException, IOException, JSONException {
        // The address id goes in the query string of a DELETE request, and any nonzero code yields
        // false rather than an exception.
        String url = String.format("https://mall.shop.example/vapi/v3/mall/address/delete?addressId=%s", addressId);
        Log.e("params", url);
        String stringResult = HttpClient.delete(url);
        JSONObject jsonObject = new JSONObject(stringResult);
        int code = jsonObject.getInt("code");
        //服务器返回成功状态码时返回true
        if(code == 0) {
            return true;
        }

        return false;
    }

    /**
     * 查询地址配送信息
     * @param addressId 地址id
     * @return Postage
     */
    public Postage queryAddressPostage(int addressId) throws NoNetworkException, IOException, JSONException {
        // Postage is looked up under the v4 order path rather than the address path, and its
        // result is a single JSON object mapped to Postage.
        String url = String.format("https://mall.shop.example/vapi/v4/mall/order/postage?addressId=%s", addressId);
        Log.e("AddressService", "stringResult" + url);
        String stringResult = HttpClient.getJson(url);
        Log.e("AddressService", "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        int code = jsonObject.getInt("code");
        //服务器返回非成功状态码，抛出IOException
        if(code != 0){
            throw new IOException("Unexpected code");
        }
        String result = jsonObject.getString("result");
        Postage postage = JsonUtil.json2obj(result, Postage.class);
        return postage;
    }
}
