/*
 * Fetches the data behind the video home page and its paged topic, theme and category lists, and
 * sends the theme collect request. Each loader formats its query into a URL, makes one synchronous
 * GET through HttpClient.getJson and reads the api/v5 envelope. When resultStatus is true,
 * JsonUtil maps resultData into a VideoModel or a list. When it is false, the server's
 * errorMessage becomes an IOException, and a missing or non-boolean resultStatus throws
 * JSONException instead. No state is kept between calls beyond the log tag.
 */
package com.nornelor.nailstar.module.video.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.entity.CommonResult;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoModel;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoIndexService {
    private static final String TAG = VideoIndexService.class.getSimpleName();
    /**
     * 加载视频首页数据
     *
     * @param accountId
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public VideoModel loadVideoIndexData(String accountId) throws IOException, NoNetworkException, JSONException {
        // accountId goes into the query as given, so "a1" produces index?accountId=a1.
        String url = String.format("https://home.service.example/api/v5/home/topic/index?accountId=%s",accountId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            // Only the resultData member is mapped, so the envelope keys never reach VideoModel.
            return JsonUtil.json2obj(resultObject.getString("resultData"), VideoModel.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }

    /**
     * 加载更多视频
     *
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadMoreVideoData(int pageNo) throws IOException, NoNetworkException, JSONException {
        // pageNo is formatted with %s, so 2 becomes pageNo=2. The service keeps no page counter,
        // so the caller decides which page to ask for next.
        String url = String.format("https://home.service.example/api/v5/home/topics?pageNo=%s",pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2list(resultObject.getString("resultData"), Video.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }


    /**
     * 加载更多主题
     * @param accountId
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<VideoTheme> loadMoreVideoTheme(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
        // Themes are paged by account, so accountId a1 and page 3 produce
        // themes?accountId=a1&pageNo=3.
        String url = String.format("https://home.service.example/api/v5/home/topic/themes?accountId=%s&pageNo=%s",accountId,pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2list(resultObject.getString("resultData"), VideoTheme.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }

    /**
     * 加载更多课程分类下视频数据
     *
     * @param categoryId
     * @param keyword
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadMoreCategoryVideoList(int categoryId, String keyword, int pageNo) throws IOException, NoNetworkException, JSONException {

        // The keyword is URL-encoded into the query; a null keyword is sent as the text
        // "null".
        String url = String.format("https://home.service.example/api/v5/home/topic/categoryTopics?categoryId=%s&keyword=%s&pageNo=%s",categoryId, URLEncoder.encode(String.valueOf(keyword), "UTF-8"), pageNo);
        // categoryId and pageNo are ints, so only the keyword is encoded, and a keyword of "red
        // nail" reaches the server as keyword=red+nail.
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2list(resultObject.getString("resultData"), Video.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }

    /**
     * 加载全部课程数据列表
     *
     * @param pageNo
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadAllVideoList(int pageNo) throws IOException, NoNetworkException, JSONException {
        // Only pageNo varies on this path, and the same envelope rules as the other loaders decide
        // between a list and an IOException.
        String url = String.format("https://home.service.example/api/v5/home/topic/all?pageNo=%s",pageNo);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2list(resultObject.getString("resultData"), Video.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }

    /**
     * 加载主题下课程数据列表
     *
     * @param themeId
     * @return
     * @throws IOException
     * @throws NoNetworkException
     * @throws JSONException
     */
    public List<Video> loadMoreThemeVideoList(int themeId) throws IOException, NoNetworkException, JSONException {
        // This call takes no page number, so one request returns, as a single list, whatever the
        // server sends for the theme.
        String url = String.format("https://home.service.example/api/v5/home/topic/themeTopics?themeId=%s",themeId);
        String stringResult = HttpClient.getJson(url);
        Log.e(TAG, "url" + url);
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject resultObject = new JSONObject(stringResult);
        if (resultObject.getBoolean("resultStatus")) {
            return JsonUtil.json2list(resultObject.getString("resultData"), Video.class);
        } else {
            throw new IOException(resultObject.getString("errorMessage"));
        }
    }


    /**
     * 主题收藏和取消
     * @param themeId
     * @param accountId
     * @return
     * @throws NoNetworkException
     * @throws IOException
     * @throws JSONException
     */
    public CommonResult collectVideoTheme( int themeId, String accountId) throws NoNetworkException, IOException, JSONException {
        // Unlike the form-encoded calls elsewhere, this PUT sends a JSON body. It is built from a
        // map holding themeId as an Integer and accountId as a String, then serialised by
        // JsonUtil.obj2json.
        Map<String, Object> map = new HashMap<>();
        map.put("themeId",themeId);
        map.put("accountId",accountId);
        String url = "https://home.service.example/api/v5/home/topic/theme/collectStatus";
        String stringResult = HttpClient.put(url, JsonUtil.obj2json(map));
        Log.e(TAG, "stringResult" + stringResult);
        JSONObject jsonObject = new JSONObject(stringResult);
        // The status is checked first. Only then is the full reply, envelope keys included, mapped
        // to CommonResult; otherwise errorMessage becomes an IOException.
        if (jsonObject.getBoolean("resultStatus")) {
            return JsonUtil.json2obj(stringResult, CommonResult.class);
        } else {
            throw new IOException(jsonObject.getString("errorMessage"));
        }
    }
}
