/*
 * Wraps the mall's HTTP endpoints on one service host: each method builds a GET URL, a form body
 * or a JSON body, sends it through HttpClient, parses the reply with org.json and converts the
 * payload with JsonUtil. Two reply envelopes are in use: most endpoints answer with an integer
 * "code" where 0 means success and the payload sits in "result", while the /api/ endpoints answer
 * with a boolean "resultStatus", a "resultData" payload and an "errorMessage". Methods report
 * failure in one of three ways: a thrown IOException, a null or false return, or a "true;..." /
 * "false;..." string that callers split on semicolons. Beyond the network, the only state written
 * is PreferenceManager, which caches the home page JSON and two share URLs.
 */
package com.nornelor.nailstar.module.mall.model;

import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;
import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.PreferenceManager;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.base.entity.CommonResult;
import com.nornelor.nailstar.module.mall.model.entity.CommodityComment;
import com.nornelor.nailstar.module.mall.model.entity.CommodityDetail;
import com.nornelor.nailstar.module.mall.model.entity.CreateOrderParam;
import com.nornelor.nailstar.module.mall.model.entity.DiscountInfo;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.mall.model.entity.ShoppingCartCommodity;
import com.nornelor.nailstar.module.mall.model.entity.VideoCommodity;
import com.nornelor.nailstar.util.LoginHelper;

import java.io.IOException;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields besides the log tag, so its methods keep no state between calls apart from what
 * they write to PreferenceManager.
 */
public class CommodityService {
    private static final String TAG = "CommodityService";

    /**
     * Loads the mall home page for the current user. When logged in, the uid parameter carries the
     * login id; otherwise it is sent empty, giving a URL ending in "home?uid=".
     */
    public MallIndexDetail getMallIndexDetail() throws NoNetworkException, IOException, JSONException {
        String requestUrl;
        if (LoginHelper.getInstance().isLogin()) {
            requestUrl = String.format("https://api.shopfront.example/vapi/v5/mall/home?uid=%s",LoginHelper.getInstance().getLoginUserId());
        } else {
            requestUrl = String.format("https://api.shopfront.example/vapi/v5/mall/home?uid=%s","");
        }

        String stringResult = HttpClient.getJson(requestUrl);
        Log.e(TAG, "stringResult" +stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        // getInt throws JSONException if "code" is missing or not a number, and that exception
        // reaches the caller as declared.
        if(resultObject.getInt("code") == 0){
            String json = resultObject.getString("result");
            // The raw "result" text is cached under "mallCache" before conversion, so the cache
            // holds the server's JSON string rather than the parsed object, and it is overwritten
            // even if the conversion below then fails.
            PreferenceManager.getInstance().putString("mallCache", json);
            return JsonUtil.json2obj(json,MallIndexDetail.class);
        }
        throw new IOException("Unexpected code");
    }

    /**
     * 商品详情
     * @param uid
     * @param commodityId
     * @return
     */
    public CommodityDetail getCommodityDetail(String uid, String commodityId) throws NoNetworkException, IOException, JSONException {
        // A uid that StringUtil.isEmpty reports as empty is sent as an empty string; commodityId
        // is inserted as given.
        String requestUrl = String.format("https://api.shopfront.example/vapi/v5/mall/commodity/detail?uid=%s&&commodityId=%s",
                StringUtil.isEmpty(uid)? "": uid, commodityId);
        Log.e(TAG, "Query mall commodity requestUrl:" + requestUrl);
        String stringResult = HttpClient.getJson(requestUrl);
        JSONObject resultObject = new JSONObject(stringResult);
        // Any code other than 0 throws IOException, and the server's message is not passed on.
        if(resultObject.getInt("code") == 0){
            String json = resultObject.getString("result");
            Log.e(TAG, "Query mall commodity result:" + json);
            CommodityDetail commodityDetail = JsonUtil.json2obj(json, CommodityDetail.class);
            Log.e(TAG, "detail is null:" + (commodityDetail == null));
            return commodityDetail;
        } else {
            throw new IOException("Unexpected code");
        }
    }

    /**
     * 创建订单
     * @param isGroup
     * @param param
     * @return
     */
    public String createOrder(boolean isGroup, CreateOrderParam param) throws NoNetworkException, IOException {
        // Returns a semicolon-joined string: "true;<orderNo>" for a normal order,
        // "true;<orderNo>;<groupId>" for a group order, or "false;<message>". For example, a group
        // order answered with orderNo "A1" and groupId "7" yields "true;A1;7".
        String response;
        // Mutates the caller's parameter object: its version is set to "v5" before serialisation
        // and stays set afterwards.
        param.setVersion("v5");
        String requestParams = JsonUtil.obj2json(param);
        Log.d(TAG, "Create order request params:" + requestParams);
        // Both endpoints take the whole parameter object as a JSON body; only the path differs for
        // group orders.
        if(!isGroup) {
            response = HttpClient.post("https://api.shopfront.example/vapi/v4/mall/order/create", requestParams);
        } else {
            response = HttpClient.post("https://api.shopfront.example/vapi/v4/mall/order/group/create", requestParams);
        }
        Log.d(TAG, "Create order result:" + response);

        // Only parsing is inside the try, so failures from HttpClient.post above still propagate
        // as NoNetworkException or IOException. Any parse problem, including a missing orderNo or
        // groupId, is reported to Bugly and becomes "false;" followed by a fixed failure message.
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("code") == 0) {
                if (isGroup) {
                    return "true;" + jsonObject.getJSONObject("result").getString("orderNo")
                            + ";" + jsonObject.getJSONObject("result").getString("groupId");
                } else {
                    return "true;" + jsonObject.getJSONObject("result").getString("orderNo");
                }
            } else {
                return "false;" + jsonObject.getString("msg");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            Log.e(TAG, "Exception" + e.toString());
            return "false;提交订单失败";
        }
    }

