/*
 * Runs the search-related GET queries: full result pages, category-limited video results, hot
 * keywords, instant results and the mall commodity category list. Each method formats a URL,
 * encodes any free-text keyword as UTF-8, and checks the reply's resultStatus before mapping
 * resultData to entities. A false status throws IOException with the server's errorMessage. The
 * class keeps no per-request state, so calls are independent of each other.
 */
package com.nornelor.nailstar.module.index.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.veldavio.common.utils.StringUtil;
import com.nornelor.nailstar.module.index.model.entity.SearchRequest;
import com.nornelor.nailstar.module.index.model.entity.SearchResult;
import com.nornelor.nailstar.module.index.model.entity.SearchResultModel;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.video.model.entity.Video;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IndexSearchService {

    private static final String TAG = "IndexSearchService";


    /**
     * 加载搜索结果列表
     *
     * @param request 搜索请求
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public SearchResultModel loadSearchResult(SearchRequest request) throws IOException, NoNetworkException, JSONException {
        // Only the keyword is URL-encoded, so "red nails" becomes red+nails, and a null keyword
        // makes URLEncoder.encode throw NullPointerException. The type, page, account and
        // commodity filters are inserted with %s, so a null filter appears as the text null.
        String url = String.format("https://home.beautyapp.example/api/v5/home/search/result?keyword=%s&type=%s&pageNo=%s&accountId=%s&commodityOrderingRule=%s&commodityCategoryId=%s&commodityMinPrice=%s&commodityMaxPrice=%s",
                URLEncoder.encode(request.getKeyword(), "UTF-8"), request.getType(), request.getPageNo(), request.getAccountId(),
                request.getCommodityOrderingRule(), request.getCommodityCategoryId(), request.getCommodityMinPrice(), request.getCommodityMaxPrice());
        Log.e("url", url);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject baseStringResult = new JSONObject(stringResult);
        if (baseStringResult.getBoolean("resultStatus")) {
            String resultData = baseStringResult.getString("resultData");
            // The whole resultData object maps to a single SearchResultModel, not a list.
            SearchResultModel articleList = JsonUtil.json2obj(resultData, SearchResultModel.class);
            return articleList;
        } else {
            throw new IOException(baseStringResult.getString("errorMessage"));
        }
    }

    /**
     * 加载分类搜索视频结果列表
     *
     * @param request
     * @param category
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadSearchVideoCategoryResult(SearchRequest request, int category) throws IOException, NoNetworkException, JSONException {
        // category fills categoryId, limiting this query to one video category. The request's
        // type, account and commodity filters are not sent.
        String url = String.format("https://home.beautyapp.example/api/v5/home/topic/categoryTopics?categoryId=%s&keyword=%s&pageNo=%s", category, URLEncoder.encode(request.getKeyword(), "UTF-8"),
                request.getPageNo());
        Log.e("url", url);
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject baseStringResult = new JSONObject(stringResult);
        if (baseStringResult.getBoolean("resultStatus")) {
            String resultData = baseStringResult.getString("resultData");
            List<Video> videoArticleList = JsonUtil.json2list(resultData, Video.class);
            return videoArticleList;
        } else {
            throw new IOException(baseStringResult.getString("errorMessage"));
        }
    }

    /**
     * 加载热搜数据
     *
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<String> loadHotSearchData(String type) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://home.beautyapp.example/api/v5/home/search/keyword?type=%s", type);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "result" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {

            String resultData = jsonObject.getString("resultData");
            // When resultData is empty, the method returns null instead of an empty list, so
            // callers must handle null.
            if (!StringUtil.isEmpty(resultData)) {
                JSONArray jsonArray = new JSONArray(resultData);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is cast to String, so a non-string element such as a
                    // number throws ClassCastException.
                    list.add((String) jsonArray.get(i));
                }
                return list;
            }
            return null;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * Fetches instant search results for keyword. categoryId -1 selects the general search and
     * sends type. Any other value selects the per-category search, where type is not sent; for
     * example, categoryId 4 builds a URL with categoryId=4 and the encoded keyword.
     */
    public List<SearchResult> loadSearchResult(String keyword, String type, int categoryId) throws IOException, NoNetworkException, JSONException {
        String url;
        if (categoryId == -1) {
            url = String.format("https://home.beautyapp.example/api/v5/home/search/instant?keyword=%s&type=%s", URLEncoder.encode(keyword, "UTF-8"), type);
        } else {
            url = String.format("https://home.beautyapp.example/api/v5/home/topic/category/search/instant?categoryId=%s&keyword=%s", categoryId, URLEncoder.encode(keyword, "UTF-8"));
        }
        Log.e(TAG, "url" + url);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String info = jsonObject.getString("resultData");
            List<SearchResult> list = JsonUtil.json2list(info, SearchResult.class);
            return list;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }

    /**
     * Loads the mall commodity categories from the mall host, with no parameters, and maps each
     * resultData element to MallIndexDetail.Category.
     */
    public List<MallIndexDetail.Category> loadCategoryList() throws IOException, NoNetworkException, JSONException {
        String url = "https://mall.beautyapp.example/api/v5/mall/commodity/categories";
        String stringResult = HttpClient.getJson(url);
        Log.e("stringResult", stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        if (jsonObject.getBoolean("resultStatus")) {
            String resultData = jsonObject.getString("resultData");
            List<MallIndexDetail.Category> categoryList = JsonUtil.json2list(resultData, MallIndexDetail.Category.class);
            return categoryList;
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }
}
