/*
 * Fetches article lists for the article index screen: the index page model, further pages of all
 * articles, and pages of one category. Each method GETs a JSON envelope synchronously and throws
 * IOException carrying the server's errorMessage when resultStatus is false. Otherwise it converts
 * the resultData string with JsonUtil into the target type. The class keeps no state between
 * calls.
 */
package com.nornelor.nailstar.module.article.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.article.model.entity.ArticleIndexModel;
import com.nornelor.nailstar.module.index.model.entity.Article;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章
 */
public class ArticleService {
    private static final String TAG = "ArticleService";
    //加载文章首页数据
    public ArticleIndexModel loadArticleIndexData() throws IOException, NoNetworkException, JSONException {
        // Takes no parameters; the whole index model is returned in one call and mapped to
        // ArticleIndexModel.
        String stringResult = HttpClient.getJson("https://api.backend.example/api/v5/home/article/index");
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException(object.getString("errorMessage"));
        }
        return JsonUtil.json2obj(object.getString("resultData"), ArticleIndexModel.class);
    }
    /**
     * pageNo is passed to the server unchanged; paging is decided by the server.
     */
    public List<Article> loadMoreArticleData(int pageNo) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://api.backend.example/api/v5/home/article/list?pageNo=%s",pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException(object.getString("errorMessage"));
        }
        return JsonUtil.json2list(object.getString("resultData"), Article.class);
    }
    /**
     * Same envelope handling as loadMoreArticleData, with categoryId added to the query.
     */
    public List<Article> loadCategoryArticleData(int categoryId ,int pageNo) throws IOException, NoNetworkException, JSONException {
        String url = String.format("https://api.backend.example/api/v5/home/article/categoryArticles?categoryId=%s&pageNo=%s",categoryId,pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject object = new JSONObject(stringResult);
        if (!object.getBoolean("resultStatus")) {
            throw new IOException(object.getString("errorMessage"));
        }
        return JsonUtil.json2list(object.getString("resultData"), Article.class);
    }
}