    /**
     * 生成抢到商品订单
     * @return
     */
    public String createGrabOrder(String uid, int commodityId, int pricedId, int addressId) throws NoNetworkException, IOException {
        Log.d(TAG, String.format("Create grab order request params: uid:%s, commodityId:%s, pricedId:%s, addressId:%s", uid, commodityId, pricedId, addressId));
        // The pricedId argument is posted under the form field name "priceId"; the int ids are
        // sent as decimal text.
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("commodityId", commodityId + "")
                .add("priceId", pricedId + "")
                .add("addressId", addressId+ "")
                .build();
        // Unlike createOrder, the POST itself is inside the try, so network exceptions are also
        // caught, reported to Bugly and returned as the "false;" failure string instead of
        // propagating.
        try {
            String response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/commodity/rush", formBody);
            Log.d(TAG, "Create grab order result:" + response);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("code") == 0) {
                // A success reply yields "true;<orderNo>", the same shape as a normal createOrder.
                return "true;" + jsonObject.getJSONObject("result").getString("orderNo");
            } else {
                return "false;" + jsonObject.getString("msg");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return "false;提交订单失败";
        }
    }

    /**
     * 支付订单
     * @param orderNo
     * @return
     */
    public String commitOrder(String payType, String orderNo, int grabOrderAddressId, int coin) throws NoNetworkException, IOException, JSONException {
        // Zero means "absent" for the two ints: receiveId and coin are added to the form only when
        // non-zero. For example, grabOrderAddressId 0 and coin 50 post payType, orderNo and
        // coin=50 with no receiveId.
        Log.d(TAG, String.format("Commit order request param, payType:%s, orderNo: %s, receiveId:%s, coin:%s", payType, orderNo, grabOrderAddressId, coin));
        FormBody.Builder builder = new FormBody.Builder()
                .add("payType", payType)
                .add("orderNo", orderNo);
        if(grabOrderAddressId != 0) {
            builder.add("receiveId", grabOrderAddressId + "");
        }
        if(coin != 0) {
            builder.add("coin", coin+"");
        }
        try {
            String response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/order/payorder", builder.build());
            Log.e(TAG, "pay order result:" + response);
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                // On success the server's "result" value is returned as text after "true;".
                return "true;" + jsonObject.getString("result");
            } else {
                return "false;" + jsonObject.getString("msg");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return "false;支付失败";
        }
    }

