/*
 * Fetches the account's collected items from the remote API, one page at a time, with one method
 * per kind of item: photos, articles, shows, commodities, videos and video themes. Every method
 * follows the same path. It formats the account id and page number into a GET URL and fetches the
 * body through HttpClient.getJson, then logs it. It then reads the boolean resultStatus and maps
 * the resultData text into a typed list with JsonUtil.json2list. The class holds no fields, so
 * calls share no state and need no particular order.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.index.model.entity.Article;
import com.nornelor.nailstar.module.index.model.entity.FashionShow;
import com.nornelor.nailstar.module.mall.model.entity.MallIndexDetail;
import com.nornelor.nailstar.module.me.model.entity.CollectedPhoto;
import com.nornelor.nailstar.module.video.model.entity.Video;
import com.nornelor.nailstar.module.video.model.entity.VideoTheme;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectService {

  /**
   * Returns the collected-photo page for accountId. The page number goes into the query through
   * %s, so pageNo 2 becomes "pageNo=2". A null accountId is formatted as the text "null".
   */
  public List<CollectedPhoto> loadCollectedPhotoList(String accountId,int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/collectedPicture?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    // Writes the whole response body at error level under the tag "stringResult" on every call,
    // including successful ones.
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    // org.json getBoolean throws JSONException when resultStatus is missing or cannot be read as a
    // boolean, so a malformed envelope never reaches the else branch.
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      // resultData is read as text and then handed to JsonUtil.json2list, which maps it into
      // CollectedPhoto instances.
      String data = jsonObject.getString("resultData");
      List<CollectedPhoto> photos = JsonUtil.json2list(data,CollectedPhoto.class);
      return  photos;
    }else {
      // A false resultStatus is reported as an IOException, so callers handle a server-side
      // refusal on the same path as a transport failure.
      throw new IOException("Unexpected code");
    }
  }

  /**
   * Same envelope handling as the photo method, against the collectedArticles endpoint, mapping
   * into Article.
   */
  public List<Article> loadCollectedArticleList(String accountId,int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/collectedArticles?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<Article> articles = JsonUtil.json2list(data,Article.class);
      return  articles;
    }else {
      throw new IOException("Unexpected code");
    }
  }

  /**
   * Same pattern against collectedShows, mapping each element of resultData into FashionShow.
   */
  public List<FashionShow> loadCollectedShowList(String accountId,int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/collectedShows?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<FashionShow> shows = JsonUtil.json2list(data, FashionShow.class);
      return  shows;
    }else {
      throw new IOException("Unexpected code");
    }
  }

  /**
   * Same pattern against collectedCommodities. Elements are mapped into the nested
   * MallIndexDetail.Commodity type.
   */
  public List<MallIndexDetail.Commodity> loadCollectedCommodityList(String accountId,int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/collectedCommodities?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<MallIndexDetail.Commodity> commodities = JsonUtil.json2list(data, MallIndexDetail.Commodity.class);
      return  commodities;
    }else {
      throw new IOException("Unexpected code");
    }
  }

  /**
   * The collectedTopics endpoint is the one mapped into Video entities here.
   */
  public List<Video> loadCollectedVideoList(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/collectedTopics?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<Video> videos = JsonUtil.json2list(data, Video.class);
      return  videos;
    }else {
      throw new IOException("Unexpected code");
    }
  }

  /**
   * The topicThemes endpoint, mapped into VideoTheme; it takes the same accountId and pageNo query
   * as the other methods.
   */
  public List<VideoTheme> loadCollectedVideoThemeList(String accountId, int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/topicThemes?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      List<VideoTheme> videos = JsonUtil.json2list(data, VideoTheme.class);
      return  videos;
    }else {
      throw new IOException("Unexpected code");
    }
  }

}
