/*
 * Loads one page of the account's own photos. It calls the pictures endpoint with accountId and
 * pageNo and logs the raw body. It checks the resultStatus flag and converts resultData into Photo
 * entities. When the flag is false it throws IOException("Unexpected code"), so callers see one
 * exception type for both refusals and transport errors.
 */
package com.nornelor.nailstar.module.me.model;

import android.util.Log;

import com.veldavio.common.base.http.HttpClient;
import com.veldavio.common.exception.NoNetworkException;
import com.veldavio.common.utils.JsonUtil;
import com.nornelor.nailstar.module.photo.model.entity.Photo;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPhotoService {

  public List<Photo> loadMyPhotoList(String accountId,int pageNo) throws IOException, NoNetworkException, JSONException {
    String url = String.format("https://api.service.example/api/v5/home/account/pictures?accountId=%s&pageNo=%s", accountId, pageNo);
    String stringResult = HttpClient.getJson(url);
    Log.e("stringResult",stringResult);
    JSONObject jsonObject = new JSONObject(stringResult);
    boolean flag = jsonObject.getBoolean("resultStatus");
    if (flag){
      String data = jsonObject.getString("resultData");
      // The Photo entity comes from the photo module, not the collected-photo entity used by
      // MyCollectService.
      List<Photo> photos = JsonUtil.json2list(data,Photo.class);
      return  photos;
    }else {
      throw new IOException("Unexpected code");
    }
  }

}