    /**
     * Uses the /api/ envelope: a false "resultStatus" throws IOException carrying the server's
     * "errorMessage".
     */
    public List<MallIndexDetail.Commodity> queryCommodityByCategory(int categoryId,int sub_categoryId, int pageNo) throws NoNetworkException, IOException, JSONException {
        String requestUrl;
        // All three ints are inserted as decimal text; categoryId 3, sub_categoryId 0 and pageNo 1
        // give "...categoryId=3&subCategoryId=0&pageNo=1".
        requestUrl = String.format("https://api.shopfront.example/api/v5/mall/commodity/getCategoryCommodities?categoryId=%s&subCategoryId=%s&pageNo=%s",
                categoryId, sub_categoryId, pageNo);

        String stringResult = HttpClient.getJson(requestUrl);
        Log.e(TAG, "url" +requestUrl);
        Log.e(TAG, "stringResult" +stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if(resultObject.getBoolean("resultStatus")){
            String json = resultObject.getString("resultData");
            return JsonUtil.json2list(json, MallIndexDetail.Commodity.class);
        }
        throw new IOException(resultObject.getString("errorMessage"));
    }

    /**
     * Query all mall commodities by page
     * @param pageNo
     * @return
     */
    public List<MallIndexDetail.Commodity> queryAllMallCommodity( int pageNo) throws NoNetworkException, IOException, JSONException {
        // Pages through every mall commodity with only a page number; a non-zero code throws
        // IOException.
        String requestParams = String.format("https://api.shopfront.example/vapi/v5/mall/commodities?pageNo=%s",
                pageNo);
        Log.d(TAG, "query commodity by category params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "query commodity by category result:" + response);
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.getInt("code") == 0) {
            String tmpResult = jsonObject.getString("result");
            return JsonUtil.json2list(tmpResult, MallIndexDetail.Commodity.class);
        }
        throw new IOException("Unexpected code");
    }

    /**
     * Add commodity to shopping cart
     * @param shoppingCartCommodity
     * @return
     */
    public boolean AddtoShoppingCat(ShoppingCartCommodity shoppingCartCommodity) throws NoNetworkException, IOException, JSONException {
        // The uid comes from the current login, not from the entity; commodityId and priceId are
        // sent as the entity's strings, and amounts is converted to text.
        FormBody formBody = new FormBody.Builder()
                .add("uid", LoginHelper.getInstance().getLoginUserId())
                .add("commodityId", shoppingCartCommodity.getCommodityId())
                .add("amounts", shoppingCartCommodity.getAmounts()+"")
                .add("priceId", shoppingCartCommodity.getPriceId())
                .build();

        String response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/cart/edit", formBody);

        JSONObject jsonObject = new JSONObject(response);
        Log.e("output", response);
        // Returns true only for code 0. Any other code returns false and drops the server message,
        // while network and parse errors propagate as exceptions.
        if(jsonObject.getInt("code")==0) {
            return true;
        }

        return false;
    }

    /**
     * Add commodities to shopping cart in batch
     * @return
     */
    public boolean batchShoppingCat(String uid, List<ShoppingCartCommodity> shoppingCartCommodities) throws NoNetworkException, IOException, JSONException {
        // Builds a JSON body {"uid":..., "commodities":[{"commodityId","amounts","priceId"}, ...]}
        // with one entry per cart item; an empty list posts an empty array.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("uid", uid);
        JSONArray jsonArray = new JSONArray();
        for (ShoppingCartCommodity shoppingCartCommodity : shoppingCartCommodities) {
            JSONObject commodity = new JSONObject();
            commodity.put("commodityId", shoppingCartCommodity.getCommodityId());
            commodity.put("amounts", shoppingCartCommodity.getAmounts());
            commodity.put("priceId", shoppingCartCommodity.getPriceId());
            jsonArray.put(commodity);
        }
        jsonObject.put("commodities", jsonArray);
        Log.d(TAG, "Add commodity to shop cart request params:" + jsonObject.toString());
        String response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/cart/batchedit", jsonObject.toString());
        Log.d(TAG, "Add commodity to shop cart result:" + response);

        JSONObject responseObject = new JSONObject(response);
        // Success is code 0; any other code returns false.
        if (responseObject.getInt("code") == 0) {
            return true;
        } else {
            String msgStr = responseObject.getString("msg");
        }
        return false;
    }

    /**
     * Query commodity comment list
     * @param commodityId
     * @param pageNo
     * @return
     */
    public List<CommodityComment> loadCommodityCommentList(String commodityId, int pageNo) throws NoNetworkException, IOException, JSONException {
        // Pages through a commodity's comments; a non-zero code throws IOException.
        String requestParams = String.format("https://api.shopfront.example/vapi/v3/mall/commodity/commentList?commodityId=%s&pageNo=%s", commodityId, pageNo);
        Log.d(TAG, "query commodity comment list params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.e(TAG, "query commodity comment list result:" + response);
        JSONObject jsonObject = new JSONObject(response);
        if(jsonObject.getInt("code") == 0) {
            String result = jsonObject.getString("result");
            return JsonUtil.json2list(result, CommodityComment.class);
        }
        throw new IOException("Unexpected code");
    }

    /**
     * Every exception inside the try is reported to Bugly and becomes null, just as a non-zero
     * code does, so a null return does not say whether the request failed or the server refused
     * it.
     */
    public DiscountInfo getDiscountInfo(String uid, List<CreateOrderParam.Commodity> commodities) throws NoNetworkException, IOException {
        try {
            // The body is first written as text with the commodity list serialised by JsonUtil,
            // then parsed into a JSONObject and serialised again for the POST; text that org.json
            // cannot parse throws before anything is sent, and the method returns null.
            String requestParams = String.format("{\"uid\":\"%s\", \"commodities\": %s,\"version\": %s}",uid, JsonUtil.obj2json(commodities), "v5");
            Log.d(TAG, "Query discount info request params:" + requestParams);
            JSONObject jsonObject = new JSONObject(requestParams);
            Log.d(TAG, "Query discount info json request params:" + requestParams);
            String  response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/order/discount",jsonObject.toString());

            Log.d(TAG, "Query discount info result:" + response);
            JSONObject result = new JSONObject(response);
            if(result.getInt("code") == 0) {
                return JsonUtil.json2obj(result.getString("result"), DiscountInfo.class);
            }
            return null;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return null;
        }
    }

    /**
     * Fetches the sub-categories of one category through the /api/ envelope; a false
     * "resultStatus" throws IOException with "errorMessage".
     */
    public List<MallIndexDetail.Category> loadCategoryList(int categoryId) throws NoNetworkException, IOException, JSONException {
        String requestUrl = String.format("https://api.shopfront.example/api/v5/mall/commodity/getSubCategories?categoryId=%s",categoryId);

        Log.e(TAG, "url" +requestUrl);
        String stringResult = HttpClient.getJson(requestUrl);
        Log.e(TAG, "stringResult" +stringResult);

        JSONObject resultObject = new JSONObject(stringResult);
        if(resultObject.getBoolean("resultStatus")){
            String json = resultObject.getString("resultData");

            return JsonUtil.json2list(json,MallIndexDetail.Category.class);
        }
        throw new IOException(resultObject.getString("errorMessage"));
    }

    /**
     * 商城收藏商品
     * @return
     */
    public String favCommodity(String uid, String commodityId ,int collectStatus) throws NoNetworkException, IOException {
        // collectStatus is sent as given. The reply becomes "true;<result>" or "false;<msg>".
        FormBody.Builder formBody = new FormBody.Builder()
                .add("uid",uid)
                .add("commodityId",commodityId)
                .add("collectStatus",collectStatus+"");
        Log.e(TAG, "Collect commodity request param: commodityId:" + commodityId+", status:" + collectStatus);
        try {
            String response = HttpClient.post("https://api.shopfront.example/vapi/v3/mall/commodity/collect", formBody.build());
            Log.e(TAG, "Collect commodity result:" + response);

            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                return "true;" + jsonObject.getString("result");
            } else {
                return "false;" + jsonObject.getString("msg");
            }
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
            return "false; ";
        }
    }

    /**
     * Network errors propagate, but a malformed reply or a non-zero code returns null; this group
     * of list loaders converts with JsonUtil.simpleJson2list rather than json2list.
     */
    public List<VideoCommodity> queryVideoCommodityList(int collectionId) throws NoNetworkException, IOException {
        String requestParams = String.format("https://api.shopfront.example/vapi/v4/mall/topic/collection/detail?collectionId=%s", collectionId);
        Log.d(TAG, "Query mall topic detail request params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "Query mall topic detail result:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                String tmpResult = jsonObject.getString("result");
                return JsonUtil.simpleJson2list(tmpResult, VideoCommodity.class);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same flow as queryVideoCommodityList, paged by pageNo: null for a bad reply or a non-zero
     * code.
     */
    public List<MallIndexDetail.Commodity> loadMoreHotCommodity(int pageNo) throws NoNetworkException, IOException {
        String requestParams = String.format("https://api.shopfront.example/vapi/v4/mall/commodity/hotsale/list?pageNo=%s", pageNo);
        Log.d(TAG, "Query mall hot sale commodity request params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "Query mall hot sale commodity result:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                String tmpResult = jsonObject.getString("result");
                return JsonUtil.simpleJson2list(tmpResult, MallIndexDetail.Commodity.class);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Always requests page 1 and takes no arguments; null for a bad reply or a non-zero code.
     */
    public List<MallIndexDetail.SuitCommodity> loadSuitCommodity() throws NoNetworkException, IOException {
        String requestParams = "https://api.shopfront.example/vapi/v4/mall/suit/list?pageNo=1";
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "Query mall hot sale commodity result:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                String tmpResult = jsonObject.getString("result");
                return JsonUtil.simpleJson2list(tmpResult, MallIndexDetail.SuitCommodity.class);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public List<MallIndexDetail.RecommendCommodity> loadRecommCommodity(int categoryId) throws NoNetworkException, IOException {
        // The page number is fixed at "1"; only categoryId varies.
        String requestParams = String.format("https://api.shopfront.example/vapi/v4/mall/commodity/recommend/list?categoryId=%s&pageNo=%s", categoryId, "1");
        Log.d(TAG, "Query recommend category commodity request params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "Query recommend category commodity result:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                String tmpResult = jsonObject.getString("result");
                return JsonUtil.simpleJson2list(tmpResult, MallIndexDetail.RecommendCommodity.class);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same null-on-failure flow, but the payload is converted into a single object instead of a
     * list.
     */
    public MallIndexDetail.QualityCommodityList loadQualityCommodity(int collectionId) throws NoNetworkException, IOException {
        String requestParams = String.format("https://api.shopfront.example/vapi/v4/mall/commodity/collection/detail?collectionId=%s", collectionId);
        Log.d(TAG, "Query quality commodity request params:" + requestParams);
        String response = HttpClient.getJson(requestParams);
        Log.d(TAG, "Query quality commodity result:" + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            if(jsonObject.getInt("code") == 0) {
                String tmpResult = jsonObject.getString("result");
                return JsonUtil.json2obj(tmpResult, MallIndexDetail.QualityCommodityList.class);
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Never returns null once the POST succeeds: code 0 clears the error flag, any other code sets
     * it with the server's "msg", and a parse failure sets it with a fixed retry message. Network
     * errors from the POST propagate because it sits outside the try.
     */
    public CommonResult getCoupon(String uid,int couponId) throws NoNetworkException, IOException, JSONException {
        FormBody.Builder formBody = new FormBody.Builder()
                .add("uid",uid)
                .add("couponId",couponId+"");

        Log.e(TAG, "getCoupon:" + couponId+", uid:"+uid );
        String stringResult =  HttpClient.post("https://api.shopfront.example/vapi/v5/mall/coupon/receive", formBody.build());
        Log.e(TAG, "stringResult" +stringResult);

        CommonResult commonResult = new CommonResult();
        try{
            JSONObject resultObject = new JSONObject(stringResult);
            if(resultObject.getInt("code") == 0){
                commonResult.setError(false);
            }else {
                commonResult.setError(true);
                commonResult.setErrorMsg(resultObject.getString("msg"));
            }
        }catch (Exception e){
            commonResult.setError(true);
            commonResult.setErrorMsg("服务器异常, 请稍后重试");
        }

        return commonResult;
    }

    /**
     * Reads the integer "result" without checking "code". Any JSON problem, including a missing
     * "result", is swallowed and 0 is returned, so that 0 looks the same as a genuine result of 0.
     */
    public int getCoupon(String uid) throws NoNetworkException, IOException {

        String requestParams = String.format("https://api.shopfront.example/vapi/v5/mall/coupon/receive/auto?uid=%s", uid);
        String stringResult = HttpClient.getJson(requestParams);
        Log.d(TAG, "Get coupon result:" + stringResult);
        try {
            JSONObject jsonObject = new JSONObject(stringResult);
            return jsonObject.getInt("result");
        } catch (JSONException e) {
        }

        return 0;
    }
    /**
     * Fetches the two share base URLs through the /api/ envelope and stores them in preferences.
     * When "resultStatus" is false nothing is stored and no error is raised; a missing key throws
     * JSONException.
     */
    public void getCommodityShare() throws Exception{
        String stringResult = HttpClient.getJson("https://api.shopfront.example/api/v5/mall/commodity/baseUrlNew");
        Log.e("stringResult", stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if(resultObject.getBoolean("resultStatus")){
            String json = resultObject.getString("resultData");
            // getString returns the text of either a nested object or a JSON string, so parsing it
            // again works for both forms of "resultData".
            JSONObject object = new JSONObject(json);
            String commodityShare = object.getString("shareCommodity");
            String groupCommodityShare = object.getString("shareGroupCommodity");
            PreferenceManager.getInstance().putString("commodityShareUrl", commodityShare);
            PreferenceManager.getInstance().putString("groupCommodityShare", groupCommodityShare);
        }
    }
}
