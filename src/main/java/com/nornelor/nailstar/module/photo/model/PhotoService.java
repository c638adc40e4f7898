/*
 * Fetches the data behind the photo browsing screens: the home payload, paged daily, per-style and
 * hottest picture lists, the style list and paged picture collections, plus two collect calls.
 * Each method builds an endpoint URL and requests it through HttpClient. It then parses the reply
 * as a JSON envelope and throws an IOException with errorMessage when resultStatus is false. On
 * success, the load methods map the resultData member with JsonUtil to one entity or a list. The
 * collect methods map the whole reply to CommonResult. No state is shared, and paging is driven
 * entirely by the page number the caller passes.
 */
package com.nornelor.nailstar.module.photo.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.photo.model.entity.Photo;
import com.nornelor.nailstar.module.photo.model.entity.PhotoMixedData;
import com.nornelor.nailstar.module.photo.model.entity.PhotoModel;
import com.nornelor.nailstar.module.photo.model.entity.PhotoStyle;
import com.nornelor.nailstar.module.photo.model.entity.PhotoTheme;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PhotoService {

    private static final String TAG = "PhotoService";



    public PhotoModel loadPhotoData(String accountId) throws IOException, NoNetworkException, JSONException {

        // accountId is inserted through %s with no URL encoding, and a null account becomes the
        // literal text null in the query.
        String url = String.format("https://service.example/api/v5/home/picture/index?accountId=%s", accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"url"+url);
        Log.e(TAG,"stringResult"+stringResult);
        // getBoolean throws JSONException when resultStatus is missing or not a boolean, so a
        // malformed envelope surfaces as JSONException rather than IOException.
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
        // The home payload arrives as one PhotoModel holding styles, banners and daily mixed data.
        // Further daily data comes from loadMorePhotoData with the same PhotoMixedData type.
        PhotoModel photoModel = JsonUtil.json2obj(jsonObject.getString("resultData"), PhotoModel.class);

        return photoModel;
    }

    //加载更多
    public PhotoMixedData loadMorePhotoData(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {

        // pageNo is sent as given, with no range check. For example, account "a1" and page 2 give
        // accountId=a1&pageNo=2.
        String url =String.format("https://service.example/api/v5/home/picture/daily?accountId=%s&pageNo=%s",accountId,pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"url"+url);
        Log.e(TAG,"stringResult"+stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
        // resultData here is a single PhotoMixedData object, not a list, matching the daily member
        // of PhotoModel.
        PhotoMixedData photoData = JsonUtil.json2obj(jsonObject.getString("resultData"), PhotoMixedData.class);

        return photoData;
    }

    //获取某一类目的数据
    public List<Photo> loadMoreCategoryPhotoList(int categoryId, String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        // categoryId is sent under the parameter name styleId, alongside the account and the page.
        String url =String.format("https://service.example/api/v5/home/picture/stylePictures?styleId=%s&accountId=%s&pageNo=%s",categoryId,accountId,pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"url"+url);
        Log.e(TAG,"stringResult"+stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
        // resultData is mapped as a JSON array, one Photo per element.
        List<Photo> photoList = JsonUtil.json2list(jsonObject.getString("resultData"),Photo.class);

        return photoList;
    }

    //获取分类的类别
    public List<PhotoStyle> loadPhotoStyleList() throws IOException, NoNetworkException, JSONException {
        // This requests the same styles endpoint as PublishPhotoService.getStyleList and parses it
        // the same way. It takes no account or paging parameter.
        String url = "https://service.example/api/v5/home/picture/styles";
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"stringResult"+stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"),PhotoStyle.class);
    }

    //最热美图
    public List<Photo> loadHottestPhotoList(String accountId, int page) throws IOException, NoNetworkException, JSONException {
        // Same paging scheme as loadMorePhotoData. For example, page 1 for account "a1" gives
        // accountId=a1&pageNo=1.
        String url =String.format("https://service.example/api/v5/home/picture/hotPictures?accountId=%s&pageNo=%s",accountId,page);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"url"+url);
        Log.e(TAG,"stringResult"+stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2list(jsonObject.getString("resultData"),Photo.class);
    }
    /**
     * 美图系列--加载更多系列专题
     */
    public List<PhotoTheme> loadMorePhotoTheme(int pageNo) throws IOException, NoNetworkException, JSONException {
        // pageNo+"" turns the int into a String first, so the URL text is the same as formatting
        // the int directly. For example, 3 gives pageNo=3.
        String url =String.format("https://service.example/api/v5/home/picture/collections?pageNo=%s",pageNo+"");
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG,"url"+url);
        Log.e(TAG,"stringResult"+stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        // Each element of the resultData array becomes one PhotoTheme.
        return JsonUtil.json2list(jsonObject.getString("resultData"),PhotoTheme.class);
    }

    /**
     * 收藏美图
     * @param accountId
     * @param pictureId
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public  CommonResult collectPhoto(int pictureId, String accountId) throws NoNetworkException, IOException, JSONException {
        // Same body, endpoint and CommonResult mapping as PhotoDetailService.collectPhoto. For
        // example, picture 7 for account "a1" sends {"pictureId":7,"accountId":"a1"} by PUT.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("pictureId",pictureId);
        map.put("accountId", accountId);
        Log.e(TAG,"pictureId"+pictureId+"accountId----"+accountId);
        String formBody = JsonUtil.obj2json(map);
        Log.e(TAG,"formBody"+formBody);
        String url="https://service.example/api/v5/home/picture/collectStatus";
        String stringResult=  HttpClient.put(url, JsonUtil.obj2json(map));
        Log.e(TAG,"stringResult"+stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        // The whole reply, not resultData, becomes the CommonResult.
        return JsonUtil.json2obj(stringResult, CommonResult.class);
    }

    /**
     * 系列收藏
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */

    public  CommonResult collectPhotoTheme(int collectionId, String accountId) throws NoNetworkException, IOException, JSONException {
        // Same flow as collectPhoto, but keyed by collectionId and sent to the collection's
        // collect endpoint.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("collectionId",collectionId);
        map.put("accountId", accountId);
        String url="https://service.example/api/v5/home/picture/collection/collectStatus";
        String stringResult=  HttpClient.put(url, JsonUtil.obj2json(map));
        Log.e(TAG,"stringResult"+stringResult);

        JSONObject jsonObject = new JSONObject(stringResult);
        boolean resultStatus = jsonObject.getBoolean("resultStatus");
        if (!resultStatus) {
            throw new IOException(jsonObject.getString("errorMessage"));
        }

        return JsonUtil.json2obj(stringResult, CommonResult.class);
    }
}
