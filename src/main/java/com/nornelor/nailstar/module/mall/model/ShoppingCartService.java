/*
 * Wraps the mall cart endpoints: each method builds a URL, a form body or a JSON body, sends it
 * through HttpClient, parses the reply into a JSONObject and treats an integer "code" of 0 as
 * success. Results come back in three shapes: a mapped list or null, a boolean, or a string of the
 * form "true;..." or "false;..." whose text after the semicolon is a message. The class keeps no
 * state between calls, and the user id is a parameter in some methods and read from LoginHelper's
 * logged-in user in others. A reply that is not JSON, or that lacks "code", raises JSONException
 * unless the method catches it.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCart;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车服务类
 */
public class ShoppingCartService {
    private static final String TAG = ShoppingCartService.class.getSimpleName();


    /**
     * 根据网络获取用户购物车列表
     *
     * @param uid  当前用户ID
     * @throws NoNetworkException
     */
    public List<ShoppingCart> getShoppingCartList(String uid) throws NoNetworkException, IOException, JSONException {
        // The uid goes into the query string exactly as given, with no URL encoding, and a null
        // uid is formatted as the text "null".
        String url = String.format("https://mall.nailcraftsman.com/vapi/v3/mall/cart/mine?uid=%s", uid);
        String result = HttpClient.getJson(url);
        Log.e(TAG, "getShoppingCartList result" + result);
        JSONObject resultObj = new JSONObject(result);
        // getInt throws JSONException when "code" is absent or not numeric, so a malformed reply
        // never reaches the null branch.
        if (resultObj.getInt("code") == 0) {
            // getString yields the JSON text of the "result" value, which JsonUtil then maps into
            // a list of ShoppingCart.
            return JsonUtil.json2list(resultObj.getString("result"), ShoppingCart.class);
        } else {
            // null marks a non-zero code, and callers must tell it apart from a successful list.
            return null;
        }
    }

    /**
     * 移除购物车商品
     * @param uid
     * @param cartId 购物车ID
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public boolean removeShoppingCart(String uid,int cartId) throws NoNetworkException, IOException, JSONException {
        // cartId is an int, so %s renders it as plain decimal text; for example 42 gives
        // cartId=42.
        String url = String.format("https://mall.nailcraftsman.com/vapi/v3/mall/cart/remove?uid=%s&cartId=%s", uid,cartId);
        String result = HttpClient.delete(url);
        Log.e("delet",result);
        JSONObject resultObj = new JSONObject(result);
        // Any non-zero code maps to false, and the server's message is dropped, unlike in the
        // string-returning methods.
        if(resultObj.getInt("code")!=0){
            return false;
        }
        return true;
    }

    /**
     * 批量移除购物项
     * @param cartIds
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public String batchRemoveShoppingCart(String cartIds) throws NoNetworkException, IOException, JSONException {
        // The uid comes from LoginHelper rather than a parameter, so this needs a logged-in user;
        // cartIds is forwarded unchanged, so the caller decides how several ids are joined, and a
        // null becomes the text "null".
        String result = HttpClient.post("https://mall.nailcraftsman.com/vapi/v4/mall/cart/batchRemove", new FormBody.Builder()
                .add("uid",  LoginHelper.getInstance().getLoginUserId())
                .add("cartIds",""+cartIds)
                .build());
        Log.e(TAG,"result"+result);
        JSONObject resultObj = new JSONObject(result);
        // The catch covers a missing or non-numeric "code" and a non-zero code with no "msg"; both
        // fall through to the generic failure string.
        try{
            if(resultObj.getInt("code")!=0){
                return "false;"+resultObj.getString("msg");
            }
            return "true; ";
        }catch(Exception e){

        }
        // Reached only after an exception inside the try block; the space after the semicolon
        // leaves a blank message.
        return "false; ";
    }
    
    /**
     * 修改数量、价格
     *
     * @param commodities
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */

    public boolean modifyShoppingCart(ShoppingCart.Commodities commodities, int quantity) throws NoNetworkException, IOException, JSONException {
        // Posts the new quantity as "amounts" together with the line's commodityId and priceId;
        // the cartId itself is not sent.
        String result = HttpClient.post("https://mall.nailcraftsman.com/vapi/v3/mall/cart/edit", new FormBody.Builder()
                .add("uid",  LoginHelper.getInstance().getLoginUserId())
                .add("commodityId", commodities.getCommodityId() + "")
                .add("amounts", quantity + "")
                .add("priceId", commodities.getPriceId() + "")
                .build());
        JSONObject resultobj = new JSONObject(result);
        // A non-zero code gives false with no message.
        if(resultobj.getInt("code")!=0){
            return false;

        }
        return true;
    }

    /**
     * 添加商品到购物车
     * @param uid
     * @param commodities
     * @return 返回值字符串，"true;加入购物车成功"/"false;错误信息"
     */
    public String addToShoppingCart(String uid, List<ShoppingCartCommodity> commodities) throws NoNetworkException, IOException, JSONException {
        // Builds the body {"uid":..., "commodities":[{"commodityId","amounts","priceId"},...]} in
        // list order, and an empty list still posts an empty array.
        JSONObject json = new JSONObject();
        json.put("uid", uid);

        JSONArray jsonArray = new JSONArray();
        for (ShoppingCartCommodity commodity : commodities) {
            JSONObject data = new JSONObject();
            data.put("commodityId", commodity.getCommodityId());
            data.put("amounts", commodity.getAmounts());
            data.put("priceId", commodity.getPriceId());
            jsonArray.put(data);
        }

        json.put("commodities", jsonArray);
        Log.d(TAG, "Add commodity to shop cart request params:" + json.toString());

        // Unlike the form posts above, this sends the JSON text as a string body.
        String result = HttpClient.post("https://mall.nailcraftsman.com/vapi/v3/mall/cart/batchedit", json.toString());
        Log.d(TAG, "Add commodity to shop cart result:" + result);

        JSONObject resultObj = new JSONObject(result);
        if (resultObj.getInt("code") == 0) {
            return "true;加入购物车成功";
        } else {
            // Unlike batchRemoveShoppingCart, a non-zero code without "msg" is not caught here and
            // escapes as JSONException.
            return "false;" + resultObj.getString("msg");
        }
    }

    /**
     * 清空购物车
     *
     * @param uid 用户id
     * @return 返回值字符串，"true; "/"false;错误信息"
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public String clearShopCart(String uid) throws NoNetworkException, IOException, JSONException {
        String url = String.format("https://mall.nailcraftsman.com/vapi/v3/mall/cart/clear?uid=%s", uid);
        Log.e(TAG, "clear shopping cart request:" + url);
        String result = HttpClient.delete(url);
        Log.e(TAG, "clear shopping cart result:" + result);
        JSONObject resultObj = new JSONObject(result);
        try {
            if (resultObj.getInt("code") != 0) {
                // The error text is read from result.err_msg rather than the top-level "msg" used
                // by the other string methods; if either level is missing, the catch returns
                // "false; ".
                return "false;" + resultObj.getJSONObject("result").getString("err_msg");
            }
            return "true; ";
        } catch (Exception e) {
            return "false; ";
        }
    }
}
